/*
 * Presents three choices and hands the one picked back to the activity that started this screen.
 * Tapping a row puts an integer under the "fill" key of a new result Intent: 0 for the IR row, 1
 * for the white row and 2 for the smart row. It then sets RESULT_OK and finishes, so the caller
 * reads the value in onActivityResult. The title-bar back arrow only closes the screen and never
 * sets a result.
 */
package com.mm.android.playphone.preview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.playmodule.R;

public class LightFillLightActivity extends BaseActivity {
	
	private RelativeLayout irLayout;
    private RelativeLayout whiteLayout;
    private RelativeLayout smartLayout;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.light_fill_light);
		
		ImageView leftImageView = (ImageView) this.findViewById(R.id.title_left_image);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        // finish() is called first so that the custom slide animation applies to this activity
        // leaving; no result is set on this path, so the caller sees RESULT_CANCELED.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        
        TextView titleView = (TextView) this.findViewById(R.id.title_center);
        titleView.setText(R.string.remote_fill_light);
        
        irLayout = (RelativeLayout) this.findViewById(R.id.rl_ir);
        whiteLayout = (RelativeLayout) this.findViewById(R.id.rl_white);
        smartLayout = (RelativeLayout) this.findViewById(R.id.rl_smart);
        
        // Each row builds a fresh Bundle and Intent, and only the integer differs between them, so
        // the caller must map 0, 1 and 2 back to the same rows.
        irLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fill", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

        whiteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fill", 1);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
        smartLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fill", 2);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
	}

}
