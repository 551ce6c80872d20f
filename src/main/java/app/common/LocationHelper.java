/*
 * Finds the device position and copies it into LocationData's static latitude and longitude.
 * getInstance builds a single helper, and its constructor picks a provider, reads the last known
 * fix and registers locationListener. handleLocation stores a fix and calls stopLocation, which
 * removes the listener and clears the singleton, so a later getInstance starts a fresh request. If
 * no provider is enabled or neither location permission is granted, nothing is requested, yet the
 * helper stays cached and later calls do not retry.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationHelper {

	private LocationManager locationManager;
	private String provider;
	private Location lastLocation;
	private Context context;
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * helper.
	 */
	private static volatile LocationHelper instance;

	/**
	 * The request starts during construction, so the first getInstance call both creates the
	 * helper and begins locating.
	 */
	private LocationHelper(Context context) {
		this.context = context;
		requestLocation();
	}

	/**
	 * While an instance exists, the context passed to later calls is ignored.
	 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper(context);
				}
			}
		}
		return instance;
	}

	private void requestLocation() {
		// 获取系统的位置服务
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 所有可用的位置服务提供器
		List<String> providerList = locationManager.getProviders(true);
		// The network provider wins over GPS when both are enabled.
		if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
			FileLogger.logInfo("LocationUtils", "如果是网络定位");
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
			FileLogger.logInfo("LocationUtils", "如果是GPS定位");
			provider = LocationManager.GPS_PROVIDER;
		} else {
			FileLogger.logInfo("LocationUtils", "没有可用的位置提供器");
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(
					context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
							context,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// 获取Location
		Location location = locationManager.getLastKnownLocation(provider);
		// With a cached fix, handleLocation runs stopLocation before the listener is registered
		// below, so that registration stays active until the next fix arrives.
		if (location != null) {
			// 不为空,处理地理位置经纬度
			handleLocation(location);
		}
		// 监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
		locationManager.requestLocationUpdates(provider, 1800000, 1000,
				locationListener);

	}

	/**
	 * Each update goes to handleLocation, which unregisters this listener, so later updates stop
	 * after the first one.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			float accuracy = location.getAccuracy();
			handleLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private void handleLocation(Location location) {
		lastLocation = location;
		// lastLocation lives only on this instance; the copy in LocationData outlives the helper
		// once stopLocation drops it.
		LocationData.latitude = location.getLatitude();
		LocationData.longitude = location.getLongitude();
		FileLogger.logInfo("LocationUtils", "纬度：" + location.getLatitude()
				+ "经度：" + location.getLongitude());
		stopLocation();
	}

	public void stopLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(
					context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
							context,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (null != locationManager) {
			// Clearing instance lets the next getInstance or startLocation build a new helper and
			// request again.
			instance = null;
			locationManager.removeUpdates(locationListener);
		}
	}

	/** Starts finding the position, which LocationData then holds. */
	public static LocationHelper startLocation(Context context) {
		return getInstance(context);
	}
}
