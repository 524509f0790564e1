/*
 * Lists stored coupons as a scrolling column of cards, each with a fence name looked up by the
 * coupon's fid and an image fetched from the coupon's detail image value, between a title bar with
 * a close button and a bottom menu. buildScreen reads every coupon from DBManager and rebuilds the
 * whole view tree; onCreate calls it once after measuring the screen, and onClick calls it again
 * whenever the delete button toggles edit mode. In edit mode each card gets a check box whose id
 * is the coupon's nid, and onCheckedChanged keeps checkedIds in step with the ticks. The second
 * delete press removes those nids from the database, while outside edit mode a tapped card opens
 * the coupon detail screen.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.ImageDownloader;
import com.briteren.witfence.object.Coupon;

import java.util.ArrayList;

public class CouPonBoxImgActivty extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private Context context;
	private DBManager dbManager;
	/**
	 * Pixel size of the default display, set in onCreate before buildScreen runs; most sizes below
	 * are fractions of it, e.g. on a 1080x1920 screen the close button is 108 by 106 px (1080/10,
	 * and 1920/18 truncated by integer division).
	 */
	private int screenWidth, screenHeight;
	/**
	 * Nids of the boxes ticked in edit mode; buildScreen recreates it empty on every call, so
	 * ticks never survive a rebuild.
	 */
	private ArrayList<Integer> checkedIds;
	private String logTag="CouPonBoxImgActivty";
	
	private Button settingButton, deleteButton, clauseButton, closeButton;
	private LinearLayout rootLayout, listLayout, bottomMenuLayout, titleTextLayout, closeLayout, itemLayout, checkLayout;
	private LinearLayout.LayoutParams rootParams, bottomMenuParams, itemContentParams, titleBarParams, titleTextParams, closeParams;
	private LinearLayout.LayoutParams itemParams;
	private LinearLayout.LayoutParams scrollParams, checkParams;
	private ScrollView scrollView;
	private TextView titleText;
	private FrameLayout  titleBar;
	private CheckBox checkBox;
	private ImageView thumbnailView;
	/**
	 * False gives tappable cards, true gives cards with check boxes; only the delete branch of
	 * onClick changes it after onCreate.
	 */
	private boolean editMode;
	private FrameLayout itemFrame;
	
	/**
	 * Builds everything from scratch on each call: a new DBManager, a new checkedIds, new views,
	 * then setContentView replaces whatever was shown. It reads editMode to decide how each card
	 * is wired, so callers set editMode before calling it.
	 */
	private void buildScreen()
	{
		context = this;
		dbManager = new DBManager(context);
		checkedIds =  new ArrayList<Integer>();
		
		ArrayList<Coupon> noticeList = dbManager.AllCouponData();
		
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		//title set Layout
		titleBar = new FrameLayout(context);
		// The title bar, scroll area and bottom menu all use height 0 with weights 7, 86 and 7, so
		// they split the root's height 7:86:7.
		titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 7);
		BitmapDrawable titleBarBackground = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, "bar_tit.png"));
		titleBar.setBackgroundDrawable(titleBarBackground);
		titleTextLayout = new LinearLayout(context);
		titleTextLayout.setOrientation(LinearLayout.VERTICAL);
		titleTextLayout.setGravity(Gravity.CENTER);
		titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleBarParams.gravity = Gravity.CENTER;
		titleText = new TextView(context);
		titleText.setText("쿠폰함");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17f);
		titleTextLayout.addView(titleText, titleTextParams);
		
		closeLayout = new LinearLayout(context);
		closeLayout.setOrientation(LinearLayout.VERTICAL);
		closeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT;
		closeParams.width = screenWidth/10;	 
		closeParams.height = screenHeight/18;
		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_titbar_close_pressed.png", "btn_titbar_close_normal.png"));
		// Ids 1000001 to 1000004 mark the four menu buttons for onClick; any other clicked id is
		// handled there as a coupon nid.
		closeButton.setId(1000002);
		closeButton.setOnClickListener(this);
		closeLayout.addView(closeButton, closeParams);
		
		// FrameLayout children added without params fill the frame, so the centred title and the
		// right-aligned close button overlap in the same bar.
		titleBar.addView(titleTextLayout);
		titleBar.addView(closeLayout);
		
		//list scroll make
		scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 86);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(scrollParams);
		//make listbox
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		// A null or empty coupon list skips the loop but still builds the title bar, empty scroll
		// area and menu.
		if(noticeList!=null && noticeList.size()!=0)
		{
			for(int i=0;i<noticeList.size();i++)
			{
				itemFrame = new FrameLayout(context);
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				//make List Item
				
				itemLayout = new LinearLayout(context);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER);
				itemContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each card's content is a quarter of the screen height, e.g. 480 px on a 1920 px
				// screen.
				itemContentParams.height = screenHeight/4;
				itemParams.gravity = Gravity.CENTER;
				// content_thumbnail set
				thumbnailView = new ImageView(context);
				// A separate ImageDownloader is made for each card and asked to load the coupon's
				// getNotidetailimg1 value into that card's thumbnail.
				ImageDownloader downloader = new ImageDownloader(context); 
				downloader.download(noticeList.get(i).getNotidetailimg1(), thumbnailView);
				thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
				thumbnailView.setPadding(60, 0, 60, 20);
				thumbnailView.setMinimumHeight(screenHeight/4);
				LinearLayout.LayoutParams imageLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				TextView title = new TextView(context);
				title.setGravity(Gravity.CENTER);
				// The card title is the fence name found by the coupon's fid, not a field of the
				// coupon itself.
				String fenceName = dbManager.getFName(noticeList.get(i).getFid());
				Log.i(logTag, "fname : "+fenceName);
				title.setText(fenceName);
				title.setTextSize(14);
				title.setTextColor(Color.BLACK);
				title.setPadding(0, screenHeight/100, 0, screenHeight/100);
				itemLayout.addView(title);
				itemLayout.addView(thumbnailView,imageLayoutparams);
				
				LinearLayout redLine = new LinearLayout(context);
				// An empty strip screenHeight/200 px tall closes each card, e.g. 9 px on a 1920 px
				// screen (1920/200 truncated).
				LinearLayout.LayoutParams redLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight/200);
				redLine.setPadding(0, 9, 0, 0);
				itemLayout.addView(redLine, redLineParams);
				itemFrame.addView(itemLayout, itemContentParams);
				
				
				// Only the colour is used: black at alpha 30 gives each check box a faint dark
				// background.
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				p.setAlpha(30);
				if(editMode)
				{
					checkLayout = new LinearLayout(context);
					checkLayout.setOrientation(LinearLayout.VERTICAL);
					checkLayout.setGravity(Gravity.RIGHT);
					checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					checkParams.gravity = Gravity.RIGHT;
					checkBox = new CheckBox(context);
					checkBox.setLayoutParams(itemParams);
					checkBox.setGravity(Gravity.RIGHT);
					checkBox.setOnCheckedChangeListener(this);
					checkBox.setBackgroundColor(p.getColor());
					checkLayout.addView(checkBox, checkParams);
					itemFrame.addView(checkLayout);
					// The box id is the coupon's nid, which onCheckedChanged stores; the frame is
					// made unclickable and gets no listener, so taps in edit mode do not open the
					// detail screen.
					checkBox.setId(noticeList.get(i).getNid());
					itemFrame.setClickable(false);
				}
				if(!editMode)
				{
					// Outside edit mode the frame carries the nid as its id, and the last branch
					// of onClick sends it to the detail screen.
					itemFrame.setId(noticeList.get(i).getNid());
					itemFrame.setOnClickListener(this);
				}
				listLayout.addView(itemFrame,itemParams);
			}
		}
		scrollView.addView(listLayout,scrollParams);
		
		bottomMenuLayout = new LinearLayout(context);
		bottomMenuLayout.setGravity(Gravity.CENTER);
		BitmapDrawable menuBarBackground = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, "bar_menu.png"));
		bottomMenuLayout.setBackgroundDrawable(menuBarBackground);
		bottomMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 7);
		bottomMenuParams.gravity = Gravity.CENTER_VERTICAL;
		
		clauseButton = new Button(context); 
		clauseButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_clause_pressed.png", "btn_clause_normal.png"));
		clauseButton.setTextColor(Color.BLACK);
		clauseButton.setId(1000003);
		clauseButton.setOnClickListener(this);
		
		//stting button set Layout
		
		settingButton = new Button(context);
		settingButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_setting_pressed.png", "btn_setting_normal.png"));
		settingButton.setId(1000004);
		settingButton.setOnClickListener(this);
		
		
		//delete Button set Layout
		deleteButton = new Button(context);
		deleteButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context, "btn_del_pressed.png", "btn_del_normal.png"));
		deleteButton.setId(1000001);
		deleteButton.setOnClickListener(this);
		
		LinearLayout emptyLayout = new LinearLayout(context);
		
		LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30f);
		LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		settingParams.width = screenWidth/10;	 
		settingParams.height = screenHeight/18;
		bottomMenuLayout.addView(settingButton, settingParams);
		LinearLayout.LayoutParams clauseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		clauseParams.width = screenWidth/6;	 
		clauseParams.height = screenHeight/18;
		clauseParams.leftMargin = 10;
		bottomMenuLayout.addView(clauseButton, clauseParams);
		bottomMenuLayout.addView(emptyLayout, emptyParams);
		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteParams.width = screenWidth/10;	 
		deleteParams.height = screenHeight/18;
		bottomMenuLayout.addView(deleteButton, deleteParams);
		rootLayout.addView(titleBar, titleBarParams);
		rootLayout.addView(scrollView);
		rootLayout.addView(bottomMenuLayout, bottomMenuParams);
		
		setContentView(rootLayout, rootParams);
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(buttonView.isChecked())
		{
			checkedIds.add(buttonView.getId());
		}
		else
		{
			for(int i=0;i<checkedIds.size();i++)
			{
				if(checkedIds.get(i)==buttonView.getId())
				{
					checkedIds.remove(i);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{	
		// The first press switches to edit mode; the second deletes every checked nid and switches
		// back. Both clear listLayout and rebuild, so the cards come back with or without check
		// boxes.
		if(v.getId()==1000001)
		{
			listLayout.removeAllViews();
			if(!editMode)
			{
				editMode=true;
			}
			else
			{
				// Deleting has to happen before buildScreen, because buildScreen replaces
				// checkedIds with an empty list.
				for(int i=0;i<checkedIds.size();i++)
				{
					int nid = checkedIds.get(i);
					dbManager.deleteNID(nid);
				}
				editMode=false;
			}
			buildScreen();
		}
		else if(v.getId()==1000002)
		{
			finish();
		}
		else if(v.getId()==1000003)
		{
			
			Intent intent = new Intent(context, ClauseActivity.class);
			// The terms screen and the setting screen are both opened with intentflag set to
			// couponbox.
			intent.putExtra("intentflag", "couponbox");
			startActivity(intent);
		}
		else if(v.getId()==1000004)
		{
			Intent intent = new Intent(context, SettingAlarmActivity.class);
			intent.putExtra("intentflag", "couponbox");
			startActivity(intent);
		}
		else
		{
			// Any id that is not a menu button comes from a card and is the coupon's nid; it is
			// sent together with the flag value coupon.
			Intent intent = new Intent(context, InformationOneImgActivity.class);
			intent.putExtra("nid", v.getId());
			intent.putExtra("flag", "coupon");
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// editMode starts false and the screen size is read first, because buildScreen divides
		// these sizes to size the buttons and cards.
		editMode=false;
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		screenWidth = dMetrics.widthPixels;
		screenHeight = dMetrics.heightPixels;
		buildScreen();
	}
}
