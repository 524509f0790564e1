package com.briteren.witfence;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.briteren.witfence.cjylibrary.CJY_Function;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared across screens; the only state kept here is PACKAGE_NAME.
 */
public class StaticFunction {

	public static String TAG = "StaticFunction";
	public static String PACKAGE_NAME = "";
	
	//정적 함수 : 클릭을 구분함으로써 어디서나 사용할 수 있도록 한 함수
	public static StateListDrawable getChangeIcon(Context context, String mouse, String mouseExit){
		//StateListDrawable => 소스상에서 이미지 변경을 가능하게 하는 객체
		StateListDrawable drawable = new StateListDrawable();
		//BitmapDrawable 형태로 assets폴더에 있는 이미지 파일을 가져옵니다
		BitmapDrawable mouseClick = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, mouse));
		//클릭시 상태
		int pressed = android.R.attr.state_pressed;
		//pressed 이벤트 : mouseClick 이미지가 보여집니다
		drawable.addState(new int[]{pressed}, mouseClick);
		 
		// StateListDrawable uses the first matching entry and the empty state set matches every
		// state, so this default must be added after the pressed entry.
		BitmapDrawable mouseClickExit = new BitmapDrawable(CJY_Function.getBitmapFromAsset(context, mouseExit));
		//state_empty=기본 상태를 의미 
		//기본 상태 : mouseClickExit 이미지가 보여집니다
		drawable.addState(new int[0], mouseClickExit);
		
		return drawable;
	}
	
	public static String getTime(){
		// Output looks like yyyy-MM-dd_HH:mm:ss, with an underscore between date and time, in the
		// device's default time zone. A new formatter per call avoids sharing SimpleDateFormat,
		// which is not thread-safe.
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		//현재 시간 (밀리세컨드 단위)
		long dateTime = System.currentTimeMillis(); 
		//현재 시간값을 형식에 맞게 바꾸는 과정
		String nowTime = timeformat.format(new Date(dateTime));
		
		return nowTime;
	}
	
	/**
	 * type 1 returns the hour (0-23) and type 2 the minute (0-59). Only these two values are
	 * handled.
	 */
	public static int getCurrentTime(int type){
		SimpleDateFormat time = 
				(type == 1) 
				? ( new SimpleDateFormat("HH") ) 
				: ( (type == 2) ? ( new SimpleDateFormat("mm") ) : null );
		
		long dateTime = System.currentTimeMillis(); 
		int value = Integer.parseInt(time.format(new Date(dateTime)));
		
		return value;
	}
	
	/**
	 * Fills PACKAGE_NAME, which stays empty until this is called.
	 */
	public static void setPackageName(Context context){
		PACKAGE_NAME = context.getPackageName();
		Log.i("contentpro", "static f : "+PACKAGE_NAME);
	}
	
	public static String getPhoneNum(Context context){
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String telNumber = telManager.getLine1Number();
		//핸드폰 번호를 가져옴 : 11자리보다 길면 국가번호(+82)가 붙은 것으로 보고 앞 3자리를 0으로 바꿉니다
		String tempNum = "";
		String phoneNum = "";
		
		if(telNumber != null){
			// Example: the 13-character "+821012345678" loses its first three characters and gains
			// "0", giving "01012345678". Anything of 11 characters or fewer, including an empty
			// string, is returned as is.
			if(telNumber.length() > 11){
				tempNum =  telNumber.substring(3, telNumber.length());
				phoneNum = "0" + tempNum;
			}else{
				phoneNum = telNumber;
			}
		}else{
			//번호를 가져올 수 없을 때 대신 쓰는 값
			phoneNum ="01099999999"; 
		}
		
		return phoneNum; 
		
	}
		
}
