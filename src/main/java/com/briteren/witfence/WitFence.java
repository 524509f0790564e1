/*
 * Starts the SDK. Construction saves the host package name to the private "Setting" preferences
 * and to StaticID. startSDK then stops the ReceiverFence service, saves the registration code as
 * "appcode", and launches InitActivity.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.briteren.witfence.service.ReceiverFence;

public class WitFence {
	
	private Context context;
	private DBManager dbManager;
	
	private SharedPreferences settings;
	private String logTag = "WitFence";
	
	public WitFence(Context context){
		
		this.context = context;
		
		this.dbManager = new DBManager(context);
		
		// Every construction rewrites "apppackage" and StaticID.APP_PACKAGE.
		settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		//패키지명을 preference에 저장합니다
		editor.putString("apppackage", context.getPackageName());
		//커밋은 저장 반드시 해주어야함 => 안해주면 사라짐
		editor.commit();
		//패키지명을 StaticID.APP_PACKAGE에도 넣어줍니다.
		StaticID.APP_PACKAGE = context.getPackageName();
	}
	
	@SuppressLint("CommitPrefEdits")
	public void startSDK(Context context, String regNo){
		Log.i(logTag, "startSDK");
		
		//서비스 중지
		context.stopService(new Intent(context, ReceiverFence.class));
		
		// Preferences are fetched again from the context passed to this method, not the
		// constructor's context, though both open the same "Setting" file.
		settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("appcode", regNo);
		// commit() writes synchronously, so appcode is saved before InitActivity starts and reads
		// it.
		editor.commit();
		
        Intent intent = new Intent(context, InitActivity.class);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from such a context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
		
	}
}
