/*
 * Builds the terms screen entirely in code: a title bar over a scrolling text view, sized by
 * layout weights. At the end of onCreate it queues one background GET for the terms page, and this
 * activity is the handler. The HttpOperationHandler callbacks then either fill the text view with
 * the page rendered from HTML or only log the failure. The "intentflag" extra read at start
 * decides whether pressing back also reopens the coupon box.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.HttpOperation;
import com.briteren.witfence.cjylibrary.HttpOperationHandler;

import org.apache.http.client.methods.HttpGet;

/**
 * Terms screen, built in code. The page at HTTPURL.CLAUSE is fetched in the background and its
 * text shown below the title bar.
 */
public class ClauseActivity extends Activity implements HttpOperationHandler {
	/**
	 * Tag used only when the download fails.
	 */
	private String logTag = "ClauseActivity";

	private Context context;
	private TextView clauseText;
	/**
	 * Value of the "intentflag" extra, or null when the starter sent none, in which case back only
	 * finishes the screen.
	 */
	private String intentFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window's features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;

		intentFlag = getIntent().getStringExtra("intentflag");

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);

		// Title bar and text area share the height 7 / 93.
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setBackgroundDrawable(new BitmapDrawable(
				CJY_Function.getBitmapFromAsset(context, "bar_tit.png")));
		TextView titleText = new TextView(context);
		titleText.setText("이용약관");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17f);
		titleLayout.addView(titleText);

		ScrollView scrollView = new ScrollView(context);
		clauseText = new TextView(context);
		clauseText.setTextColor(Color.BLACK);
		// Padding is in raw pixels, not density-independent units.
		clauseText.setPadding(20, 20, 20, 20);
		scrollView.addView(clauseText);

		// A height of 0 leaves the split entirely to the weights, so the title takes 7 parts and
		// the text 93 parts of the screen height.
		rootLayout.addView(titleLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f));
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 93f));
		setContentView(rootLayout);

		HttpOperation operation = new HttpOperation();
		operation.setHandler(this);
		// The "clause" tag comes back as the objective in both callbacks; it is not checked there
		// because this screen sends only one request.
		operation.queue(new HttpGet(HTTPURL.CLAUSE), "clause");
	}

	@Override
	public void onHtmlDownloadFinished(String objective, String result) {
		// Converts the returned HTML into styled text, so tags such as paragraphs and bold show as
		// formatting rather than markup.
		clauseText.setText(Html.fromHtml(result));
	}

	@Override
	public void onHtmlError(String objective, int statusCode, String error) {
		// On failure the text view is left empty and the screen stays open.
		Log.e(logTag, "clause " + statusCode + " " + error);
	}

	@Override
	public void onBackPressed() {
		// Written as a constant.equals call so a missing extra does not throw; the coupon box
		// opener passes "couponbox", so back returns there.
		if ("couponbox".equals(intentFlag)) {
			startActivity(new Intent(context, CouPonBoxImgActivty.class));
		}
		// Finishes this screen after any coupon box start, so the box ends up in front.
		super.onBackPressed();
	}
}
