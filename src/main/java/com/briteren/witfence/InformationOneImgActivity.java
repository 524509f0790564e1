/*
 * Shows the detail image for one notice and stores the coupon it carries. onCreate reads the
 * notice and geofence ids from the intent and requests the notice JSON. The JSON callback stores
 * the coupon if it is new and starts an ImageDownTask, which calls setLayout on the UI thread once
 * the image is ready. Because setLayout builds the whole screen in code, nothing is shown until
 * that download ends. The buttons lead to the coupon box or close the screen while recording the
 * notice.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.JsonDownLoader;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationOneImgActivity extends Activity implements	OnClickListener, JsonDownLoaderHandler {

	private String TAG = "InformationOneImgActivity";

	private Context context;
	private InformationOneImgActivity self;

	private JsonDownLoader downloader;

	private DBManager dbManager;

	/**
	 * flag decides whether setLayout also shows the coupon box dialog; only "popup" does.
	 */
	private String flag = "",image1Url,image2Url;
	private int nid,fid;
	private String coupon,regDate,time,pnum;

	private LinearLayout.LayoutParams rootParams,imageParams, buttonParams, titleParams;
	private LinearLayout mainLayout, buttonLayout, imageLayout;
	private LinearLayout nameLayout;

	private FrameLayout titleLayout;
	private TextView titleText;

	private Button settingButton, couponBoxButton, closeButton;
	
	private int screenWidth, screenHeight;
	@Override
	public void onBackPressed() {
		// Back opens the coupon box before this activity finishes, so leaving by back always lands
		// there.
		Intent intent = new Intent(context, CouPonBoxImgActivty.class);
		startActivity(intent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These ids match the ones setLayout gives the coupon box, settings and close buttons.
		case 1000000:
			Intent intent = new Intent(context, CouPonBoxImgActivty.class);
			startActivity(intent);
			break;
		case 1000003:
			Intent settingIntent = new Intent(context, SettingPageActivity.class);
			settingIntent.putExtra("intentflag", "information");
			startActivity(settingIntent);
			break;
		case 1000004:
			// Closing saves fid, nid and the current time in milliseconds, as text, before
			// finishing.
			dbManager.insertNID(fid, nid, System.currentTimeMillis()+ "");
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, TAG);
		context = this;
		self = this;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;		
		
		dbManager = new DBManager(context);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		nid = intent.getIntExtra("nid", 0);
		// fid arrives as a long extra and is narrowed to int; a missing nid or fid becomes 0.
		fid = (int) intent.getLongExtra("fid", 0);
		time = intent.getStringExtra("time");
		pnum = intent.getStringExtra("pnum");

		downloader = new JsonDownLoader();
		// The request carries nid, the first 10 characters of StaticFunction.getTime() as now, and
		// the SDK version. The tag "notify" is not read by either callback.
		downloader.onJsonDownLoadUrl(HTTPURL.DETAIL + nid +"&now="+StaticFunction.getTime().substring(0, 10)+"&version="+StaticID.SDK_VERSION, "notify");
		downloader.setHandler(this);
	}
	@Override
	public void onJsonDownloadFinished(String tag, JSONArray jsonArray) {
		
	}
	@Override
	public void onJsonDownloadFinished(String tag, JSONObject json) {
		JSONObject jsonObject;
		try {
			// Reparses the response text into a fresh JSONObject. The server sends the ids as
			// strings, so nid and fid are parsed from text.
			jsonObject = new JSONObject(json.toString());
			nid = Integer.parseInt(jsonObject.getString("nid"));
			long couponFid = Long.parseLong(jsonObject.getString("fid"));
			image1Url = jsonObject.getString("notidetailimg1");
			image2Url = jsonObject.getString("notidetailimg2");
			coupon = jsonObject.getString("noticoupon");
			regDate = jsonObject.getString("regdate");
			
			// Passing TAG as callerName makes ImageDownTask call this activity's setLayout,
			// because TAG equals the name it checks.
			new ImageDownTask(context, image1Url, null,self, TAG).execute();
			// The coupon row is inserted only when checkNID returns false, keyed by the nid from
			// the response rather than the one from the intent.
			if(!dbManager.checkNID(nid)) {
				dbManager.insertGeofence_Coupon((int) couponFid,nid,image2Url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	@Override
	public boolean onJsonError(String tag, Object error) {
		// Every error returns false. Since only a successful download leads to setLayout, the
		// screen then stays empty.
		return false;
	}
	
	/**
	 * Runs once the image is downloaded. It sets the content to a vertical stack of title bar,
	 * image area and button bar.
	 */
	public void setLayout(ImageView imageView){
		
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.parseColor("#e2e2e2"));
		rootParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		titleLayout = new FrameLayout(context);
		BitmapDrawable titleImage = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, "bar_tit.png"));
		titleLayout.setBackgroundDrawable(titleImage);
		// Height 0 with weights 7, 86 and 7 splits the layout height by weight: in a 1920 pixel
		// tall layout that gives about 134, 1651 and 134 pixels.
		titleParams = new LayoutParams(	LayoutParams.FILL_PARENT, 0, 7);
		
		nameLayout = new LinearLayout(context);
		nameLayout.setGravity(Gravity.CENTER);
    	titleText = new TextView(context);
    	titleText.setGravity(Gravity.CENTER);
    	titleText.setText("상세정보");
    	titleText.setTextColor(Color.WHITE);
    	titleText.setTextSize(17);
    	nameLayout.addView(titleText);
    	
    	titleLayout.addView(nameLayout);
    	
    	imageLayout = new LinearLayout(context);
    	imageParams = new LayoutParams(LayoutParams.FILL_PARENT, 0, 86);
    	imageLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
    	imageLayout.setPadding(20, 10, 20, 10);

    	// FIT_XY stretches the bitmap to fill the padded area, ignoring its aspect ratio.
    	imageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
    	imageView.setScaleType(ScaleType.FIT_XY);
    	imageLayout.addView(imageView);
    	
    	buttonLayout = new LinearLayout(context);
    	buttonLayout.setGravity(Gravity.CENTER);
    	BitmapDrawable image = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, "bar_menu.png"));
    	buttonLayout.setBackgroundDrawable(image);
    	buttonParams = new LayoutParams(LayoutParams.FILL_PARENT, 0, 7);
    	buttonParams.gravity = Gravity.CENTER_VERTICAL;
    	
    	LinearLayout.LayoutParams settingParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Each button is a tenth of the screen width and an eighteenth of its height, for example
        // 108 by 106 pixels on a 1080 by 1920 screen.
        settingParams.width = screenWidth/10;
        settingParams.height = screenHeight/18;
        settingParams.gravity = Gravity.CENTER;
        
        settingButton = new Button(context);
        settingButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_setting_pressed.png", "btn_setting_normal.png"));
        settingButton.setId(1000003);
    	settingButton.setOnClickListener(this);
    	// INVISIBLE, unlike GONE, keeps the settings button's space, so it still takes its width
    	// at the left of the bar.
    	settingButton.setVisibility(View.INVISIBLE);        
               
    	couponBoxButton = new Button(context);
    	couponBoxButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_couponbox_pressed.png", "btn_couponbox_normal.png"));
    	couponBoxButton.setId(1000000);
    	couponBoxButton.setOnClickListener(this);    

    	closeButton = new Button(context);
    	closeButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_close_pressed.png", "btn_close_normal.png"));
    	closeButton.setId(1000004);
    	closeButton.setOnClickListener(this);    	

    	LinearLayout spacerLayout = new LinearLayout(context);
    	// The spacer is the only weighted child in the bar, so it takes all leftover width and
    	// pushes the coupon box and close buttons to the right edge.
    	LinearLayout.LayoutParams spacerParams = new LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50);
    	
    	buttonLayout.addView(settingButton,settingParams);
    	buttonLayout.addView(spacerLayout,spacerParams);
    	
    	LinearLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	iconParams.width = screenWidth/10;
    	iconParams.height = screenHeight/18;
    	buttonLayout.addView(couponBoxButton,iconParams);
    	buttonLayout.addView(closeButton,iconParams);
    	
    	mainLayout.addView(titleLayout, titleParams);
    	mainLayout.addView(imageLayout, imageParams);
    	mainLayout.addView(buttonLayout, buttonParams);
    	setContentView(mainLayout, rootParams);   	
    	
    	// Only a popup launch shows the dialog; InformationOneImgDismissListener, given this
    	// activity, handles its confirm button.
    	if(flag.equals("popup")) {
    		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
    				context);
    		alert_confirm.setPositiveButton("확인",new InformationOneImgDismissListener(InformationOneImgActivity.this));
    		alert_confirm.setMessage("‘바로바로’쿠폰함에서 이 다운로드 쿠폰 확인 가능합니다");
    		alert_confirm.show();
    	}
	}
}
