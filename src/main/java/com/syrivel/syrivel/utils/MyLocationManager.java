/*
 * Gets the device location through Android's LocationManager, either once or as a stream of
 * updates. The constructor caches whether the GPS and network providers are enabled, and both
 * getLocation forms rely on those flags. The one-shot form tries each provider's last known fix
 * before falling back to the repeating form with continious set to false. Each started request
 * builds a fresh LocationListener and adds it to a list, so that stopLocationListner can remove
 * all of them. Every fix goes to the caller's LocationRecivedListner and is also stored in
 * App.currentLocation.
 */
package com.syrivel.syrivel.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.syrivel.syrivel.App;
import com.syrivel.syrivel.HomeActivity;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;

import java.util.ArrayList;
import java.util.List;

public class MyLocationManager{
	
	LocationManager lm;
	private LocationListener locationListener;
	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();
	LocationRecivedListner locationResult;
	/**
	 * This flag and network_enabled are read once in the constructor, so later changes to provider
	 * settings are not seen by this instance.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;
	boolean postAndroidMarshmallowPermissionGranted;
	Context context ;

	
	public MyLocationManager(Context context) {
		this.context = context;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
		// This cached permission result is what the listener and the request step use. getLocation
		// re-checks permission on every call and refreshes it.
		postAndroidMarshmallowPermissionGranted = checkPostAndroidMarshmallowPermission(); 
		
		// If isProviderEnabled throws, the flag stays false and that provider is treated as off.
		try { gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); 
		if(gps_enabled) {
			App.debug("gps provider is enabled");
		}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try { network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
		if(network_enabled) {
			App.debug("network location provider is enabled");
		}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean locationEnabled() {
		return (gps_enabled || network_enabled);
	}
	
	/**
	 * With a cached GPS fix, result receives it before this returns true, and no listener is
	 * registered. Failing that, the cached network fix is used the same way. Failing both, one
	 * update is requested with interval 0 and distance 0, and the return value says whether that
	 * request started. It also returns false when permission is missing.
	 */
	public boolean getLocation(LocationRecivedListner result) {//default get a single location
		boolean locationStarted = false;
		//if permissions are good to go
		if(checkPostAndroidMarshmallowPermission()) {
			//try first to get last know location
			if(gps_enabled) {
				Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(location != null) {
					result.onReceiveLocation(location);
					return true;
				}
				}
				if(network_enabled) {
					Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(location != null){
					result.onReceiveLocation(location);
					return true;
				}
				}
			
			//if last know location not available will try to fetch a new
			locationStarted = getLocation(result , false, 0 , 0f);
		}
		return locationStarted;
	}

	
	/**
	 * Each call's listener delivers to that call's own result. stopLocationListner removes the
	 * listeners of all calls.
	 */
	public boolean getLocation(LocationRecivedListner result , boolean continious,long repeatFrequency , float minimumDistance) {
		boolean locationStarted = false;
		//if permissions are good to go
		if(checkPostAndroidMarshmallowPermission()) {
			locationResult = result;
			postAndroidMarshmallowPermissionGranted = true;
			if(gps_enabled || network_enabled) {
				
				locationListener = new LocationListener() {
			        public void onLocationChanged(Location loc) {
			        	App.debug("location receiver , received location");

			        	result.onReceiveLocation(loc);
				    	// This static field holds the most recent fix from any listener.
				    	App.currentLocation = loc;

			        	// A one-shot listener unregisters after its first fix, while a continuous
			        	// one keeps running.
			        	if(postAndroidMarshmallowPermissionGranted && continious == false)
				    		lm.removeUpdates(this);
			        	// Once HomeActivity.homeDestroyed is set, even a continuous listener
			        	// delivers its next fix and then unregisters.
			        	if(HomeActivity.homeDestroyed)
			        		lm.removeUpdates(this);
			        }

			        public void onProviderDisabled(String provider) {}

			        public void onProviderEnabled(String provider) {}

			        public void onStatusChanged(String provider, int status, Bundle extras) {}
			    };
				locationListeners.add(locationListener);

				if(postAndroidMarshmallowPermissionGranted) {
					// Only one provider is requested: network when it is enabled, otherwise GPS.
					if(network_enabled) {
				    	lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, repeatFrequency, minimumDistance, locationListener);
					}
					else if(gps_enabled) {
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, repeatFrequency, minimumDistance, locationListener); 			
					}
				}
				// This is true as soon as a listener is registered; no fix has arrived yet at this
				// point.
				locationStarted = true;
			}
		}
		return locationStarted;
	}


	
    public boolean checkPostAndroidMarshmallowPermission( ) {
    	// Before Android M, location permissions are granted at install, so no runtime check is
    	// made. From M on, both fine and coarse location must be granted.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    		return true;
    	}else if(context.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED){
    		return true;
    	}
    	
    	return false;
    }
    
    
    /**
     * Exceptions are ignored.
     */
    public void stopLocationListner() {
    	// When permission is not granted, no listener is removed.
    	if(checkPostAndroidMarshmallowPermission()) {
    	try{for (LocationListener listener : locationListeners) lm.removeUpdates(listener); }catch(Exception e) {}
    }
    }
}
