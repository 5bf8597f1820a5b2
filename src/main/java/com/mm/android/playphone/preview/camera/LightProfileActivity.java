/*
 * Offers two choices and returns the picked one to the caller under the "profile" key, then
 * finishes. The day row returns 0 and the night row returns 1, each with RESULT_OK. The back arrow
 * closes the screen without setting a result, so the caller receives RESULT_CANCELED and no
 * "profile" extra.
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

public class LightProfileActivity extends BaseActivity {
	
	private RelativeLayout dayLayout;
	private RelativeLayout nightLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.light_profile);
		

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
        titleView.setText(R.string.remote_profile);
        
        dayLayout = (RelativeLayout) this.findViewById(R.id.rl_day);
        nightLayout = (RelativeLayout) this.findViewById(R.id.rl_night);
        
        nightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 1 for night and 0 for day are the only values this screen returns, and the
				// caller must decode them the same way.
				bundle.putInt("profile", 1);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
        dayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("profile", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
