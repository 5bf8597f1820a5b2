/*
 * Lets the user pick a mode and returns it to the calling activity under the "mode" key, with
 * RESULT_OK, before finishing. The manual row returns 0, the auto row 1 and the off row 2. A
 * boolean "smart" extra in the starting Intent hides the manual and off rows, so a caller that
 * sets it can only get back 1. Leaving with the back arrow sets no result.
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

public class LightModeActivity extends BaseActivity {
	
	private RelativeLayout manualLayout;
	private RelativeLayout autoLayout;
	private RelativeLayout offLayout;
	
	/**
	 * Read once from the "smart" extra in onCreate, and false when that extra is absent.
	 */
	private boolean smartMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.light_mode);
		
		smartMode = getIntent().getBooleanExtra("smart", false);
		
		ImageView leftImageView = (ImageView) this.findViewById(R.id.title_left_image);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        
        TextView titleView = (TextView) this.findViewById(R.id.title_center);
        titleView.setText(R.string.remote_mode);
        
        manualLayout = (RelativeLayout) this.findViewById(R.id.rl_manual);
        autoLayout = (RelativeLayout) this.findViewById(R.id.rl_auto);
        offLayout = (RelativeLayout) this.findViewById(R.id.rl_off);
        
        // GONE removes the two rows and the space they took; their listeners below are still
        // attached, but the rows cannot be tapped while hidden.
        if (smartMode) {
			manualLayout.setVisibility(View.GONE);
			offLayout.setVisibility(View.GONE);
		}
        
        // The caller decodes these literal values, so 0, 1 and 2 must stay in step with whatever
        // reads "mode".
        manualLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
        autoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 1);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
        offLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 2);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
