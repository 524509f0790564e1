/*
 * Builds a settings screen entirely in code: a gender pair and five age-band toggles created in
 * onCreate, plus theme and region checkbox grids whose labels come from two chained JSON
 * downloads. onCreate requests the theme list. When it arrives, onJsonDownloadFinished fills the
 * theme grid through addOptionRows and only then requests the region list. The region callback
 * builds the bottom bar, assembles every section into the root layout, calls setContentView and
 * applies default checks. Every toggle reports to onCheckedChanged, which keeps gender and age
 * exclusive and swaps each toggle's background asset by id, while onClick and onBackPressed finish
 * the screen and may open CouPonBoxImgActivty.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.JsonDownLoader;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPageActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, JsonDownLoaderHandler {
	private String logTag = "SettingPageActivity";

	private Context context;
	/**
	 * optionRow and optionRowParams also serve as scratch state for addOptionRows: an odd index
	 * relies on optionRow still holding the row that the previous even index created.
	 */
	private LinearLayout rootLayout, contentLayout, basicInfoSection,
			themeSection, regionSection, genderRow, ageRow, basicInfoBox,
			themeBox, regionBox, titleBar, bottomBar, optionRow;
	private LinearLayout.LayoutParams rootParams, contentParams,
			basicInfoSectionParams, themeSectionParams, regionSectionParams,
			genderRowParams, ageRowParams, titleBarParams, barParams,
			basicInfoBoxParams, themeBoxParams, regionBoxParams,
			optionRowParams;
	private LinearLayout maleCell, femaleCell, age10Cell, age20Cell, age30Cell,
			age40Cell, age50Cell;
	private LinearLayout.LayoutParams maleCellParams, femaleCellParams,
			age10CellParams, age20CellParams, age30CellParams, age40CellParams,
			age50CellParams;

	private TextView titleText, basicInfoLabel, themeLabel, regionLabel,
			maleLabel, femaleLabel, age10Label, age20Label, age30Label,
			age40Label, age50Label;

	private ToggleButton maleToggle, femaleToggle, age10Toggle, age20Toggle,
			age30Toggle, age40Toggle, age50Toggle;

	private JsonDownLoader downloader;

	/**
	 * Reassigned right before each background is set, always to a new BitmapDrawable built from an
	 * asset, so no two views receive the same instance through this field.
	 */
	private Drawable backgroundDrawable;

	/**
	 * themeNames is created in onCreate and appended to by the theme callback; regionNames is
	 * recreated at the start of every download callback, whichever category it carries.
	 */
	private ArrayList<String> themeNames, regionNames;

	/**
	 * Sized to the downloaded names before addOptionRows writes index i, so onCheckedChanged and
	 * the final setChecked loops find every slot filled.
	 */
	private ToggleButton[] themeToggles = new ToggleButton[4];
	/**
	 * Replaced in the region callback by an array sized to the parsed region count, before
	 * addOptionRows fills it.
	 */
	private ToggleButton[] regionToggles = new ToggleButton[4];
	/**
	 * Filled in onCreate once their buttons exist. onCheckedChanged walks both on every event, and
	 * the first state change happens only in the region callback, after they are set.
	 */
	private ToggleButton[] genderToggles;
	private ToggleButton[] ageToggles;
	/**
	 * The screen size feeds every toggle's width/20 and height/35. nextToggleId hands the dynamic
	 * theme and region toggles ids counting up from 789546, far above the fixed ids 1000, 1001 and
	 * 2580 to 2586 that onClick and onCheckedChanged switch on, so they cannot match those cases.
	 */
	private int screenHeight, screenWidth, nextToggleId = 789546;
	private Button prevButton, okButton;
	/**
	 * Overwritten in onCreate with the "intentflag" extra and compared with "couponbox" on both
	 * exit paths.
	 */
	private String intentFlag = "";

	/**
	 * Lays out one toggle-plus-label cell per name, two cells per horizontal row, into container,
	 * then attaches container to section. A category of "theme" fills themeToggles and any other
	 * value fills regionToggles, at the same index as the name. Each toggle starts with
	 * btn_checkbox_checked.png, the asset onCheckedChanged applies to an unchecked toggle. Example
	 * with three names: index 0 starts row A and adds it to container, index 1 joins row A, and
	 * index 2 starts row B, gets a spacer View as the last name, then row B is added.
	 */
	private void addOptionRows(ArrayList<String> optionNames, LinearLayout container,
			LinearLayout section, String category) {

		for (int i = 0; i < optionNames.size(); i++) {
			// A new row starts at every even index.
			if (i % 2 == 0) {
				// The row created here also receives the cell of the following odd index; its
				// bottom margin of 50 separates it from the next row.
				optionRow = new LinearLayout(context);
				optionRow.setOrientation(LinearLayout.HORIZONTAL);
				optionRowParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				optionRowParams.bottomMargin = 50;

			}

			LinearLayout childRow = new LinearLayout(context);
			childRow.setGravity(Gravity.LEFT);
			// Width 0 with weight 50 makes the two cells of a row split its width equally.
			LinearLayout.LayoutParams optionWeightParams = new LinearLayout.LayoutParams(
					0, // width
					LayoutParams.WRAP_CONTENT, 50); // weight

			if (category.equals("theme")) {
				themeToggles[i] = new ToggleButton(context);
				// Each dynamic toggle takes the next id, and onCheckedChanged finds it again only
				// by comparing ids against this array.
				themeToggles[i].setId(nextToggleId++);
				themeToggles[i].setOnCheckedChangeListener(this);
				themeToggles[i].setGravity(Gravity.CENTER);
				backgroundDrawable = new BitmapDrawable(
						CJY_Function.getBitmapFromAsset(context,
								"btn_checkbox_checked.png"));
				themeToggles[i].setBackgroundDrawable(backgroundDrawable);
				LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Example: on a 1080 by 1920 screen the toggle is 1080/20 = 54 by 1920/35 = 54
				// pixels, with integer division dropping the fraction.
				toggleParams.width = screenWidth / 20;
				toggleParams.height = screenHeight / 35;
				toggleParams.gravity = Gravity.CENTER;
				// Empty text for all three states keeps the toggle showing only its background
				// image.
				themeToggles[i].setText("");
				themeToggles[i].setTextOff("");
				themeToggles[i].setTextOn("");
				childRow.addView(themeToggles[i], toggleParams);
			} else {
				regionToggles[i] = new ToggleButton(context);
				regionToggles[i].setId(nextToggleId++);
				regionToggles[i].setOnCheckedChangeListener(this);
				LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				backgroundDrawable = new BitmapDrawable(
						CJY_Function.getBitmapFromAsset(context,
								"btn_checkbox_checked.png"));

				regionToggles[i].setBackgroundDrawable(backgroundDrawable);
				toggleParams.width = screenWidth / 20;
				toggleParams.height = screenHeight / 35;
				regionToggles[i].setText("");
				regionToggles[i].setTextOff("");
				regionToggles[i].setTextOn("");
				regionToggles[i].setGravity(Gravity.CENTER);
				childRow.addView(regionToggles[i], toggleParams);
			}

			// The label fills the rest of the cell and is centred beside the toggle.
			TextView label = new TextView(context);
			label.setText(optionNames.get(i));
			label.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			labelParams.gravity = Gravity.CENTER;
			childRow.addView(label, labelParams);

			// All three branches add the cell the same way and differ only in the spacer, added
			// after an even-index cell that is the last name. Index 0 always takes the first
			// branch, so a list with one name gets no spacer.
			if (i == 0) {
				optionRow.addView(childRow, optionWeightParams);
			} else if (i % 2 == 0) {
				optionRow.addView(childRow, optionWeightParams);
				if (i == optionNames.size() - 1) {
					View spaceView = new View(context);
					optionRow.addView(spaceView);
				}
			} else {
				optionRow.addView(childRow, optionWeightParams);
			}

			// The row joins container right after its first cell. The odd-index cell that follows
			// is added to the same row object while it already sits in the container.
			if (i % 2 == 0) {
				container.addView(optionRow, optionRowParams);
			}
		}
		section.addView(container, themeBoxParams);
	}

	/**
	 * Loads the named asset through CJY_Function into a new BitmapDrawable and makes it the
	 * toggle's background; onCheckedChanged calls it for every state change it handles.
	 */
	public void changeImage(ToggleButton currentToggle, String imageName) {
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				imageName));
		currentToggle.setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public void onBackPressed() {
		// With the couponbox flag the coupon box screen is started before super.onBackPressed
		// closes this one, so back leads there.
		if (intentFlag.equals("couponbox")) {
			Intent couponBoxIntent = new Intent(context,
					CouPonBoxImgActivty.class);
			startActivity(couponBoxIntent);
		}
		super.onBackPressed();
	}

	/**
	 * Runs for every toggle on the screen and matches the button purely by id: first the
	 * exclusivity pass, then the switch over the seven fixed ids, then scans of the theme and
	 * region arrays. Gender buttons show btn_radio_on.png when checked and btn_radio_off.png when
	 * not; age, theme and region toggles show btn_checkbox_normal.png when checked and
	 * btn_checkbox_checked.png when not. Example: checking female while male is checked first
	 * unchecks male, whose nested call sets btn_radio_off.png, and then this call sets
	 * btn_radio_on.png on female.
	 */
	@Override
	public void onCheckedChanged(CompoundButton currentButton, boolean isChecked) {
		// Gender and age behave as exclusive groups. Checking one unchecks the rest, and each of
		// those fires this method again with isChecked false, which swaps its image. Buttons that
		// are already unchecked do not fire again.
		for (ToggleButton toggle : genderToggles) {
			if (toggle.getId() == currentButton.getId() && isChecked) {
				setToggleOffOther(currentButton.getId(), genderToggles);
			}
		}

		for (ToggleButton toggle : ageToggles) {
			if (toggle.getId() == currentButton.getId() && isChecked) {
				setToggleOffOther(currentButton.getId(), ageToggles);
			}
		}
		// The fixed ids come from onCreate: 2580 and 2581 are male and female, and 2582 to 2586
		// are the age toggles in ascending band order.
		switch (currentButton.getId()) {
		case 2580:
			if (isChecked) {
				changeImage(maleToggle, "btn_radio_on.png");
			} else
				changeImage(maleToggle, "btn_radio_off.png");
			break;

		case 2581:
			if (isChecked) {
				changeImage(femaleToggle, "btn_radio_on.png");
			} else
				changeImage(femaleToggle, "btn_radio_off.png");
			break;

		case 2582:
			if (isChecked) {
				changeImage(age10Toggle, "btn_checkbox_normal.png");
			} else
				changeImage(age10Toggle, "btn_checkbox_checked.png");
			break;

		case 2583:
			if (isChecked) {
				changeImage(age20Toggle, "btn_checkbox_normal.png");
			} else
				changeImage(age20Toggle, "btn_checkbox_checked.png");

			break;

		case 2584:
			if (isChecked) {
				changeImage(age30Toggle, "btn_checkbox_normal.png");
			} else
				changeImage(age30Toggle, "btn_checkbox_checked.png");

			break;

		case 2585:
			if (isChecked) {
				changeImage(age40Toggle, "btn_checkbox_normal.png");
			} else
				changeImage(age40Toggle, "btn_checkbox_checked.png");

			break;

		case 2586:
			if (isChecked) {
				changeImage(age50Toggle, "btn_checkbox_normal.png");
			} else
				changeImage(age50Toggle, "btn_checkbox_checked.png");

			break;

		default:
			break;
		}

		// A match here can only be a theme toggle, since dynamic ids start at 789546 and increase,
		// away from the fixed ids above.
		for (int i = 0; i < themeToggles.length; i++) {
			if (currentButton.getId() == themeToggles[i].getId()) {
				if (isChecked) {
					changeImage(themeToggles[i], "btn_checkbox_normal.png");
				} else
					changeImage(themeToggles[i], "btn_checkbox_checked.png");

			}
		}

		// Same id scan for the region toggles, with the same checked and unchecked assets.
		for (int i = 0; i < regionToggles.length; i++) {
			if (currentButton.getId() == regionToggles[i].getId()) {
				if (isChecked) {
					changeImage(regionToggles[i], "btn_checkbox_normal.png");
				} else
					changeImage(regionToggles[i], "btn_checkbox_checked.png");
			}
		}
	}

	@Override
	public void onClick(View btn) {

		// 1000 is the OK button, which only finishes. 1001 is the previous button, which also
		// opens the coupon box screen under the couponbox flag. finish does not end this method,
		// so the startActivity after it still runs.
		switch (btn.getId()) {
		case 1000:
			finish();
			break;
		case 1001:
			this.finish();
			if (intentFlag.equals("couponbox")) {
				Intent couponBoxIntent = new Intent(context,
						CouPonBoxImgActivty.class);
				startActivity(couponBoxIntent);
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set; the title is drawn by
		// titleBar instead of the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Log.i(logTag, logTag);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Intent receivedIntent = getIntent();
		// The extra decides whether leaving this screen opens the coupon box.
		intentFlag = receivedIntent.getStringExtra("intentflag");

		// Views are created here, but nothing is attached to rootLayout until the region download
		// has been handled.
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"bar_tit.png"));
		titleBar.setBackgroundDrawable(backgroundDrawable);
		// Weights 7, 86 and 7 split the screen height between title bar, content and bottom bar.
		titleBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 7f);

		titleBarParams.gravity = Gravity.CENTER;
		titleText = new TextView(context);
		titleText.setText("설정");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17);
		titleBar.addView(titleText);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(15, 15, 15, 15);

		contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 86f);

		basicInfoSection = new LinearLayout(context);
		basicInfoSection.setOrientation(LinearLayout.VERTICAL);
		// Inside the content, weights 30, 30 and 40 split the height between basic info, theme and
		// region sections.
		basicInfoSectionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 30f);
		basicInfoLabel = new TextView(context);
		basicInfoLabel.setText("기본정보");
		basicInfoLabel.setTextColor(Color.BLACK);
		basicInfoLabel.setTextSize(15);
		basicInfoLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		basicInfoSection.addView(basicInfoLabel);

		basicInfoBox = new LinearLayout(context);
		basicInfoBox.setOrientation(LinearLayout.VERTICAL);
		basicInfoBox.setPadding(15, 20, 15, 20);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"bg_setting_3.png"));
		basicInfoBox.setBackgroundDrawable(backgroundDrawable);

		basicInfoBoxParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		basicInfoBoxParams.topMargin = 20;

		genderRow = new LinearLayout(context);
		genderRow.setOrientation(LinearLayout.HORIZONTAL);
		genderRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 50f);
		genderRowParams.bottomMargin = 50;

		maleCell = new LinearLayout(context);
		maleCell.setGravity(Gravity.LEFT);
		// Each gender cell has weight 50, so the two share the row width equally.
		maleCellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 50f);
		maleCellParams.gravity = Gravity.LEFT;

		maleToggle = new ToggleButton(context);// 토글버튼
		maleToggle.setId(2580);

		LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toggleParams.width = screenWidth / 20;
		toggleParams.height = screenHeight / 35;
		toggleParams.gravity = Gravity.CENTER;
		maleCell.addView(maleToggle, toggleParams);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_radio_off.png"));
		maleToggle.setBackgroundDrawable(backgroundDrawable);
		maleToggle.setTextOff("");
		maleToggle.setText("");
		maleToggle.setTextOn("");
		maleToggle.setGravity(Gravity.CENTER);

		maleToggle.setOnCheckedChangeListener(this);

		maleLabel = new TextView(context);
		maleLabel.setText("남성");
		maleLabel.setTextColor(Color.BLACK);
		maleLabel.setGravity(Gravity.CENTER);
		// The label reuses toggleParams, so it gets the same fixed width and height as the toggle;
		// the female label does the same.
		maleCell.addView(maleLabel, toggleParams);

		femaleCell = new LinearLayout(context);
		femaleCell.setGravity(Gravity.LEFT);
		femaleCellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 50f);
		femaleCellParams.gravity = Gravity.LEFT;
		femaleToggle = new ToggleButton(context);// 토글버튼
		femaleToggle.setId(2581);
		femaleToggle.setOnCheckedChangeListener(this);
		LinearLayout.LayoutParams femaleToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		femaleToggleParams.width = screenWidth / 20;
		femaleToggleParams.height = screenHeight / 35;
		femaleToggleParams.gravity = Gravity.CENTER;
		femaleCell.addView(femaleToggle, femaleToggleParams);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_radio_off.png"));
		femaleToggle.setBackgroundDrawable(backgroundDrawable);
		femaleToggle.setText("");
		femaleToggle.setTextOff("");
		femaleToggle.setTextOn("");
		femaleToggle.setGravity(Gravity.CENTER);
		femaleLabel = new TextView(context);
		femaleLabel.setText("여성");
		femaleLabel.setTextColor(Color.BLACK);
		femaleLabel.setGravity(Gravity.CENTER);
		femaleCell.addView(femaleLabel, femaleToggleParams);

		// This grouping is what setToggleOffOther uses to make the two act as radio buttons.
		genderToggles = new ToggleButton[] { maleToggle, femaleToggle };

		ageRow = new LinearLayout(context);
		ageRow.setOrientation(LinearLayout.HORIZONTAL);
		ageRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 50f);

		age10Cell = new LinearLayout(context);
		age10Cell.setGravity(Gravity.LEFT);
		// Five age cells at weight 20 each share the row width in fifths.
		age10CellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 20f);
		age10CellParams.gravity = Gravity.LEFT;
		age10Toggle = new ToggleButton(context);// 토글버튼
		age10Toggle.setId(2582);
		age10Toggle.setOnCheckedChangeListener(this);
		LinearLayout.LayoutParams age10ToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age10ToggleParams.width = screenWidth / 20;
		age10ToggleParams.height = screenHeight / 35;
		age10ToggleParams.gravity = Gravity.CENTER;
		age10Toggle.setGravity(Gravity.CENTER);
		age10Toggle.setText("");
		age10Toggle.setTextOff("");
		age10Toggle.setTextOn("");

		// The starting asset matches what onCheckedChanged applies to an unchecked age toggle, so
		// the picture is consistent before any event.
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_checkbox_checked.png"));
		age10Toggle.setBackgroundDrawable(backgroundDrawable);

		age10Cell.addView(age10Toggle, age10ToggleParams);
		age10Label = new TextView(context);
		age10Label.setText("10대");
		age10Label.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams age10LabelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		age10LabelParams.gravity = Gravity.CENTER;

		age10Cell.addView(age10Label, age10LabelParams);

		age20Cell = new LinearLayout(context);
		age20Cell.setGravity(Gravity.LEFT);
		age20CellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 20f);
		age20CellParams.gravity = Gravity.LEFT;
		age20Toggle = new ToggleButton(context);// 토글버튼
		age20Toggle.setId(2583);
		age20Toggle.setOnCheckedChangeListener(this);
		age20Toggle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams age20ToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age20ToggleParams.width = screenWidth / 20;
		age20ToggleParams.height = screenHeight / 35;
		age20ToggleParams.gravity = Gravity.CENTER;
		age20Toggle.setText("");
		age20Toggle.setTextOff("");
		age20Toggle.setTextOn("");

		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_checkbox_checked.png"));
		age20Toggle.setBackgroundDrawable(backgroundDrawable);

		age20Cell.addView(age20Toggle, age20ToggleParams);
		age20Label = new TextView(context);
		age20Label.setText("20대");
		age20Label.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams age20LabelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		age20LabelParams.gravity = Gravity.CENTER;

		age20Cell.addView(age20Label, age20LabelParams);

		age30Cell = new LinearLayout(context);
		age30Cell.setGravity(Gravity.LEFT);
		age30CellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 20f);
		age30CellParams.gravity = Gravity.LEFT;
		age30Toggle = new ToggleButton(context);// 토글버튼
		age30Toggle.setId(2584);
		age30Toggle.setOnCheckedChangeListener(this);
		age30Toggle.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams age30ToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age30ToggleParams.width = screenWidth / 20;
		age30ToggleParams.height = screenHeight / 35;
		age30ToggleParams.gravity = Gravity.CENTER;
		age30Toggle.setText("");
		age30Toggle.setTextOff("");
		age30Toggle.setTextOn("");

		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_checkbox_checked.png"));
		age30Toggle.setBackgroundDrawable(backgroundDrawable);

		age30Cell.addView(age30Toggle, age30ToggleParams);
		age30Label = new TextView(context);
		age30Label.setText("30대");
		age30Label.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams age30LabelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		age30LabelParams.gravity = Gravity.CENTER;

		age30Cell.addView(age30Label, age30LabelParams);

		age40Cell = new LinearLayout(context);
		age40Cell.setGravity(Gravity.LEFT);
		age40CellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 20f);
		age40CellParams.gravity = Gravity.LEFT;
		age40Toggle = new ToggleButton(context);// 토글버튼
		age40Toggle.setId(2585);
		age40Toggle.setOnCheckedChangeListener(this);
		age40Toggle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams age40ToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age40ToggleParams.width = screenWidth / 20;
		age40ToggleParams.height = screenHeight / 35;
		age40ToggleParams.gravity = Gravity.CENTER;
		age40Toggle.setText("");
		age40Toggle.setTextOff("");
		age40Toggle.setTextOn("");

		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_checkbox_checked.png"));
		age40Toggle.setBackgroundDrawable(backgroundDrawable);

		age40Cell.addView(age40Toggle, age40ToggleParams);
		age40Label = new TextView(context);
		age40Label.setText("40대");
		age40Label.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams age40LabelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		age40LabelParams.gravity = Gravity.CENTER;

		age40Cell.addView(age40Label, age40LabelParams);

		age50Cell = new LinearLayout(context);

		age50Cell.setGravity(Gravity.LEFT);
		age50CellParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 20f);
		age50CellParams.gravity = Gravity.LEFT;
		age50Toggle = new ToggleButton(context);// 토글버튼
		age50Toggle.setId(2586);
		age50Toggle.setOnCheckedChangeListener(this);
		age50Toggle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams age50ToggleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		age50ToggleParams.width = screenWidth / 20;
		age50ToggleParams.height = screenHeight / 35;
		age50ToggleParams.gravity = Gravity.CENTER;
		age50Toggle.setText("");
		age50Toggle.setTextOff("");
		age50Toggle.setTextOn("");

		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"btn_checkbox_checked.png"));
		age50Toggle.setBackgroundDrawable(backgroundDrawable);

		age50Cell.addView(age50Toggle, age50ToggleParams);
		age50Label = new TextView(context);
		age50Label.setText("50대");
		age50Label.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams age50LabelParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		age50LabelParams.gravity = Gravity.CENTER;
		age50Cell.addView(age50Label, age50LabelParams);

		// Exclusive group for onCheckedChanged; at most one age band stays checked after a check
		// event.
		ageToggles = new ToggleButton[] { age10Toggle, age20Toggle,
				age30Toggle, age40Toggle, age50Toggle };

		// theme section

		themeSection = new LinearLayout(context);
		themeSection.setOrientation(LinearLayout.VERTICAL);
		themeSectionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 30f);
		themeSectionParams.topMargin = 20;
		themeLabel = new TextView(context);
		themeLabel.setText("관심 테마 설정");
		themeLabel.setTextColor(Color.BLACK);
		themeLabel.setTextSize(15);
		themeLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		themeSection.addView(themeLabel);

		themeBox = new LinearLayout(context);
		themeBox.setOrientation(LinearLayout.VERTICAL);
		themeBox.setPadding(15, 20, 15, 20);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"bg_setting_3.png"));
		themeBox.setBackgroundDrawable(backgroundDrawable);
		themeBoxParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		themeBoxParams.topMargin = 15;

		// region section
		regionSection = new LinearLayout(context);
		regionSection.setOrientation(LinearLayout.VERTICAL);
		regionSectionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 40f);
		regionSectionParams.topMargin = 15;

		regionLabel = new TextView(context);
		regionLabel.setText("선호 지역");
		regionLabel.setTextColor(Color.BLACK);
		regionLabel.setTextSize(15);
		regionLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		regionSection.addView(regionLabel);

		regionBox = new LinearLayout(context);
		regionBox.setPadding(15, 20, 15, 20);
		regionBox.setOrientation(LinearLayout.VERTICAL);
		regionBox.setGravity(Gravity.CENTER);
		backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
				"bg_setting_3.png"));
		regionBox.setBackgroundDrawable(backgroundDrawable);
		regionBoxParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Must exist before the theme callback appends to it.
		themeNames = new ArrayList<String>();
		downloader = new JsonDownLoader();
		// Only the theme list is requested here. The region request is issued only from the theme
		// callback, so theme results are always handled before region results.
		downloader.onJsonDownLoadUrl(HTTPURL.SETTING + "1", "thema");

		downloader.setHandler(this);

	}

	/**
	 * Handles the two category tags issued by this class, "thema" and "region". Each array element
	 * is turned back into a string and re-parsed as a JSONObject, then its name field is read. An
	 * element that fails to parse or lacks the key is printed and skipped, so the toggle count
	 * equals the names read, not result.length().
	 */
	@SuppressLint("NewApi")
	@Override
	public void onJsonDownloadFinished(String category, JSONArray result) {

		JSONObject jsonObject;
		regionNames = new ArrayList<String>();
		if (category.equals("thema")) {
			for (int i = 0; i < result.length(); i++) {
				try {
					jsonObject = new JSONObject(result.get(i).toString());
					String name = jsonObject.getString("thema_name");
					themeNames.add(name);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			themeToggles = new ToggleButton[themeNames.size()];
			addOptionRows(themeNames, themeBox, themeSection, "theme");
			// A fresh downloader carries the second request, started only after the theme grid is
			// built.
			downloader = new JsonDownLoader();
			downloader.onJsonDownLoadUrl(HTTPURL.SETTING + "2", "region");
			downloader.setHandler(this);
		} else if (category.equals("region")) {
			for (int i = 0; i < result.length(); i++) {
				try {
					jsonObject = new JSONObject(result.get(i).toString());
					String name = jsonObject.getString("location_name");
					regionNames.add(name);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			regionToggles = new ToggleButton[regionNames.size()];
			addOptionRows(regionNames, regionBox, regionSection, "region");

			// bottom menu bar

			bottomBar = new LinearLayout(context);

			// The bottom bar holds the previous button (id 1001) and OK button (id 1000), 40
			// pixels apart; getChangeIcon receives the pressed and normal asset names.
			bottomBar.setOrientation(LinearLayout.HORIZONTAL);
			bottomBar.setGravity(Gravity.CENTER);
			backgroundDrawable = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context,
					"bar_menu.png"));
			bottomBar.setBackgroundDrawable(backgroundDrawable);
			barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					0, 7f);

			barParams.gravity = Gravity.CENTER;
			prevButton = new Button(context);
			prevButton.setBackgroundDrawable(StaticFunction.getChangeIcon(
					context, "btn_before_pressed.png",
					"btn_before_normal.png"));
			prevButton.setText("");
			prevButton.setId(1001);
			prevButton.setOnClickListener(this);
			bottomBar.addView(prevButton);
			LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			okParams.leftMargin = 40;
			okButton = new Button(context);
			okButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context,
					"btn_ok_pressed.png", "btn_ok_normal.png"));
			okButton.setText("");
			okButton.setId(1000);
			okButton.setOnClickListener(this);
			bottomBar.addView(okButton, okParams);

			// add layouts
			genderRow.addView(maleCell, maleCellParams);
			// The rows, sections and root are attached only here, after both grids are built, so
			// the tree is complete when setContentView runs.
			genderRow.addView(femaleCell, femaleCellParams);
			ageRow.addView(age10Cell, age10CellParams);
			ageRow.addView(age20Cell, age20CellParams);
			ageRow.addView(age30Cell, age30CellParams);
			ageRow.addView(age40Cell, age40CellParams);
			ageRow.addView(age50Cell, age50CellParams);

			basicInfoSection.addView(basicInfoBox, basicInfoBoxParams);
			basicInfoBox.addView(genderRow, genderRowParams);
			basicInfoBox.addView(ageRow, ageRowParams);

			contentLayout.addView(basicInfoSection, basicInfoSectionParams);
			contentLayout.addView(themeSection, themeSectionParams);
			contentLayout.addView(regionSection, regionSectionParams);

			// The root gets its three bands only now, so none of this layout is shown until the
			// region download has been handled.
			rootLayout.addView(titleBar, titleBarParams);
			rootLayout.addView(contentLayout, contentParams);
			rootLayout.addView(bottomBar, barParams);
			setContentView(rootLayout, rootParams);

			// Defaults are applied once the views are live. Checking male and age30 runs
			// onCheckedChanged, which unchecks their group peers and sets the on images; every
			// theme and region toggle is checked, so each shows btn_checkbox_normal.png.
			maleToggle.setChecked(true);
			age30Toggle.setChecked(true);
			for (int i = 0; i < themeToggles.length; i++) {
				themeToggles[i].setChecked(true);
			}

			for (int i = 0; i < regionToggles.length; i++) {
				regionToggles[i].setChecked(true);
			}

		}

	}

	/**
	 * Object results are not used by this screen; only the array form builds the layout.
	 */
	@Override
	public void onJsonDownloadFinished(String category, JSONObject result) {

	}

	@Override
	public boolean onJsonError(String category, Object error) {
		return false;
	}

	/**
	 * Unchecks every button in toggleList except the one with currentId, which is left as is.
	 * onCheckedChanged calls it only when a group member becomes checked.
	 */
	public void setToggleOffOther(int currentId, ToggleButton[] toggleList) {
		for (ToggleButton toggle : toggleList) {
			if (toggle.getId() != currentId) {
				toggle.setChecked(false);
			}
		}
	}
}
