/*
 * Keeps one shared instance that builds mosaic thumbnails for channel groups off the UI thread.
 * init stores the context, creates the combine builder and starts a fixed thread pool.
 * loadGroupThumb does nothing until init has run and again after release. Each call decodes up to
 * four tile images on the pool, then posts to the caller's handler, where the shared builder
 * composes them into the ImageView. A separate integer-keyed bitmap cache is filled and read
 * through putBitmap and getBitmap, and loadGroupThumb does not touch it.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.CombineBitmap;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbManager{

    /**
     * Any thread can use this map. Nothing is ever evicted, and ConcurrentHashMap rejects null
     * values, so putBitmap with a null bitmap throws.
     */
    ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    private Context context;

    private ExecutorService executor;

    private Builder combineBuilder;

    public static ThumbManager getInstance() {
        return ThumbManager.Holder.instance;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Bitmap getBitmap(int key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap != null) return bitmap;
        return null;
    }

    public void init(Context context) {
        this.context = context;
        combineBuilder = CombineBitmap.init(context);
        // The pool size is the processor count minus one, clamped to between 2 and 4. For example,
        // 8 cores give min(7,4)=4, and 2 cores give max(2,1)=2.
        executor = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    }

    public void loadGroupThumb(Handler handler, final ImageView imageView, final Group group, final OnProgressListener listener) {
        if (context == null || executor == null) return;

        // These options are shared by every placeholder decode in this call. Only the placeholders
        // use them, not the loaded pictures.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Integer> channelIds = group.getChannelIds();
                final List<Bitmap> bitmaps = new ArrayList<>();

                // An empty group gets one placeholder tile. Groups of 2 to 4 channels decode
                // placeholders at half size, while 1 channel or 5 or more keep full size.
                if (channelIds.size() == 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options);
                    bitmaps.add(bitmap);
                } else if (channelIds.size() == 1) {
                    options.inSampleSize = 1;
                } else if (channelIds.size() < 5) {
                    options.inSampleSize = 2;
                }

                // Caps the mosaic at four tiles, for indexes 0 to 3.
                for (int i = 0; i < channelIds.size() && i <= 3; i++) {
                    Bitmap bitmap = null;
                    if (group.getChannelMap() != null && group.getChannelMap().get(channelIds.get(i)) != null) {
                        String pic = group.getChannelMap().get(channelIds.get(i));
                        // The map value needs at least four " - " separated parts: the third is
                        // the device id and the fourth the channel number. If the fourth part is
                        // not an integer, parseInt throws and nothing is posted.
                        String extraInfo[] = pic.split(" - ");
                        if (extraInfo.length >= 4) {
                            String deviceId = extraInfo[2];
                            String channel = extraInfo[3];

                            String path = ProviderManager.getDMSSPlayCompatibleProvider().buildPlayUrl(deviceId,
                                    Integer.parseInt(channel),
                                    channelIds.get(i) > 1000000,
                                    false, "");

                            // The built play URL is used as a local file path. The picture is
                            // loaded only if that file exists, with a requested size of 100 by
                            // 100.
                            File pictureFile = new File(path);
                            if (pictureFile.exists()) {
                                bitmap = BitmapHelper.getImage(pictureFile.getPath(), 100, 100);
                            }
                        }
                    }

                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    } else {
                        // Missing or unreadable channel pictures become placeholders, so the tile
                        // count always matches min(channels, 4), or 1 when there are no channels.
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options);
                        bitmaps.add(bitmap);
                    }
                }

                final Bitmap bitmapArray[] = bitmaps.toArray(new Bitmap[bitmaps.size()]);

                // All calls share the single combineBuilder. Configuring it fully on the handler's
                // thread means each build uses only that call's bitmaps, group id and view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        combineBuilder.setLayoutManager(new WechatLayoutManager())
                                .setSize(180)
                                .setGap(3)
                                .setGapColor(context.getResources().getColor(R.color.color_common_all_page_bg))
                                .setBitmaps(bitmapArray)
                                .setGroupId(group.getGroupId())
                                .setImageView(imageView)
                                .setOnProgressListener(listener)
                                .build();
                    }
                });
            }
        });
    }

    public void putBitmap(int key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    /**
     * shutdown still lets already queued tasks finish. Clearing the field makes later
     * loadGroupThumb calls return early until init runs again.
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
    /**
     * The holder class creates the instance on first use of getInstance, and class loading keeps
     * that creation thread-safe.
     */
    private static class Holder {
        private static final ThumbManager instance = new ThumbManager();
    }

    private ThumbManager() {

    }

}
