/*
 * Shows the detail of one face-comparison or face-detection alarm message, passed in the "msg"
 * extra as a string of fields separated by "::". onCreate picks a layout and binds the views.
 * parseIntentMessage then splits the string, fills the attribute icons and texts, and starts
 * loading pictures. A message not flagged as push or list gets one download task per picture, and
 * each task reports back through one of the result callbacks below; a flagged message has its
 * cloud pictures fetched by loadPictures on an Rx thread. Each picture that loads is appended to
 * picPaths, and its position is stored in an index field that the picture click handlers pass to
 * ImageActivity. When opened from a notification, the message string is rewritten with one field
 * flipped from "0" to "1" and stored in the "pushMessage" preferences.
 */
package com.mm.android.messagemodule.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.FaceDownLoadCaptureTask;
import com.mm.android.messagemodule.common.FaceDownLoadDataBaseTask;
import com.mm.android.messagemodule.common.FaceDownLoadOriCapTask;
import com.mm.android.messagemodule.common.RemoteDownLoadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectStrangerDetail extends BaseMvpActivity implements OnClickListener, RemoteDownLoadTask.RemoteDownLoadResult, FaceDownLoadCaptureTask.FaceDownLoadCaptureResult, FaceDownLoadDataBaseTask.FaceDownLoadDataBaseResult, FaceDownLoadOriCapTask.FaceDownLoadOriCapResult{
	private TextView titleCenterView;
	private LoadImageView captureView;//陌生人图，或者是人脸检测的人脸区域
	private LoadImageView dataBaseView;
	private LoadImageView originalView;//原图
	/**
	 * Local paths of loaded pictures in load order; loads and reloads only ever append, so each
	 * index field below points at the latest entry for its picture.
	 */
	private ArrayList<String> picPaths = new ArrayList<>();
	/**
	 * Position in picPaths of the capture picture; -1 until one loads, and while -1 a tap on the
	 * picture does nothing.
	 */
	private int captureIndex =-1;
	private int dataBaseIndex =-1;
	private int originalIndex =-1;
	private TextView deviceNameView;//陌生人所属通道名称
	private TextView stateView;//陌生人或者已分组的人员
	private TextView similarityView;
	private TextView timeView;
	private TextView personNameView;
	private TextView personAgeView;
	private ImageView genderIconView;
	private View glassesView;
	private ImageView smileIconView;
	private View maskView;
	private View beardView;
	private View personInfoView;
	private View facePicLayout;
	private String messageString;
	private Dialog resultDialog;

	//其它参数
	private int alarmKey = -1;
	/**
	 * Read once when the activity is constructed; loadPictures passes it to the cloud dispatcher
	 * as the target directory.
	 */
	private final String facePicDir = SDCardUtil.getFacePicPath();
	/**
	 * Field 4 of the message: passed to the download tasks and, stripped of spaces, colons and
	 * dashes, used as the file-name prefix in loadPictures.
	 */
	private String eventTime;
	/**
	 * Looked up by the id in field 1; loadPictures reads its IP, so it must be non-null before
	 * that runs.
	 */
	private Device device;
	private boolean isFaceDetection;//人脸检测or比对
	/**
	 * Filled by restoreImagePaths, from the messageInfo extra or the JSON in field 24, and handed
	 * to CloudPicDownDispatcher.
	 */
	private String imageDescOffset;
	private String srcImageArray;
	private LoadImageView faceDetectPicView;//只在人脸检测中使用
	/**
	 * If this or listFaceType is set, pictures come from loadPictures instead of the per-picture
	 * tasks, both on first load and on reload.
	 */
	private boolean notifyFaceType;//是否推送过来的消息
	private boolean listFaceType;//是否来自人脸查询列表界面
	/**
	 * The three URL fields are set only on the per-picture task path, so the reload methods can
	 * restart a single task.
	 */
	private String captureUrl;//陌生人图，或者是人脸检测的人脸区域 下载路径
	private String dataBaseUrl;//只存在于人脸比对
	private String originalUrl;//存在于人脸检测和比对

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initLayout() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On tablets the layout depends on the FaceDetection extra; phones use one layout for both
		// modes and toggle views in parseIntentMessage.
		if (ProviderManager.getLocalDataProvider().isTablet()) {
			// Read here so that initViews already sees the mode for the tablet scaling branch; on
			// phones it stays false until parseIntentMessage reads it again.
			isFaceDetection = this.getIntent().getBooleanExtra("FaceDetection", false);
			if (isFaceDetection) {
				setContentView(R.layout.message_module_face_detect_stranger_detail_pad);
			} else {
				setContentView(R.layout.message_module_face_detect_stranger_detail_pad3);
			}
		} else {
			setContentView(R.layout.message_module_face_detect_stranger_detail);
		}
		// Views must be bound first because parseIntentMessage writes straight into them.
		initViews();
		parseIntentMessage();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, after layout, since adjustPicWidth needs the measured height
		// of the picture area.
		if (ProviderManager.getLocalDataProvider().isTablet()) {
			adjustPicWidth();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	private void initViews() {
		View backView = findViewById(R.id.title_left_image);
		backView.setBackgroundResource(R.drawable.title_back_btn_s);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleCenterView = (TextView) findViewById(R.id.title_center);
		titleCenterView.setText(getString(R.string.push_detail));
		dataBaseView = (LoadImageView) findViewById(R.id.dataBase_pic);
		dataBaseView.setImageViewScaleType(ScaleType.FIT_XY);
		// Each reload listener restarts only the download for its picture, unless the message is a
		// push or list one.
		dataBaseView.setReloadClick(new LoadImageView.ReloadClickListener(){

			@Override
			public void onReloadClick() {
				downloadDataBasePic();
			}
		});
		captureView = (LoadImageView) findViewById(R.id.capture_pic);
		captureView.setImageViewScaleType(ScaleType.FIT_XY);
		captureView.setReloadClick(new LoadImageView.ReloadClickListener(){

			@Override
			public void onReloadClick() {
				downloadCapturePic();
			}
		});
		deviceNameView = (TextView) findViewById(R.id.device_name);
		stateView = (TextView) findViewById(R.id.state);
		similarityView = (TextView) findViewById(R.id.similarity);
		timeView = (TextView) findViewById(R.id.time);
		originalView = (LoadImageView) findViewById(R.id.original_pic);
		originalView.setImageViewScaleType(ScaleType.FIT_CENTER);
		originalView.setReloadClick(new LoadImageView.ReloadClickListener(){

			@Override
			public void onReloadClick() {
				downloadOriginalPic();
			}
		});
		personNameView = (TextView) findViewById(R.id.person_name);
		personAgeView = (TextView) findViewById(R.id.person_age);
		genderIconView = (ImageView) findViewById(R.id.activity_face_detect_man);
		glassesView = findViewById(R.id.activity_face_detect_glasses);
		smileIconView = (ImageView) findViewById(R.id.activity_face_detect_smile);
		maskView = findViewById(R.id.activity_face_detect_mask);
		beardView = findViewById(R.id.activity_face_detect_beard);
		personInfoView = findViewById(R.id.person_info);
		facePicLayout = findViewById(R.id.fc_pic);
		faceDetectPicView = (LoadImageView) findViewById(R.id.fd_pic);
		faceDetectPicView.setImageViewScaleType(ScaleType.FIT_XY);
		// The detection-mode face picture is the capture picture, so it reloads through the same
		// path as captureView.
		faceDetectPicView.setReloadClick(new LoadImageView.ReloadClickListener(){

			@Override
			public void onReloadClick() {
				downloadCapturePic();
			}
		});
		
		//平板图片缩放
		if(ProviderManager.getLocalDataProvider().isTablet() && isFaceDetection){
			faceDetectPicView.setImageViewScaleType(ScaleType.FIT_CENTER);
			originalView.setImageViewScaleType(ScaleType.FIT_CENTER);
		}
		
		//图片点击
		captureView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(captureIndex != -1){
					Intent intent = new Intent();
					intent.putExtra("index", captureIndex);
					intent.putExtra("paths", picPaths);
					intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
				}
			}
		});
		
		//图片点击
		dataBaseView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dataBaseIndex != -1){
					Intent intent = new Intent();
					intent.putExtra("index", dataBaseIndex);
					intent.putExtra("paths", picPaths);
					intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
				}
			}
		});
		
		//图片点击
		originalView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(originalIndex != -1){
					Intent intent = new Intent();
					intent.putExtra("index", originalIndex);
					intent.putExtra("paths", picPaths);
					intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
					FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
				}
			}
		});

		// All four buttons are handled by this activity's onClick.
		findViewById(R.id.playback).setOnClickListener(this);
		findViewById(R.id.picture).setOnClickListener(this);
		findViewById(R.id.live).setOnClickListener(this);
		findViewById(R.id.face_detect_result).setOnClickListener(this);

		//隐藏回放按钮
		findViewById(R.id.playback).setVisibility(View.GONE);

		((TextView) findViewById(R.id.live_text)).setText(R.string.view_view);
	}

	/** 重新下载抓拍图，来自push或人脸查询时重新加载云端图片 */
	private void downloadCapturePic(){
		// For push or list messages the single-picture reload is replaced by loadPictures, which
		// reloads every picture of the current mode. Each task gets its own new cached thread
		// pool.
		if(!notifyFaceType && !listFaceType){
			if(!isFaceDetection){
				captureView.setLoading();
			}else{
				faceDetectPicView.setLoading();
			}
			new FaceDownLoadCaptureTask(device, alarmKey,
					captureUrl, eventTime, this).executeOnExecutor(Executors.newCachedThreadPool());
		}else{
			loadPictures();
		}
	}

	/** 重新下载图库图片，来自push或人脸查询时重新加载云端图片 */
	private void downloadDataBasePic(){
		if(!notifyFaceType && !listFaceType){
			dataBaseView.setLoading();
			new FaceDownLoadDataBaseTask(device, alarmKey,
					dataBaseUrl, eventTime, this).executeOnExecutor(Executors.newCachedThreadPool());
		}else{
			loadPictures();
		}
	}

	/** 重新下载原图，来自push或人脸查询时重新加载云端图片 */
	private void downloadOriginalPic(){
		if(!notifyFaceType && !listFaceType){
			originalView.setLoading();
			new FaceDownLoadOriCapTask(device, alarmKey,
					originalUrl, eventTime, this).executeOnExecutor(Executors.newCachedThreadPool());
		}else{
			loadPictures();
		}
	}

	/**解析传进来的消息，提取消息字段信息和消息状态 */
	private void parseIntentMessage(){
		// Requires a non-null "msg" extra with at least 24 fields, since indices up to 23 are read
		// without a length check; push messages also need field 24.
		Intent intent = getIntent();
		
		isFaceDetection = intent.getBooleanExtra("FaceDetection", false);
		messageString = getIntent().getStringExtra("msg");
		
		String message = messageString;
		// String.split drops trailing empty fields, so the array can be shorter than the number of
		// separators suggests.
		String[] params = message.split("::");
		titleCenterView.setText(isFaceDetection?getString(R.string.push_type_face_detection):getString(R.string.push_type_face_comparison));
		personInfoView.setVisibility(isFaceDetection?View.GONE:View.VISIBLE);
		facePicLayout.setVisibility(isFaceDetection?View.GONE:View.VISIBLE);
		faceDetectPicView.setVisibility(isFaceDetection?View.VISIBLE:View.GONE);
		genderIconView.setImageResource("man".equalsIgnoreCase(params[18])?R.drawable.message_body_face_contrast_man_n:R.drawable.message_body_face_contrast_woman_n);
		// Full opacity only for "WearGlasses" in any case; every other value dims the icon to
		// 0.25.
		glassesView.setAlpha(("WearGlasses".equalsIgnoreCase(params[20]))?1:0.25f);
		// Field 21 is matched exactly. "Happy" and "Smile" share an icon, as do "Calmness" and
		// "Neutral", and any unlisted value falls back to the other icon.
		if ("Anger".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_anger_n);
		}else if ("Sadness".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_sad_n);
		}else if ("Disgust".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_hate_n);
		}else if ("Fear".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_scare_n);
		}else if ("Surprise".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_amazed_n);
		}else if ("Calmness".equals(params[21])||
				"Neutral".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_calm_n);
		}else if ("Happy".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_smile_n);
		}else if ("Confused".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_confused_n);
		}else if ("Smile".equals(params[21])) {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_smile_n);
		}else {
			smileIconView.setImageResource(R.drawable.message_body_face_contrast_other_n);
		}
		
		// Mask and beard are shown at full opacity only when their field is exactly "2".
		maskView.setAlpha(("2".equals(params[22]))?1:0.25f);
		beardView.setAlpha(("2".equals(params[23])?1:0.25f));
		genderIconView.setAlpha("".equals(params[18]) || "null".equals(params[18])?0.25f:1.0f);
		
		// The alarm-key lookup and the integer parsing of fields 1 and 2 can throw; the catch
		// keeps the screen usable and the finally block still fills the rest.
		try {
			//从本地查找消息
			alarmKey = PushMsgManager.instance().getAlarmKey(messageString);
			LogHelper.d("blue","face pic alarmKey = " + alarmKey, null);

			int UDID = Integer.valueOf(params[1]);
			int channel =Integer.valueOf(params[2]);

			if(null != ChannelManager.instance().getChannelByDIDAndNum(UDID, channel)){
				deviceNameView.setText(params[14]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Keeps everything after the first '-': "x-12:30" becomes "12:30", and a value with no
			// '-' is kept whole because indexOf returns -1.
			String ss = params[4].substring(params[4].indexOf("-")+1);
			timeView.setText(ss);
			
			// When field 17 is "1", similarity is hidden and the state reads common_stranger.
			// Otherwise, in comparison mode only, field 9 is shown with a percent sign, so "87"
			// gives "87%". Detection mode keeps the layout's own visibility.
			if("1".equals(params[17])){
				similarityView.setVisibility(View.GONE);
			}else{
				if(!isFaceDetection){
					similarityView.setVisibility(View.VISIBLE);
					similarityView.setText(params[9]+"%");  //相似度
				}
			}

			// The literal "null" in field 13 shows the no-name string, and an empty or "null" age
			// in field 19 shows "0".
			personNameView.setText(params[13].equals("null")?getString(R.string.common_no_name):params[13]);
			personAgeView.setText((!"".equals(params[19])&&!"null".equals(params[19]))?params[19]:"0");
			stateView.setText("1".equals(params[17])?R.string.common_stranger:R.string.common_normal);
			device = DeviceManager.instance().getDeviceByID(Integer.valueOf(params[1]));

			/*路径待定*/
			String capturePicUrl;
			if(params[12].isEmpty() || params[12].equals("null") ){
				capturePicUrl=params[10];
			}else{
				capturePicUrl=params[12];
			}

			eventTime=params[4];
			// Both flags must be read before the branch below, which they control.
			notifyFaceType = getIntent().getBooleanExtra("notifyFaceType",false);
			listFaceType = getIntent().getBooleanExtra("listFaceType",false);

				//如果来自push或人脸查询，从消息参数加载云端图片
			if(notifyFaceType || listFaceType){
				deviceNameView.setText(params[14]);

				//还原保存的图片路径
				restoreImagePaths( notifyFaceType,listFaceType, params);

			}else{
				// Kept so that the reload listeners can restart one task with the same URL.
				captureUrl = params[10];
				dataBaseUrl = params[11];
				originalUrl = params[12];

				// Comparison mode starts three tasks (capture, database, original), while
				// detection mode starts two, because it has no database picture. Each task calls
				// back into the matching result method.
				if(!isFaceDetection){
					captureView.setLoading();
					new FaceDownLoadCaptureTask(device, alarmKey,
							params[10], params[4], this).executeOnExecutor(Executors.newCachedThreadPool());
					dataBaseView.setLoading();
					new FaceDownLoadDataBaseTask(device, alarmKey,
							params[11], params[4], this).executeOnExecutor(Executors.newCachedThreadPool());
					originalView.setLoading();
					new FaceDownLoadOriCapTask(device, alarmKey,
							params[12], params[4], this).executeOnExecutor(Executors.newCachedThreadPool());
				}else{
					faceDetectPicView.setLoading();
					new FaceDownLoadCaptureTask(device, alarmKey,
							params[10], params[4], this).executeOnExecutor(Executors.newCachedThreadPool());
					originalView.setLoading();
					new FaceDownLoadOriCapTask(device, alarmKey,
							params[12], params[4], this).executeOnExecutor(Executors.newCachedThreadPool());
				}
			}
		}

		// The read-flag rewrite below happens only when the message was opened from a
		// notification.
		boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);

		//标记消息为已读
		if(isFromNotification){
			SharedPreferences preferences = getSharedPreferences("pushMessage", MODE_PRIVATE);
			String key = params[7];
			// The message type in field 3 and the array length decide which field, counted from
			// the end, is flipped. Comparison messages with more than 17 fields, or detection
			// messages with more than 10, use the ninth from the end, so 26 fields gives index 17.
			// Other messages set the first of the second, third and fifth from the end that equals
			// "0".
			if( (params[3].contains("FaceComparision") && params.length > 17) || (params[3].equals("FaceDetection") && params.length > 10)){
				if("0".equals(params[params.length-9])){
					params[params.length-9] = "1";
				}
			}else{
				if("0".equals(params[params.length-2])){
					params[params.length-2] = "1";
				}else if("0".equals(params[params.length-3])){
					params[params.length-3] = "1";
				}else if("0".equals(params[params.length-5])){
					params[params.length-5] = "1";
				}
			}
			// Rejoins the fields with "::" and trims the trailing separator. Empty trailing fields
			// dropped by split are not restored. The value is stored under field 7, and commit
			// writes synchronously.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				builder.append(params[i]).append("::");
			}
			builder.delete(builder.length()-2, builder.length());
			String value = builder.toString();
			Editor edit = preferences.edit();
			edit.putString(key, value);
			edit.commit();
		}
		
	}

	/** 还原图片路径并加载图片 */
	private void restoreImagePaths(boolean notifyFaceType,boolean listFaceType, String[] params){
		// List messages take the picture data from the serialized messageInfo extra; push messages
		// parse it from the JSON in field 24.
		if(listFaceType){
			UniAlarmMessageInfo uniAlarmMessageInfo = (UniAlarmMessageInfo) this.getIntent().getSerializableExtra("messageInfo");
			srcImageArray = uniAlarmMessageInfo.getSrcImageArray();
			imageDescOffset = uniAlarmMessageInfo.getImageDescOffset();
			loadPictures();
		}
		if(notifyFaceType){
			String pushParam = params[24];
			// A JSONException leaves both fields unset and skips loadPictures, so the views keep
			// whatever state they had.
			try {
				JSONObject obj = new JSONObject(pushParam);
				srcImageArray = obj.getString("srcImageArray");
				imageDescOffset = obj.getString("imageDescOffset");
				loadPictures();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Maps playback, picture and live to pushType 0, 1 and 2, then routes to the play module
		// with the original message and the linkChannelNums extra.
		int viewId = v.getId();
		int pushType = 0;
		if(viewId == R.id.playback){
			pushType = 0;
		}
		if(viewId == R.id.picture){
			pushType = 1;
		}
		if(viewId == R.id.live){
			pushType = 2;
		}
		if( viewId == R.id.playback
				||viewId == R.id.picture
				||viewId == R.id.live){
			Bundle bundle = new Bundle();
			bundle.putString("msg", getIntent().getStringExtra("msg"));
			bundle.putInt("pushType", pushType);
			bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
			Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
			postcard.with(bundle);
			postcard.navigation();
		}
		//显示人脸信息
		if(viewId == R.id.face_detect_result){
			showFaceResultDialog();
		}
	}

	/** 显示人脸信息框 */
	private void showFaceResultDialog(){
		// The dialog is created once and reused. The title feature is requested before any content
		// is set, as Dialog requires.
		if(resultDialog == null){
			resultDialog = new Dialog(FaceDetectStrangerDetail.this);
			resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// Each tap rebuilds the content from messageString and shows the dialog again.
		resultDialog.dismiss();
		View view = buildFaceResultView(messageString);
		resultDialog.setContentView(view);
		resultDialog.show();
	}

	/** 构建出人脸信息视图 */
	private View buildFaceResultView(String message){
		// Uses the same field positions as parseIntentMessage, with the larger drawables plus a
		// text label. The glasses check here is case-sensitive.
		String[] params = message.split("::");
		
		View resultView = LayoutInflater.from(this).inflate(R.layout.message_module_layout_face_result_intro, null);
		//性别
		ImageView genderIconView = (ImageView) resultView.findViewById(R.id.gender_icon);
		genderIconView.setImageResource("man".equalsIgnoreCase(params[18])?R.drawable.message_body_face_contrast_man_h:R.drawable.message_body_face_contrast_woman_h);
		//文字
		TextView genderView = (TextView) resultView.findViewById(R.id.gender);
		genderView.setText("man".equalsIgnoreCase(params[18])?R.string.face_result_sex_man:R.string.face_result_sex_woman);
		//眼镜
		TextView glassesView = (TextView) resultView.findViewById(R.id.glasses);
		glassesView.setText(("WearGlasses".equals(params[20])?R.string.face_result_has_glasses:R.string.face_result_no_glasses));
		//表情
		ImageView expressionIconView = (ImageView) resultView.findViewById(R.id.expression_icon);
		TextView expressionView = (TextView) resultView.findViewById(R.id.expression);
		if ("Anger".equals(params[21])) {//生气
			expressionView.setText(R.string.face_result_expression_angry);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_anger);
		}else if ("Sadness".equals(params[21])) {//伤心
			expressionView.setText(R.string.face_result_expression_sad);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_sad);
		}else if ("Disgust".equals(params[21])) {//厌恶
			expressionView.setText(R.string.face_result_expression_disgusted);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_hate);
		}else if ("Fear".equals(params[21])) {//惊恐
			expressionView.setText(R.string.face_result_expression_scared);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_scare);
		}else if ("Surprise".equals(params[21])) {//惊讶
			expressionView.setText(R.string.face_result_expression_surprised);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_amazed);
		}else if ("Calmness".equals(params[21])||
				"Neutral".equals(params[21])) {//平静
			expressionView.setText(R.string.face_result_expression_calm);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_calm);
		} else if ("Happy".equals(params[21])) {//开心
			expressionView.setText(R.string.face_result_expression_happy);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile);
		} else if ("Confused".equals(params[21])) {//疑惑
			expressionView.setText(R.string.face_result_expression_confused);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_confused);
		} else if ("Smile".equals(params[21])) {//微笑
			expressionView.setText(R.string.face_result_expression_smile);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_smile);
		}else{
			expressionView.setText(R.string.face_result_expression_other);
			expressionIconView.setImageResource(R.drawable.message_body_face_contrast_other);
		}
		//口罩
		TextView masksView = (TextView) resultView.findViewById(R.id.masks);
		// As with the icons, only "2" counts as present for mask and beard.
		masksView.setText(("2".equals(params[22])?R.string.face_result_masks_have:R.string.face_result_masks_no));
		//胡须
		TextView beardView = (TextView) resultView.findViewById(R.id.beard);
		beardView.setText(("2".equals(params[23])?R.string.face_result_beard_have:R.string.face_result_beard_no));

		return resultView;
	}

	/** 按图片区域高度调整比对图片宽度 */
	private void adjustPicWidth(){
		DisplayMetrics dm =   this.getResources().getDisplayMetrics();
		int screenWidth =dm.widthPixels;

		if(!isFaceDetection){
			// Comparison mode only: the database and capture pictures each get half of the
			// measured pic_area height less 7dp. For example, a 607px area at density 1 gives (607
			// - 7) / 2 = 300px.
			int picWidth = (findViewById(R.id.pic_area).getMeasuredHeight() - UIUtils.dip2px(this, 7.0f))/2;
			LinearLayout.LayoutParams dlp = (LinearLayout.LayoutParams) dataBaseView.getLayoutParams();
			dlp.width = picWidth;
			dataBaseView.setLayoutParams(dlp);
			LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) captureView.getLayoutParams();
			clp.width = picWidth;
			captureView.setLayoutParams(clp);
		}
	}

	/** 下载用于显示的图片 */
	private void loadPictures(){
		// Puts every picture of the current mode into the loading state before the background
		// fetch starts.
		if(!isFaceDetection){
			captureView.setLoading();
			dataBaseView.setLoading();
			originalView.setLoading();
		}else{
			faceDetectPicView.setLoading();
			originalView.setLoading();
		}
		LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(){

			@Override
			public void handleBusiness(Message message) {
				// A what value of 1 carries a map from image key to local file path. Every view is
				// first switched to the reload state, and only the views whose key is found are
				// switched to show an image. Any other what value leaves all of them on reload.
				if(message.what == 1){
					@SuppressWarnings("unchecked")
					HashMap<String, Object> result = (HashMap<String, Object>)message.obj;
					if(!isFaceDetection){
						captureView.setReload();
						dataBaseView.setReload();
						originalView.setReload();
						//人脸比对
						Iterator<Entry<String, Object>> it = result.entrySet().iterator();
						Entry<String, Object> item = null;
						while(it.hasNext()){
							item = it.next();
							// Keys are matched by substring: small goes to capture, big to
							// original, base to database.
							if(item.getKey().contains("smallImageInfo")){
								captureView.setShowImg();
								captureView.setImageURI(Uri.fromFile(new File((String)item.getValue())));
								picPaths.add((String) item.getValue());
								captureIndex = picPaths.size()-1;
							}
							if(item.getKey().contains("bigImageInfo")){
								originalView.setShowImg();
								originalView.setImageURI(Uri.fromFile(new File((String)item.getValue())));
								picPaths.add((String) item.getValue());
								originalIndex = picPaths.size()-1;
							}
							if(item.getKey().contains("baseImageInfo")){
								dataBaseView.setShowImg();
								dataBaseView.setImageURI(Uri.fromFile(new File((String)item.getValue())));
								picPaths.add((String) item.getValue());
								dataBaseIndex = picPaths.size()-1;
							}
						}
					}else{
						faceDetectPicView.setReload();
						originalView.setReload();
						//人脸检测
						Iterator<Entry<String, Object>> it = result.entrySet().iterator();
						Entry<String, Object> item = null;
						while(it.hasNext()){
							item = it.next();
							// In detection mode, "default1" fills the face picture (tracked as
							// captureIndex) and "default0" fills the original.
							if(item.getKey().contains("default1")){
								faceDetectPicView.setShowImg();
								faceDetectPicView.setImageURI(Uri.fromFile(new File((String)item.getValue())));
								picPaths.add((String) item.getValue());
								captureIndex = picPaths.size()-1;
							}
							if(item.getKey().contains("default0")){
								originalView.setShowImg();
								originalView.setImageURI(Uri.fromFile(new File((String)item.getValue())));
								picPaths.add((String) item.getValue());
								originalIndex = picPaths.size()-1;
							}
						}
					}
				}else{
					if(!isFaceDetection){
						captureView.setReload();
						dataBaseView.setReload();
						originalView.setReload();
					}else{
						faceDetectPicView.setReload();
						originalView.setReload();
					}
				}
			}
		};
		BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
			@Override
			public void doTask() throws BusinessException{
				// The file name is the event time with spaces, colons and dashes removed, plus the
				// device IP; "ab c:d-e" becomes "abcde" followed by the IP. The dispatcher reports
				// back through the handler above.
				String fileName = eventTime.replace(" ", "").replace(":", "").replace("-","") + device.getIp();
				CloudPicDownDispatcher cloudPicDownDispatcher = new CloudPicDownDispatcher(device.getIp(),imageDescOffset,srcImageArray,facePicDir,fileName,lcBusinessHandler);
				cloudPicDownDispatcher.dispatchDownload();
			}
		};
		// Runs doTask off the calling thread through RxThread.
		new RxThread().createThread(baseRxOnSubscribe);
		
	
	}
	
	/** 人脸比对统一加载回调结果 */
	@Override
	public void onRemoteDownLoadResult(int returnValue1, int returnValue2, int returnValue3, String picpath1, String picpath2, String picpath3) {
		// Handles all three results in one call, and each success appends its path and records its
		// index. A failed first or second result shows the no-picture drawable on captureView or
		// dataBaseView, while a failed third result leaves originalView as it was.
		if (returnValue1 == 0 && picpath1 != null) {
			if(!isFaceDetection){
				captureView.setImageURI(Uri.fromFile(new File(picpath1)));
			}else{
				faceDetectPicView.setImageURI(Uri.fromFile(new File(picpath1)));
			}
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath1);
			captureIndex = picPaths.size() -1;
		}else{
			captureView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
		}
		if (returnValue2 == 0 && picpath2 != null) {
			if(!isFaceDetection){
				dataBaseView.setImageURI(Uri.fromFile(new File(picpath2)));
			}else{
				// In detection mode a successful second result re-shows the first path on the face
				// picture, but its own path is still appended and indexed as the database picture.
				if(picpath1 != null){
					faceDetectPicView.setImageURI(Uri.fromFile(new File(picpath1)));
				}
			}
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath2);
			dataBaseIndex = picPaths.size() -1;
		}else{
			dataBaseView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
		}
		//返回原图
		if (returnValue3 == 0 && picpath3 != null) {
			originalView.setImageURI(Uri.fromFile(new File(picpath3)));
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath3);
			originalIndex = picPaths.size() -1;
		}
	}

	/** 下载人脸比对截屏回调结果 */
	@Override
	public void onFaceDownLoadCaptureResult(int returnValue,String picpath) {
		// On success the picture goes to captureView or faceDetectPicView depending on the mode.
		// On failure the matching view gets the reload button, which leads back to
		// downloadCapturePic.
		if (returnValue == 0 && picpath != null) {
			if(!isFaceDetection){
				captureView.setShowImg();
				captureView.setImageURI(Uri.fromFile(new File(picpath)));
			}else{
				faceDetectPicView.setShowImg();
				faceDetectPicView.setImageURI(Uri.fromFile(new File(picpath)));
			}
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath);
			captureIndex = picPaths.size() -1;
		}else{
			if(!isFaceDetection) {
				captureView.setReload();
			}else{
				faceDetectPicView.setReload();
			}
		}
	}

	/** 下载人脸比对图库图片回调结果 */
	@Override
	public void onFaceDownLoadDataBaseResult(int returnValue,String picpath) {
		// In detection mode a successful result is appended and indexed but not displayed, since
		// that mode has no database view on screen.
		if (returnValue == 0 && picpath != null) {
			if(!isFaceDetection){
				dataBaseView.setShowImg();
				dataBaseView.setImageURI(Uri.fromFile(new File(picpath)));
			}
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath);
			dataBaseIndex = picPaths.size() -1;
		}else{
			dataBaseView.setReload();
		}
	}

	/** 下载原图回调结果 */
	@Override
	public void onDownloadFinished(int returnValue, String picpath) {
		// The original picture uses the same view in both modes, so there is no mode check here.
		if (returnValue == 0 && picpath != null) {
			originalView.setShowImg();
			originalView.setImageURI(Uri.fromFile(new File(picpath)));
			if(picPaths == null){
				picPaths = new ArrayList<String>();
			}
			picPaths.add(picpath);
			originalIndex = picPaths.size() -1;
		}else{
			originalView.setReload();
		}
	}
}
