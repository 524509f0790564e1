/*
 * Shows a small dialog-style screen built entirely in code: a title row, a one-line message and
 * one confirm button stacked vertically over an asset image on a transparent window. onCreate
 * builds all the views and registers the activity as the button's listener, and onClick closes the
 * activity when that button is pressed. No state is kept beyond the views themselves.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;

public class AlertActivity extends Activity implements View.OnClickListener
{
	//ui
	
	private Context context;
	private LinearLayout rootLayout;
	private LinearLayout titleLayout, messageLayout, buttonLayout;
	private LinearLayout.LayoutParams rootParams, titleParams, messageParams, buttonLayoutParams, buttonParams;
	private TextView titleView, messageView;
	private String logTag="AlertActivity";
	
	private Button confirmButton;
	
	/**
	 * Given to the confirm button in onCreate so onClick can recognise it by id; it is the only
	 * view in this layout that is given an id.
	 */
	final private int confirmButtonId =1;
	
	@Override
	public void onClick(View v)
	{
		if(v.getId()==confirmButtonId)
		{
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    // Window features must be requested before setContentView, or Android throws, so this runs
	    // first, ahead of super.onCreate and the layout code.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		context = this;
		
		//rootLayout make
		rootLayout = new LinearLayout(context);
		rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setPadding(10, 10, 10, 10);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Clearing the window background leaves only the bitmap on the root layout visible, so the
		// screen shows as a floating box.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		BitmapDrawable layoutbackground = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, "bg_agree.png"));
		rootLayout.setBackgroundDrawable(layoutbackground);
		
		//titleLayout make
		titleLayout = new LinearLayout(context);
		// Height 0 with weight 10 lets the title row share any spare vertical space by weight,
		// against 80 for the message row and 10 for the button row.
		titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 10);
		titleView = new TextView(context);
		
		titleView.setText("  확인");
		titleView.setTextSize(20);
		titleView.setTextColor(0xFF000000);
		titleLayout.addView(titleView);
		
		messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 80);
		messageView = new TextView(context);
		messageView.setPadding(20, 0, 0, 20);
		messageView.setTextColor(0xFF000000);
		messageView.setText("시간을 확인해주시기 바랍니다.");
		messageLayout.addView(messageView);
		
		buttonLayout = new LinearLayout(context);
		buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
		// Width 0 with weight 100 makes the lone button stretch across the whole button row.
		buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 100);
		confirmButton = new Button(context);
		confirmButton.setId(confirmButtonId);
		confirmButton.setText("확인");
		confirmButton.setOnClickListener(this);
		buttonLayout.addView(confirmButton,buttonParams);
		
		//add parts to root layout
		rootLayout.addView(titleLayout, titleParams);
		rootLayout.addView(messageLayout, messageParams);
		rootLayout.addView(buttonLayout, buttonLayoutParams);
		
		
		Log.i(logTag, "여기들어와야되는데");
		// rootParams wraps content, so the root is only as large as the views built above.
		setContentView(rootLayout,rootParams);
	}

}
