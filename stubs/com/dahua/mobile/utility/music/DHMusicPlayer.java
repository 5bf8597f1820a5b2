// Stands in for the maker's utility library (com.dahua.mobile.utility), which no registry serves:
// a small sound player over android.media.MediaPlayer.
package com.dahua.mobile.utility.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Plays one sound, from a raw resource or from a file, on demand.
 */
public class DHMusicPlayer {

    private static final String TAG = "DHMusicPlayer";

    private MediaPlayer player;

    public DHMusicPlayer(Context context, boolean looping, int rawResId) {
        this(context, looping, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId));
    }

    public DHMusicPlayer(Context context, boolean looping, String filePath) {
        this(context, looping, Uri.fromFile(new File(filePath)));
    }

    private DHMusicPlayer(Context context, boolean looping, Uri sound) {
        try {
            player = new MediaPlayer();
            player.setDataSource(context, sound);
            player.setLooping(looping);
            player.prepare();
        } catch (Exception e) {
            // A sound that cannot be opened leaves the player silent.
            Log.w(TAG, "cannot open " + sound, e);
            release();
        }
    }

    /** Plays the sound, from its start unless it is playing and restart is false. */
    public void play(boolean restart) {
        if (player == null) {
            return;
        }
        if (restart || !player.isPlaying()) {
            player.seekTo(0);
        }
        player.start();
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
