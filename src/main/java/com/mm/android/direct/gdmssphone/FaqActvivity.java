/*
 * Shows a scrollable list of question and answer pairs read from two parallel string-array
 * resources, under a title bar whose left image closes the screen. onCreate first works out the
 * starting row from the launching intent. It then builds the title bar, loads the pairs into
 * faqEntries and attaches the adapter, in that order, because the adapter reads faqEntries and the
 * list scrolls to initialPosition. A numeric "code" extra is turned into a row through a fixed
 * table, and a "directP" extra overrides it.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/MainModule/activity/ FagActivity")
public class FaqActvivity extends BaseActivity {
	/**
	 * Filled once by initData and read by position in FaqAdapter, so it must be built before the
	 * adapter is attached.
	 */
	private List<FaqEntity> faqEntries; 
	/**
	 * Created in onCreate before initListView, because FaqAdapter.getView inflates every new row
	 * through it.
	 */
	private LayoutInflater inflater; 
	private ListView listView;
	/**
	 * Row shown first when the screen opens; it is 2 when the intent carries neither extra.
	 */
	private int initialPosition; 
	
	/**
	 * One question and its answer, taken from the same index of the two string arrays.
	 */
	static class FaqEntity {
		String question; 
		String answer; 
	}
	
	/**
	 * Must run after initData, because the adapter's count comes from faqEntries. setSelection
	 * jumps to the row at once, and smoothScrollToPosition then animates toward the same row.
	 */
	private void initListView() {
		listView = (ListView)findViewById(com.mm.android.AMCREST2.R.id.list);
		listView.setAdapter(new FaqAdapter());
		listView.setSelection(initialPosition);
		listView.smoothScrollToPosition(initialPosition); 
	}
	
	private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image); 
        ImageView rightImage = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
        TextView centralText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		rightImage.setBackgroundResource(R.drawable.common_nav_feedback);
		rightImage.setVisibility(View.INVISIBLE);
		// The right image is made INVISIBLE above, so it keeps its layout space. Its listener
		// opens the feedback page in CommonWebViewActivity, passing the page address and title
		// through the "URL" and "title_center" extras.
		rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                String url = "https://mobile.vendor.example/feedback/feedback.jsp";

                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();// 获得语言码
                if (language.equals("zh")) // 简体中文
                {
                    url += "?lang=cn";
                }

                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("title_center", R.string.fun_feedback);
                intent.setClass(FaqActvivity.this, CommonWebViewActivity.class);
                goToActivityForResult(intent, 1);
            }
		});
		leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	FaqActvivity.this.finish();
            }
        });
       
        centralText.setText(R.string.faq_text);
    }
	
	/**
	 * Pairs entries strictly by index, so the answer array needs at least as many items as the
	 * question array. Extra answers are ignored.
	 */
	private void initData() {
		faqEntries = new ArrayList<FaqEntity>();
		String[] questions = getResources().getStringArray(R.array.question);
		String[] answers = getResources().getStringArray(R.array.answer);
		for (int i=0; i<questions.length; i++) {
			FaqEntity entity = new FaqEntity();
			entity.question = questions[i];
			entity.answer = answers[i];
			faqEntries.add(entity);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.preview_faq); 
        inflater = LayoutInflater.from(this);
        // -1 means the extra is absent, which is why it falls back to row 2.
        int code = getIntent().getIntExtra("code", -1);
        LogHelper.i("info", "code="+code, null);
        if(code != -1){
        	initialPosition=mapCodeToPosition(code);
        	LogHelper.i("info", "postion="+initialPosition, null);
        }else{
        	initialPosition = 2;
        }
        // Checked after "code", so it wins. For example, a code that maps to row 12 together with
        // directP 5 opens at row 5.
        int directPosition=getIntent().getIntExtra("directP", -1);
        if(directPosition!=-1){
        	initialPosition=directPosition;
        }
        initTitleBar();
        initData();
        initListView(); 
    }
    
    class FaqAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faqEntries.size(); 
		}

		@Override
		public Object getItem(int position) {
			return faqEntries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.preview_faqitem, null);
				viewHolder.question = (TextView) convertView.findViewById(R.id.question);
				viewHolder.answer = (TextView) convertView.findViewById(R.id.answer); 
				convertView.setTag(viewHolder);
				
			}else
				viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.question.setText(faqEntries.get(position).question);
			viewHolder.answer.setText(faqEntries.get(position).answer);
			return convertView; 
		}
	}
    
    static class ViewHolder {
    	TextView question; 
    	TextView answer; 
    }
    
    /**
     * Fixed lookup from a launch code to a list row. Any code not listed returns 2, the same row
     * used when no code is passed. For example, -2147483543 gives row 12, while an unlisted value
     * gives 2.
     */
    private int mapCodeToPosition(int code){
    	switch(code){
    	case -2147483569:
    		return 0;
    	case -2147483548:
    		return 0;
    	case -2147483547:
    		return 0;
    	case -2147483545:
    		return 0;
    	case -2147483544:
    		return 1;
    	case -2147483543:
    		return 12;
    	case -2147483542:
    		return 4;
    	case -2147483538:
    		return 3;
    	case -2147483531:
    		return 0;
    	case -2147483136:
    		return 0;
    	case -2147483269:
    		return 12;
    	case -2147483623:
    		return 13;
    	case -2147483624:
    		return 0;
    	default:
    		return 2;
    	}
    }
}
