/*
 * Removes geofences through the location services client asynchronously, either by a list of
 * request ids or by the PendingIntent used to register them. A public remove method records the
 * target and the removal type, then connects. onConnected runs the removal, and the matching
 * result callback sends a local success or error broadcast before disconnecting. A connection
 * failure either starts a resolution activity, which needs the context to be an Activity, or
 * broadcasts the error code. While inProgress is set the remove methods throw; here it is set only
 * through setInProgressFlag, and disconnects and connection failures clear it.
 */
package com.briteren.witfence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener;
import com.google.android.gms.location.LocationStatusCodes;
import com.briteren.witfence.utils.GeofenceUtils;

import java.util.List;

/**
 * 앱에서 등록한 지오펜스를 제거하는 역할을 한다.
 *
 */
public class GeofenceRemover implements ConnectionCallbacks,
                                        OnConnectionFailedListener,
                                        OnRemoveGeofencesResultListener {
   // 지오펜스 의 있는 액티비티 context 를 저장
   private final Context context;
   /**
    * Target for INTENT removal; disconnectClient cancels it after that removal reports back.
    */
   private PendingIntent intent;
   //구글 플레이 서비스 클라이언트 객체
   private LocationClient client;
   private boolean inProgress;
   // 제거할 지오펜스 ID 리스트
   private List geofenceIds;
   // 제거 방식 (INTENT 또는 LIST)
   private GeofenceUtils.REMOVE_TYPE removeType;

   /**
    * No connection opens here; the client is created on the first remove call.
    */
   public GeofenceRemover(Context context){
     this.context = context;
      
     // Initialize flags
     geofenceIds = null;
     client = null;
     inProgress = false;
   }

   /**
    * Removes geofences by the pending intent or by the list of ids,
    * depending on the remove type.
    */
   private void removeRegisteredGeofences(){
     // Both remove methods set removeType before connecting, so it is known by the time
     // onConnected calls this.
     switch (removeType){
      case INTENT:
        // The outcome arrives in onRemoveGeofencesByPendingIntentResult on this object.
        client.removeGeofences(intent, this);
        break;
      case LIST:
        // The outcome arrives in onRemoveGeofencesByRequestIdsResult.
        client.removeGeofences(geofenceIds, this);
        break;
     }
   }
   
   private void connectClient(){
     getClient().connect();
   }
   
   /**
    * Creates the client on first use with this object as both listeners; onDisconnected clears it,
    * so a later request builds a fresh client.
    */
   private GooglePlayServicesClient getClient(){
     if(client == null){
       client = new LocationClient(context, this, this);
 
    }
     return client;
   }
   // 클라이언트와의 연결 끊기
   private void disconnectClient(){
     inProgress = false;
     getClient().disconnect();
     // Only INTENT removal cancels the stored intent, so it cannot be sent again; LIST removal
     // leaves the field as it was.
     if(removeType == GeofenceUtils.REMOVE_TYPE.INTENT){
      intent.cancel();
     }
   }
   // 진행 중 플래그를 반환한다
   public boolean getInProgressFlag(){
     return inProgress;
   }

   //콜백 메소드
   @Override
  public void onConnected(Bundle dataBundle) {
    Log.d("Geofence Detection", "Client connected");
    // Removal can only start here, once the client is connected.
    removeRegisteredGeofences();
    
  }

  @Override
  public void onConnectionFailed(ConnectionResult errorCode) {
    inProgress = false;
    if(errorCode.hasResolution()){
      // 해결 가능한 오류면 해결 액티비티를 시작한다
      try{
        // 9000 is the request code the activity receives in onActivityResult; the cast throws
        // ClassCastException if context is not an Activity.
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
    // Clearing the client makes getClient build a new one for the next request.
    client = null;
    
  }

  @Override
  public void onRemoveGeofencesByPendingIntentResult(int statuscode,
      PendingIntent intent) {
    // create a data intent for broadcast
    Intent broadcastIntent = new Intent();
    // 결과값에 따라 다른 액션을 브로드캐스트한다.
    if(statuscode == LocationStatusCodes.SUCCESS){
      Log.d("Geofence Detection", "Removing all geofences succeeded.");
      broadcastIntent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_DELETED");
      broadcastIntent.putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS", 
        "Removing all geofences succeeded.");
    } else{
      // Any status other than SUCCESS is reported as an error.
      Log.e("Geofence Detection", "Removing all geofences failed");
      broadcastIntent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_ERROR");
      broadcastIntent.putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS",
        "Removing all geofences failed");
    }
    // LocalBroadcastManager delivers only to receivers registered in this app.
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    disconnectClient();
  }
  
  @Override
  public void onRemoveGeofencesByRequestIdsResult(int statusCode,
      String[] geofenceRequestIds) {
    // This local intent hides the PendingIntent field of the same name; unlike the by-intent
    // result, it also carries the location services category.
    Intent intent = new Intent();
    if(statusCode == LocationStatusCodes.SUCCESS){
      Log.d("Geofence Detection", "Removing geofences by request ids succeeded");
       intent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_DELETED");
       intent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES").
       putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS",
          "Removing geofences by request ids succeeded");
    } else{
      Log.e("Geofence Detection", "Removing geofences by request id failed");
     intent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_ERROR");
     intent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES")
     .putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS",
                  "Removing geofences by request id failed");
    }
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    disconnectClient();
  }
  // 진행 중 플래그를 설정한다
 public void setInProgressFlag(boolean flag){
   inProgress = flag;
 }
 
 
 // geofences 를 제거한다
 public void removeGeofencesById(List<String> geofenceIds){
   // A null or empty list is rejected before any field changes.
   if(geofenceIds ==null || geofenceIds.size() == 0){
     throw new IllegalArgumentException();
   }
   if(inProgress){
     throw new UnsupportedOperationException();
   }
   removeType = GeofenceUtils.REMOVE_TYPE.LIST;
   // The caller's list itself is kept, not a copy, until onConnected uses it.
   this.geofenceIds = geofenceIds;
   connectClient();
 }
 // pendingintent 로 등록된 지오펜스를 제거한다
 public void removeGeofencesByIntent(PendingIntent requestIntent){
   if(inProgress){
     throw new UnsupportedOperationException();
   }
   removeType = GeofenceUtils.REMOVE_TYPE.INTENT;
   intent = requestIntent;
   connectClient();
 }
 
}
