/*
 * Working replacement for Play services' LocationClient of its era, which can't be had here. It
 * hands on to Android's LocationManager. Geofences are kept with their PendingIntent and outlive
 * the client, as with the real service; each GPS fix is checked against them until they expire,
 * and an entry or exit goes out through the fence's PendingIntent with extras that the static
 * readers below read back. Switching the provider off sends an error to each kept PendingIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {

	private static final String EXTRA_TRANSITION = "com.google.android.gms.location.TRANSITION";
	private static final String EXTRA_IDS = "com.google.android.gms.location.TRIGGERING_IDS";
	private static final String EXTRA_LOCATION = "com.google.android.gms.location.TRIGGERING_LOCATION";
	private static final String EXTRA_ERROR = "com.google.android.gms.location.ERROR_CODE";
	/** Sent when the provider is switched off: the "service disabled" connection error. */
	private static final int PROVIDER_DISABLED = 3;

	/** What the phone's location service keeps: the fences and the LocationManager they watch. */
	private static final List<KeptFence> fences = new ArrayList<KeptFence>();
	private static LocationManager fenceManager;
	private static Context fenceContext;

	private static final android.location.LocationListener fenceWatcher = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			checkFences(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (KeptFence fence : new ArrayList<KeptFence>(fences)) {
				send(fence.intent, new Intent().putExtra(EXTRA_ERROR, PROVIDER_DISABLED));
			}
		}
	};

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final LocationManager locationManager;
	private final List<android.location.LocationListener> updates = new ArrayList<android.location.LocationListener>();

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	/** Stops this client's location updates; the geofences stay with the service. */
	@Override
	public void disconnect() {
		for (android.location.LocationListener update : updates) {
			locationManager.removeUpdates(update);
		}
		updates.clear();
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener update = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		updates.add(update);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, update,
				Looper.getMainLooper());
	}

	public void addGeofences(List<Geofence> geofences, PendingIntent intent,
			OnAddGeofencesResultListener listener) {
		watchFences(context);
		String[] ids = new String[geofences.size()];
		for (int i = 0; i < ids.length; i++) {
			CircularGeofence geofence = (CircularGeofence) geofences.get(i);
			ids[i] = geofence.requestId;
			// A fence added again under the same id replaces the kept one.
			removeFences(Collections.singletonList(ids[i]), null);
			fences.add(new KeptFence(geofence, intent, SystemClock.elapsedRealtime()));
		}
		listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
	}

	public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
		removeFences(geofenceRequestIds, null);
		listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
				geofenceRequestIds.toArray(new String[0]));
	}

	public void removeGeofences(PendingIntent intent, OnRemoveGeofencesResultListener listener) {
		removeFences(null, intent);
		listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, intent);
	}

	public static boolean hasError(Intent intent) {
		return intent.hasExtra(EXTRA_ERROR);
	}

	public static int getErrorCode(Intent intent) {
		return intent.getIntExtra(EXTRA_ERROR, -1);
	}

	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
		if (ids == null) {
			return null;
		}
		List<Geofence> triggering = new ArrayList<Geofence>();
		for (String id : ids) {
			triggering.add(new Geofence.Builder().setRequestId(id).build());
		}
		return triggering;
	}

	public static Location getTriggeringLocation(Intent intent) {
		return intent.getParcelableExtra(EXTRA_LOCATION);
	}

	/** Removes the kept fences with one of these ids, or else with this PendingIntent. */
	private static void removeFences(List<String> ids, PendingIntent intent) {
		for (int i = fences.size() - 1; i >= 0; i--) {
			KeptFence fence = fences.get(i);
			if (ids != null ? ids.contains(fence.geofence.requestId) : fence.intent.equals(intent)) {
				fences.remove(i);
			}
		}
	}

	private static void watchFences(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == fenceManager) {
			return;
		}
		// Another LocationManager is another phone, whose location service keeps no fences yet.
		fences.clear();
		fenceManager = manager;
		fenceContext = context;
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fenceWatcher,
				Looper.getMainLooper());
	}

	private static void checkFences(Location location) {
		long now = SystemClock.elapsedRealtime();
		for (KeptFence fence : new ArrayList<KeptFence>(fences)) {
			CircularGeofence geofence = fence.geofence;
			if (geofence.expirationDuration >= 0 && now - fence.addedAt > geofence.expirationDuration) {
				fences.remove(fence);
				continue;
			}
			float[] distance = new float[1];
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					geofence.latitude, geofence.longitude, distance);
			boolean inside = distance[0] <= geofence.radius;
			if (inside == fence.inside) {
				continue;
			}
			fence.inside = inside;
			int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
			if ((geofence.transitionTypes & transition) != 0) {
				send(fence.intent, new Intent().putExtra(EXTRA_TRANSITION, transition)
						.putExtra(EXTRA_IDS, new String[] { geofence.requestId })
						.putExtra(EXTRA_LOCATION, location));
			}
		}
	}

	private static void send(PendingIntent intent, Intent extras) {
		try {
			intent.send(fenceContext, 0, extras);
		} catch (PendingIntent.CanceledException e) {
			Log.w("LocationClient", "geofence intent was cancelled", e);
		}
	}

	private static final class KeptFence {
		final CircularGeofence geofence;
		final PendingIntent intent;
		final long addedAt;
		boolean inside;

		KeptFence(CircularGeofence geofence, PendingIntent intent, long addedAt) {
			this.geofence = geofence;
			this.intent = intent;
			this.addedAt = addedAt;
		}
	}

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public interface OnRemoveGeofencesResultListener {
		void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent intent);
	}
}
