/*
 * Registers a list of geofences with the location services client and reports the outcome through
 * local broadcasts. addGeofences stores the list, marks work in progress and connects. onConnected
 * starts high-accuracy location updates, whose listener only logs positions, then registers the
 * geofences with a PendingIntent that starts ReceiveTransitionsIntentService. onAddGeofencesResult
 * writes a status file on success, broadcasts the result and disconnects, which clears the flag.
 * onDisconnected drops the client, so the next request builds a new one.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationClient.OnAddGeofencesResultListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationStatusCodes;
import com.briteren.witfence.utils.FileUtils;

import java.util.List;

/**
 * 앱에서 사용하는 지오펜스를 추가하는 역할을 한다.
 * 
 */
public class GeofenceRequester implements ConnectionCallbacks,
                                      OnConnectionFailedListener,
                                      OnAddGeofencesResultListener{
   // 현재 액티비티 context
   private final Context context;
   // 지오펜스 전환 이벤트를 받을 PendingIntent
   private PendingIntent requestIntent;
   // 지오펜스를 갖고 있는 리스트
   private List<Geofence> geofences;
   //구글 플레이 서비스 클라이언트 object
   private LocationClient client;
   /**
    * Set by addGeofences and cleared by disconnectClient, onDisconnected and onConnectionFailed;
    * while true, addGeofences throws UnsupportedOperationException.
    */
   private boolean inProgress;
   /**
    * Built with the client in getClient and read in onConnected, which only follows connectClient,
    * so it is set by then.
    */
   private LocationRequest locationRequest;
	String tag = "GeofenceRequester";
   
   public GeofenceRequester(Context context){
     this.context = context;
     requestIntent = null;
     client = null;
     // 처리의 상태를 나타낸다.
     inProgress = false;
   }
   
   
   //클라이언트 접속
   private void connectClient(){
     getClient().connect();
   }
   
   /**
    * Each new client also gets a new LocationRequest: high accuracy, a preferred 5000 ms interval
    * and a 1000 ms floor. Updates can therefore arrive as often as once a second when other
    * requests supply them.
    */
   private GooglePlayServicesClient getClient(){
     if(client == null){
      client = new 
       LocationClient(context, this, this);

      locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5000); // 위치가 달랐을 때, 업데이트 되는 주기는 5초 후이다.
		locationRequest.setFastestInterval(1000);


	}

     return client;
   }

  /**
   * Runs only from onConnected, where the client is connected; storing the intent lets later calls
   * reuse it.
   */
  private void registerGeofences() {
    requestIntent = getOrCreateRequestIntent();
    client.addGeofences(geofences, requestIntent, this);
   
  }
  // 클라이언트와의 연결 끊기
   private void disconnectClient(){
     inProgress = false;
     getClient().disconnect();
   }
   
   /**
    * With request code 0 and FLAG_UPDATE_CURRENT, each call yields a PendingIntent for the same
    * service intent, so registration and getRequestPendingIntent match. A newly built intent is
    * not cached here; only registerGeofences stores it.
    */
   private PendingIntent getOrCreateRequestIntent(){
     if(requestIntent != null){
       return requestIntent;
     } else{
		 Log.i(tag,"here100");
      Intent intent = new Intent(context,ReceiveTransitionsIntentService.class);
		 return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
     }
   }
   // 지오펜스를 추가하는 역할을 하는 함수. param 으로 geofence list 를 넘김.
   public void addGeofences(List<Geofence> geofences){
     if(inProgress){
       throw new UnsupportedOperationException();
     }
     // The caller's list is kept by reference and read once the connection completes.
     this.geofences = geofences;
     inProgress = true;
     connectClient();
   }
   // 액티비티의 사용의 상태 값을 읽는다
   public boolean getInProgressFlag(){
     return inProgress;
   }
   // 지오펜스 생성을 위한 PendingIntent 리턴
   public PendingIntent getRequestPendingIntent(){
     return getOrCreateRequestIntent();
   }
  // 지오펜스 생성 결과를 브로드캐스트한다
  @Override
  public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
    Intent intent = new Intent();
    
    // Only success writes geofence_status.txt through FileUtils; a failure is logged and broadcast
    // only.
    if(statusCode == LocationStatusCodes.SUCCESS){
      Log.d("Geofence Detection", "Add Geofences: Success GeofenceRequest");
      String status = "GeofenceRequester | LocationStatusCode: "
      				+ "Add Geofences: Success GeofenceRequest";
		FileUtils.writeFile("geofence_status.txt",status);

      intent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_ADDED");
      intent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES").
      putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS",
          "Add Geofences: Success GeofenceRequest");
    } else{
       // if adding the geofence failed write errorlog
       Log.e("Geofence Detection", "Add Geofences: Failure");
      intent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_ERROR");
      intent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES").
      putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS", "Add Geofences: Failure");
    }
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    // Disconnecting clears inProgress, so addGeofences may be called again.
    disconnectClient();
    
  }
  
  @Override
  public void onConnected(Bundle connectionHint) {
	  	// Update requests need a connected client, which this callback guarantees; each connection
	  	// registers a new LocationLogListener.
	  	client.requestLocationUpdates(locationRequest, new LocationLogListener());
    Log.d("Geofence Detection", "Client Connected");
    registerGeofences();
  }

  @Override
  public void onConnectionFailed(ConnectionResult errorCode) {
    // Clearing the flag allows a retry. 9000 is the request code returned to the Activity, and the
    // cast throws if context is not one.
    inProgress = false;
    if(errorCode.hasResolution()){
      try{
        // Start an Activity that tries to resolve the error
        errorCode.startResolutionForResult((Activity)context, 9000);
      } catch(IntentSender.SendIntentException e){
        e.printStackTrace();
      }
    } else{
        // broadcast intent 를 이용하여 에러 종류를 알려준다
        Intent errorIntent = new Intent("edu.bsu.android.apps.geofence.ACTION_CONNECTION_ERROR");
        errorIntent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES").
        putExtra("edu.bsu.android.apps.geofence.EXTRA_CONNECTION_ERROR_CODE", errorCode.getErrorCode());
        LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
      }
  }

  @Override
  public void onDisconnected() {
    inProgress = false;
    Log.d("Geofence Detection", "Client disconnected");
    client = null;
    
  }
  
  
  public void setInProgressFlag(boolean flag){
    inProgress = flag;
  }

	/**
	 * Logs each received position under the outer class's tag and does nothing else with it.
	 */
	public class LocationLogListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location) {
			Log.i(tag, "haha : " + location.getLatitude() + " : " + location.getLongitude());
		}

	}

}
