/*
 * Runs as an Android service that, on each start command, loads settings and helpers, copies a
 * bundled sound.mp3 from assets to external storage if absent, then chains two JSON downloads. The
 * coupon callback starts one DownTask per parsed entry, then requests geofence data. The geofence
 * callback stores, updates or deletes each fence in DBManager by its state and registers the
 * active ones through GeofenceRequester. The callbacks use the context, dbManager and
 * geofenceRequester fields set in onStartCommand, so they depend on it having run first.
 */
package com.briteren.witfence.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.briteren.witfence.DBManager;
import com.briteren.witfence.GeofenceRequester;
import com.briteren.witfence.HTTPURL;
import com.briteren.witfence.StaticFunction;
import com.briteren.witfence.StaticID;
import com.briteren.witfence.cjylibrary.DownTask;
import com.briteren.witfence.cjylibrary.JsonDownLoader;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;
import com.briteren.witfence.object.SimpleGeofence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverFence extends Service implements
		JsonDownLoaderHandler {

	private String tag = "ReceiverFence";

	/**
	 * Raw list of built Geofence objects, cleared and refilled on each geofence response and
	 * handed whole to addGeofences.
	 */
	private List geofences = new ArrayList();
	private GeofenceRequester geofenceRequester;
	private Context context;
	private JsonDownLoader jsonDownLoader;
	private ArrayList coupons;
	private DBManager dbManager;
	private SharedPreferences preferences;
	
	/**
	 * Geofence lifetime in milliseconds: 1000 * 60 * 60 * 12 = 43,200,000, which is 12 hours. The
	 * L suffix keeps the product in long.
	 */
	private long expirationDuration = 1000L * 60 * 60 * 12;
	
	/**
	 * onStartCommand replaces this context with the application context, so a value stored here
	 * lasts only until the first start.
	 */
	public ReceiverFence(Context context) {
		this.context=context;
		Log.i("start2", "Service Start");
	}
	
	/**
	 * No-argument constructor the platform calls when it creates the service.
	 */
	public ReceiverFence() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is used only through start
		// commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("start", "Service Start");
		
		// Reassigned on every start, so the helpers built below and later callbacks use the
		// application context.
		this.context = getApplicationContext();

		preferences = context.getSharedPreferences("Setting", Context.MODE_PRIVATE); 
		// Copies the saved package name into a global static; an absent key yields the empty
		// string.
		StaticID.APP_PACKAGE = preferences.getString("apppackage", "");
		dbManager = new DBManager(context);
		geofenceRequester = new GeofenceRequester(context);
		// Resets the in-progress flag on the fresh requester before the geofence callback calls
		// addGeofences.
		geofenceRequester.setInProgressFlag(false);
		
		// Only a run where the file is absent copies the asset; an IOException is printed and the
		// service carries on.
		File file = new File(Environment.getExternalStorageDirectory()+"/.WitfenceSDK/sound.mp3");
		
		if(!file.exists()){
			//alarm sound
			try {
				InputStream myInput; //assets directory안의 mp3파일을 가져오기 위한 input stream 변수
				FileOutputStream myOutput; //file writer 변수
				myInput = getAssets().open("sound.mp3"); // assets폴더안의 mp3파일을 input stream 에 연결
				byte[] buffer = new byte[myInput.available()]; //input stream 크기만큼 byte 배열 선언
				myOutput = new FileOutputStream(file); // file writer 생성
				int length = myInput.read(buffer); //buffer에 읽어들인 stream을 넣고 길이를 저장
				while (length != -1) { 
					myOutput.write(buffer, 0, length); // 읽어들인 데이터를 파일에 쓴다.
					length = myInput.read(buffer);
				}
				myInput.close();
				myOutput.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// The first ten characters of StaticFunction.getTime() are logged and sent as the now
		// query value; substring(0, 10) throws StringIndexOutOfBoundsException if that string is
		// shorter than ten.
		Log.i(tag, StaticFunction.getTime().substring(0, 10));
		jsonDownLoader= new JsonDownLoader();
		// The tag "coupon" comes back with the response and selects the coupon branch in the array
		// callback.
		jsonDownLoader.onJsonDownLoadUrl(HTTPURL.GET_POPUP + "?now="
				+ StaticFunction.getTime().substring(0, 10)+"&version="+StaticID.SDK_VERSION, "coupon");
		jsonDownLoader.setHandler(this);

		// Returns the default start mode from Service.onStartCommand.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onJsonError(String type, Object error) {
	
		
		// Errors are ignored, so a failed coupon request never triggers the geofence request.
		return false;
	}

	/**
	 * Object responses are dropped, so neither branch of the array callback runs for them.
	 */
	@Override
	public void onJsonDownloadFinished(String type, JSONObject object) {

	}

	@Override
	public void onJsonDownloadFinished(String type, JSONArray array) {

		// Dispatches on the tag given with each request; any other tag does nothing.
		if (type.equals("geofence")) {
			geofences.clear();
			for (int i = 0; i < array.length(); i++) {
				// Declared outside the try so the fence is still built after a JSONException:
				// fields read before the failing key keep parsed values, the rest keep these
				// initial ones, and state stays null.
				long fid = 0;
				int nid = 0;
				double lat = 0;
				double lng = 0;
				float radius = 0;
				String fname = null;
				int region = 0;
				int thema = 0;
				int age = 0;
				int sex = 0;
				String state = null;
				String regdate = null;

				try {
					JSONObject object = new JSONObject(
							array.get(i).toString());
					fid = Long.parseLong(object.getString("fid"));
					nid = Integer.parseInt(object.getString("id"));
					fname = object.getString("fname");
					lat = Double.parseDouble(object.getString("lat"));
					lng = Double.parseDouble(object.getString("lng"));
					radius = Float.parseFloat(object.getString("radius"));
					region = Integer.parseInt(object.getString("region"));
					thema = Integer.parseInt(object.getString("thema"));
					age = Integer.parseInt(object.getString("age"));
					sex = Integer.parseInt(object.getString("sex"));
					state = object.getString("state");
					regdate = object.getString("regdate");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				SimpleGeofence fence = new SimpleGeofence();
				fence.setId(fid);
				fence.setLatitude(lat);
				fence.setLongitude(lng);
				fence.setRadius(radius);
				fence.setName(fname);
				fence.setExpirationDuration(expirationDuration);
				// Every fence watches both entry and exit, whatever the server sent.
				fence.setTransitionType(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);

				// Only state Y fences are stored and registered. Any other state, or none, deletes
				// the stored row.
				if ("Y".equals(state)) {
					// fid is narrowed to int for DBManager, so a value above Integer.MAX_VALUE
					// wraps, e.g. 2147483648 becomes -2147483648.
					if (dbManager.findFence((int) fid))
						dbManager.updateFence((int) fid, fname, lat, lng, radius,
								region, thema, age, sex, state, regdate);
					else {
						dbManager.insertGeofence_fences((int) fid, fname, lat, lng,
								radius, region, thema, age, sex, state,
								regdate);
					}
					// Only state Y fences join the list, so other fences are not registered by
					// this call.
					geofences.add(fence.toGeofence());
				} else if (dbManager.findFence((int) fid)) {
					dbManager.deleteFence((int) fid);
				}

			}

			// Runs whenever the response had entries, even if none was in state Y and the list is
			// empty; an empty array skips registration.
			if(array.length() > 0)
				geofenceRequester.addGeofences(geofences);
			

			Log.i(tag,
					"time : " + StaticFunction.getTime().substring(0, 10));
		} else if (type.equals("coupon")) {
			coupons = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = new JSONObject(
							array.get(i).toString());
					int fid = Integer.parseInt(object.getString("fid"));
					int nid = Integer.parseInt(object.getString("nid"));
					String notitype = object.getString("notitype");
					String notiimg = object.getString("notiimg");

					Log.i(tag, "down img : " + notiimg);
					// Each parsed entry starts a DownTask with its image URL, ids, type, DBManager
					// and context; nothing here waits for it to finish.
					new DownTask(notiimg, fid, nid, notitype, dbManager,
							context).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Set once every parsed entry has had its DownTask started.
			StaticID.END_DOWNLOAD = true;
			dbManager.insertAllCoupon(coupons);
			
			// The geofence request is chained only from a coupon response, with the now and
			// version values computed afresh.
			jsonDownLoader = new JsonDownLoader();
			jsonDownLoader.onJsonDownLoadUrl(HTTPURL.GET_GEOFENCE + "?now="
					+ StaticFunction.getTime().substring(0, 10)+"&version="+StaticID.SDK_VERSION, "geofence");
			jsonDownLoader.setHandler(this);
			
		}

	}

}
