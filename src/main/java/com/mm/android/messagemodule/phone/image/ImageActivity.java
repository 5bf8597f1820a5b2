/*
 * Shows the picture files passed in the serializable "paths" extra one at a time, starting at the
 * "index" extra, with an "n/total" counter in the title. A tap on the picture advances and wraps,
 * and the title's left image finishes the activity.
 */
package com.mm.android.messagemodule.phone.image;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * One of the alarm's downloaded pictures ("paths", starting at "index") enlarged; a tap on the
 * picture shows the next one, the back button closes.
 */
public class ImageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ArrayList<String> paths;
    private int index;
    private ImageView imageView;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_image_activity);
        paths = (ArrayList<String>) getIntent().getSerializableExtra("paths");
        index = getIntent().getIntExtra("index", 0);
        // With no paths there is nothing to show, and show() would fail on paths.get, so the
        // activity closes before any view is wired.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        imageView = (ImageView) findViewById(R.id.big_img);
        pageText = (TextView) findViewById(R.id.title_center);
        imageView.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        show();
    }

    private void show() {
        imageView.setImageURI(Uri.fromFile(new File(paths.get(index))));
        pageText.setText((index + 1) + "/" + paths.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else {
            // Wraps to the first picture after the last: with 3 paths, index 2 becomes (2+1)%3 = 0
            // and the counter reads 1/3.
            index = (index + 1) % paths.size();
            show();
        }
    }
}
