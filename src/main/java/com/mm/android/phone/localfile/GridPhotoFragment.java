/*
 * Reuses the parent grid's folder scan, date sort and adapter, and changes only which files are
 * listed, which picture each shows, and what a tap does.
 */
package com.mm.android.phone.localfile;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;

/**
 * The snapshots saved on the phone (under snapshot, outside the "video" folders), newest first; a
 * snapshot opens full size.
 */
public class GridPhotoFragment extends GridVideoFragment {

    @Override
    protected boolean accept(File file) {
        String name = file.getName().toLowerCase();
        // The extension check ignores case. An image is left out when its direct parent folder is
        // named "video", which keeps the pictures stored with recordings out of this grid.
        return (name.endsWith(".jpg") || name.endsWith(".png")) && !"video".equals(file.getParentFile().getName());
    }

    @Override
    protected File thumbnailOf(File file) {
        // A snapshot is its own thumbnail.
        return file;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView image = new ImageView(getActivity());
        // Decodes the whole file into a plain ImageView. The position indexes the same sorted list
        // the grid shows.
        image.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(image);
        dialog.show();
    }
}
