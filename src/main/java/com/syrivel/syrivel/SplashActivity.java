/*
 * Splash screen that decides where the app goes next. Each onResume posts a 15-second fallback,
 * then, when a network is available and location permission is held, runs start(). start() checks
 * the installed version against App.minimumVersion, then fetches the device location or asks for
 * GPS to be turned on. A received location is stored in App.currentLocation and, when tokens
 * exist, car types are loaded before openNextActivity(). That method cancels the fallback,
 * refreshes the status when tokens exist, and openHomeOrLoginActivity() opens the language, home
 * or login screen. updateMandatory stops both the fallback and the location path from leaving.
 */
package com.syrivel.syrivel;

import android.Manifest.permission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.NetworkStateListener;
import com.syrivel.syrivel.utils.ManageUserLanguage;
import com.syrivel.syrivel.utils.MyLocationManager;
import com.syrivel.syrivel.utils.NetworkStateReceiver;
import com.syrivel.syrivel.utils.Util;

public class SplashActivity extends Activity implements NetworkStateListener, OnClickListener {

	private NetworkStateReceiver networkStateReceiver;
	private AlertDialog connectionDialog, gpsDialog;
	private ImageView splashIv;
	private TextView enableGps, exitGps;
	private Handler handler;
	private Runnable forceMoveToNextScreenRunnable;
	/**
	 * updateMandatory turns true once the installed version is below the minimum, and both the
	 * fallback runnable and the location callback then stay put. isResumed is true from onResume
	 * to onPause, and showGPSDialog only builds its dialog while it is set.
	 */
	boolean fetchedLocation = false,
			updateMandatory = false,
			isResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		networkStateReceiver = new NetworkStateReceiver();
		util = new Util();
        util.setStatusBarBackground(this);
		handler = new Handler();
		 // The runnable has to exist before onResume posts it, and initViews has to find splashIv
		 // before loadScaledSplash draws into it.
		 initForceMoveToNextScreenRunnable();
		 initViews();
		loadScaledSplash();
	}

	private void loadScaledSplash() {
		String uri = "drawable://" + R.drawable.splash_background;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		ImageLoader.getInstance().displayImage(uri, splashIv, builder.build());
	}

	private void initForceMoveToNextScreenRunnable() {
		forceMoveToNextScreenRunnable = new Runnable() {

			@Override
			public void run() {
				// The fallback leaves only when no update is mandatory. Otherwise the update
				// dialog stays as the only way on.
				if (updateMandatory == false)
					openNextActivity();
			}
		};
	}

	private TextView exitTxtview;
	private ProgressBar progressBar;
	private TextView tryAgainTxtview;
	private Util util;

	private void initViews() {
		// The connection dialog is built once here and reused on every loss of network. It can't
		// be cancelled, so only its try-again and exit buttons close it.
		View connectiondialog = LayoutInflater.from(this).inflate(R.layout.connection_layout, null);
		connectionDialog = new AlertDialog.Builder(this).create();
		connectionDialog.setCancelable(false);
		connectionDialog.setView(connectiondialog);
		splashIv = (ImageView) findViewById(R.id.splashIv);

	}

	public void start() {

		App.checkVersion(new GeneralListner() {

			@Override
			public void onSuccess() {
				// The major number is the text before the first '.', so "3.2.1" gives 3. A value
				// without a dot makes substring throw, which is caught, and minVersion stays 1.
				int minVersion = 1;
				try {
					minVersion = Integer
							.parseInt(App.minimumVersion.substring(0, App.minimumVersion.indexOf(".")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				App.debug("" + minVersion);
				// A result of -1 skips the check. With minVersion 3, an installed version of 2
				// makes the update mandatory.
				if (Util.getApplicationVersion(SplashActivity.this) != -1
						&& Util.getApplicationVersion(SplashActivity.this) < minVersion) {
					updateMandatory = true;
					AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
							.setMessage(R.string.outdatedPleaseUpdate)
							.setPositiveButton(R.string.update, new DialogInterface.OnClickListener( ) {
								public void onClick(DialogInterface dialogInterface, int i) {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + getPackageName())));
								}
							}).setCancelable(false).create();
					// The check runs in a network callback, and the activity may already be
					// closing by then, with no window left to show a dialog in.
					if (!isFinishing()) {
						dialog.show();
					}
				}
				// This is still called when the update is mandatory. The location is then fetched,
				// but its callback does nothing.
				getLocationAndOpenNextScreenOnSucccess();
			}

			@Override
			public void onError() {
				getLocationAndOpenNextScreenOnSucccess();
			}
		});

	}

	private void getLocationAndOpenNextScreenOnSucccess() {

		if (new MyLocationManager(this).locationEnabled()) {
			MyLocationManager myLocation = new MyLocationManager(this);
			myLocation.getLocation(new LocationRecivedListner( ) {

				@Override
				public void onReceiveLocation(Location location) {
					if (updateMandatory == false) {
						App.debug("splash received location successfully");
						fetchedLocation = true;
						App.currentLocation = location;
						// With tokens, car types for the received coordinates are loaded first,
						// and the next screen opens from the onFinish callback.
						if (App.tokensExist()) {
							App.getAvailableCarTypes(new GeneralListner( ) {

								@Override
								public void onFinish() {
									SplashActivity.this.openNextActivity();
								}
							}, location.getLatitude(), location.getLongitude());
						} else {
							openNextActivity();
						}
					}
				}
			});
		} else {
			showGPSDialog();
		}
	}

	public void openNextActivity() {
		// Whichever path reaches this first cancels the pending fallback, so the runnable doesn't
		// also fire.
		handler.removeCallbacks(forceMoveToNextScreenRunnable);
		App.debug("Splash , openning next activity");
		if (App.tokensExist()) {
			App.getStatus(new GeneralListner( ) {

				@Override
				public void onSuccess() {
					openHomeOrLoginActivity();
				}
			});
		} else {
			openHomeOrLoginActivity();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is posted again in onResume, so each return to the foreground restarts the
		// full 15 s.
		handler.removeCallbacks(forceMoveToNextScreenRunnable);
		isResumed = false;
	}

	private void openHomeOrLoginActivity() {
		// Once one path has opened the next screen, a later one (the fallback or a late callback)
		// opens nothing more.
		if (isFinishing())
			return;
		// A missing language always sends the user to the language screen first, even when tokens
		// exist. The home screen receives the incoming showNotification flag, which is false when
		// absent.
		if (new ManageUserLanguage(this).getUserLanguage() == null) {
			Intent mainIntent = new Intent(SplashActivity.this, LanguageScreen.class);
			SplashActivity.this.startActivity(mainIntent);
			finish();
		} else if (App.tokensExist()) {
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			intent.putExtra("showNotification",
					getIntent().getBooleanExtra("showNotification", false));
			startActivity(intent);
			this.finish();
		} else {
			Intent mainIntent = new Intent(SplashActivity.this, LoginRegisterActivity.class);
			SplashActivity.this.startActivity(mainIntent);
			this.finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void showGPSDialog() {
		// Nothing is shown while paused. The next onResume runs start() again, and that check
		// repeats there.
		if (isResumed) {
			View gpsdialog = LayoutInflater.from(this).inflate(R.layout.gps_layout, null);
			gpsDialog = new AlertDialog.Builder(this).create();
			gpsDialog.setCancelable(false);
			gpsDialog.setView(gpsdialog);
			gpsDialog.show();
			// The views are looked up after show(), because AlertDialog installs its content only
			// when it is first shown.
			enableGps = (TextView) gpsDialog.findViewById(R.id.enablegpstxtview);
			exitGps = (TextView) gpsDialog.findViewById(R.id.exitgpstxtview);

			enableGps.setOnClickListener(this);
			exitGps.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fallback is posted for 15000 ms on each resume, and openNextActivity or onPause
		// removes it.
		handler.postDelayed(forceMoveToNextScreenRunnable, 15000);
		isResumed = true;
		registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (Util.isNetworkAvailable(this)) {

			if (new MyLocationManager(this).checkPostAndroidMarshmallowPermission()) {
				App.debug("no need to request permissions , moving to start ");
				start();
			} else
				requestLocationPermissions();
		} else
			showConnectionDialog();

		// On return from the location settings, an open GPS dialog closes once location is
		// enabled. start() above has already asked for the location again.
		if (gpsDialog != null) {
			if (gpsDialog.isShowing())
				if (new MyLocationManager(SplashActivity.this).locationEnabled())
					gpsDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkStateReceiver);
	}

	@Override
	public void onClick(View v) {
		// The enable button opens the system location settings, and the dialog is closed in
		// onResume on the way back. Exit closes the splash screen.
		if (v.getId() == R.id.enablegpstxtview) {
			Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(callGPSSettingIntent);
		} else if (v.getId() == R.id.exitgpstxtview) {
			finish();

		}
	}

	private void requestLocationPermissions() {
		// Below Android M nothing is requested here. shouldShowRequestPermissionRationale turns
		// true after an earlier denial without "don't ask again", and then only the explanation
		// toast appears. Request code 2 is matched in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean shouldShowRationaleForFine = shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION);
			boolean shouldShowRationaleForcoarse = shouldShowRequestPermissionRationale(permission.ACCESS_COARSE_LOCATION);
			if (shouldShowRationaleForcoarse || shouldShowRationaleForFine)
				Toast.makeText(this, getString(R.string.explainLocationPermission), Toast.LENGTH_LONG).show();
			else
				ActivityCompat.requestPermissions(this,
						new String[] { permission.ACCESS_FINE_LOCATION,
								permission.ACCESS_COARSE_LOCATION },
						2);

		}
	}

	@Override
	public void onNetworkFail() {
		showConnectionDialog();

	}

	private void showConnectionDialog() {
		connectionDialog.show();
		// The buttons are looked up and given listeners on every show, after show() has installed
		// the dialog's content.
		tryAgainTxtview = (TextView) connectionDialog.findViewById(R.id.tryagaintxtview);
		progressBar = (ProgressBar) connectionDialog.findViewById(R.id.baseconnectionprogress);
		exitTxtview = (TextView) connectionDialog.findViewById(R.id.exittxtview);

		tryAgainTxtview.setOnClickListener(new OnClickListener( ) {

			@Override
			public void onClick(View v) {
				onTryAgainToConnect();
			}
		});

		exitTxtview.setOnClickListener(new OnClickListener( ) {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onTryAgainToConnect() {
		// The progress bar shows for 1000 ms before the network is checked again. If it is still
		// down, the dialog stays open with try-again visible.
		tryAgainTxtview.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable( ) {

			@Override
			public void run() {
				tryAgainTxtview.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				if (Util.isNetworkAvailable(SplashActivity.this)) {
					connectionDialog.dismiss();
					SplashActivity.this.start();
				}

			}
		}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		App.debug("in onrequestpermissions result");
		App.debug("" + requestCode);
		App.debug("" + permissions.length);
		if (requestCode == 2) {
			// Results arrive in request order, fine then coarse, and both must be granted. An
			// interrupted request returns empty arrays, so nothing happens.
			if (grantResults.length == 2) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					start();
				} else {
					App.debug("permissions rejected");
					String explainPermission = getString(R.string.explainLocationPermission);
					String exit = getString(R.string.exit);
					String grantPermissions = getString(R.string.grantPermissions);
					OnClickListener requestClickListner = new OnClickListener( ) {

						@Override
						public void onClick(View view) {
							requestLocationPermissions();

						}
					};
					OnClickListener exitClickListners = new OnClickListener( ) {

						@Override
						public void onClick(View view) {
							finish();

						}
					};
					// One button asks for the permissions again, and the other closes the splash
					// screen.
					util.showRightLeftDialog(SplashActivity.this,
							explainPermission,
							grantPermissions,
							exit,
							requestClickListner,
							exitClickListners);
				}
			}
		}

	}
}
