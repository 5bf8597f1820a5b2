/*
 * Each time the view is created, the list is cleared, the snapshot folder under the app's SD card
 * path is walked recursively, the files that accept() passes are kept, and they are sorted newest
 * first by modification time. The list is shared by the inner adapter, onItemClick and subclasses,
 * and a grid position indexes it directly. accept and thumbnailOf are the hooks a subclass
 * overrides to change what is listed and what is shown.
 */
package com.mm.android.phone.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.BaseImageLoader;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recordings saved on the phone (under snapshot, in the "video" folders), newest first; a
 * recording plays in the file player. A recording shows the snapshot saved beside it.
 */
public class GridVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Filled only in onCreateView; grid positions index it directly.
     */
    protected final List<File> files = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.mm.android.AMCREST2.R.layout.localfile_grid_fragment, container, false);
        // Cleared so that building the view again does not list each file twice.
        files.clear();
        collect(new File(SDCardUtil.getAppSDCardPath(), "snapshot"), files);
        // Newest first: times 200 and 100 sort as 200, 100. The sort is stable, so files with
        // equal times keep their path order from collect.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        GridView grid = view.findViewById(com.mm.android.AMCREST2.R.id.localfile_grid);
        // The empty view shows when the walk finds no files.
        grid.setEmptyView(view.findViewById(com.mm.android.AMCREST2.R.id.localfile_empty));
        grid.setAdapter(new FileAdapter());
        grid.setOnItemClickListener(this);
        return view;
    }

    /**
     * Whether the file belongs to this grid.
     */
    protected boolean accept(File file) {
        String name = file.getName().toLowerCase();
        // Matched in lower case, so ".MP4" and ".DAV" are accepted too.
        return name.endsWith(".mp4") || name.endsWith(".dav");
    }

    /**
     * The picture shown for the file.
     */
    protected File thumbnailOf(File file) {
        String name = file.getName();
        // Swaps the text after the last dot for ".jpg", so "clip.dav" shows "clip.jpg" from the
        // same folder. Files passed by accept here always contain a dot.
        return new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".jpg");
    }

    private void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles returns null when the path is not a readable folder, so a missing snapshot
        // folder gives an empty grid.
        if (children == null) {
            return;
        }
        // Sorted by path, so the walk order, and the order of files with equal times, is the same
        // on every run.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (accept(child)) {
                out.add(child);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The file's full path is sent to the file player as "fileName".
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
                .withString("fileName", files.get(position).getPath())
                .navigation(getActivity());
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public File getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; only a new row is inflated.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(com.mm.android.AMCREST2.R.layout.localfile_grid_item, parent, false);
            File file = getItem(position);
            ((TextView) view.findViewById(com.mm.android.AMCREST2.R.id.localfile_name)).setText(file.getName());
            File thumbnail = thumbnailOf(file);
            ImageView image = view.findViewById(com.mm.android.AMCREST2.R.id.localfile_thumb);
            // The thumbnail path goes to the image loader whether or not that file exists.
            BaseImageLoader.displayImage(image, thumbnail.getPath(), null);
            return view;
        }
    }
}
