/*
 * Hosts the ride map screen: a map fragment plus one swappable fragment in fragment_container
 * (main, pickup confirmation, trip or choose-location), and a navigation drawer whose entries
 * depend on whether a ride is active. On resume it rebuilds the drawer and refreshes the balance.
 * When the container is empty, it waits for the map asynchronously and then puts the trip or main
 * fragment according to App.currentTripData. Each put*Fragment method first resets the shared
 * GoogleMap, hands it to the new fragment, and does nothing once onStop has set isStopped. Back
 * presses, activity results, permission results and map touch start/end are forwarded to whichever
 * fragment sits in the container.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.syrivel.Entities.DrawerItem;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.adapters.DrawerItemAdapter;
import com.syrivel.syrivel.callbacks_and_interfaces.BackPressListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GetMap;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.MapTouchStartEndListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationSelectedListner;
import com.syrivel.syrivel.custom_broadcasts.NotificationBroadCastReceiver;
import com.syrivel.syrivel.customviews.RelativeLayoutWithCustomTouch;
import com.syrivel.syrivel.fragments.ChooseLocationFragment;
import com.syrivel.syrivel.fragments.MainFragment;
import com.syrivel.syrivel.fragments.PickUpConfirmationFragment;
import com.syrivel.syrivel.fragments.TripFragment;
import com.syrivel.syrivel.gcm.RegistrationIntentService;
import com.syrivel.syrivel.live_moments.LiveMomentsManager;
import com.syrivel.syrivel.utils.MyLocationManager;
import com.syrivel.syrivel.utils.Util;

public class HomeActivity extends BaseActivity implements GetMap, MapTouchStartEndListner{

	/**
	 * Starts true, becomes false in onResume and true again in onDestroy, so other code can read
	 * it without a reference to this activity.
	 */
	public static boolean homeDestroyed = true;

	private FragmentManager fragmentManager;

	GoogleMap map;


	/**
	 * Set just before putMainFragment when the user picked a location, so that call skips
	 * setMapLocation and does not pull the camera away from the picked point; putMainFragment
	 * clears it again right after.
	 */
	private boolean forceLocation = false;

	private DrawerItemAdapter adapter;

	private RelativeLayoutWithCustomTouch customTouchRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableDrawer = true;
		setContentView(R.layout.activity_home);

		// Its touch start/end events reach this activity through setTouchStartEndListner in
		// onResume, and are then relayed to the current fragment.
		customTouchRelativeLayout = (RelativeLayoutWithCustomTouch) findViewById(R.id.customTouchRelativeLayout);


		// Each RegistrationIntentService start here carries no extras, unlike the unsubscribe
		// start in unSubscribeFromPushNotifications.
		registerGCM();

		fragmentManager = getSupportFragmentManager();

		lazyLoadUserData();

		showTutorialIfNeeded();

		setDrawerListner();


		//handle if notification content intent is clicked by the user
		if (savedInstanceState == null) {
			boolean showNotification = getIntent().getBooleanExtra("showNotification", false);
			if (showNotification) {
				Intent i = new Intent(this, NotificationsActivity.class);
				startActivity(i);
			}
		}
	}

	/**
	 * Only acts when fragment_container is empty, so a resume with a fragment already in place
	 * keeps that fragment. The map field is filled before putProperViews runs, because every
	 * put*Fragment passes map to its fragment.
	 */
	private void initMapAndPutProperViewOnSuccess() {
		Fragment homeFragment = fragmentManager.findFragmentById(R.id.fragment_container);
		if (homeFragment == null) {
			((SupportMapFragment) fragmentManager.findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
					setMapLocation();
					putProperViews();
				}
			});
		}

	}

	private void putProperViews() {
		// A ride in progress restores the trip screen with inTrip=true; otherwise the main screen
		// is shown.
		if (App.currentTripData.isOnRide()) {
			Bundle b = new Bundle();
			b.putBoolean("inTrip", true);
			putTripFragment(b);
		} else {
			putMainFragment();
		}
	}

	/**
	 * Starts four App requests, each with a bare GeneralListner and the flag false, so nothing
	 * here reacts to the results.
	 */
	private void lazyLoadUserData() {
		//lazy loading
		App.getUserAppliedPromotions(new GeneralListner(), false);
		App.getFavouriteLocations(false, new GeneralListner());
		App.getUserPaymentMethods(new GeneralListner(), false);
		App.getUserInviteCode(new GeneralListner(), false);//invite code
	}

	@SuppressWarnings("deprecation")
	private void resetViews() {
		// Called for its side effect: it fills map through the synchronous getMap if getMapAsync
		// has not delivered yet, so the calls below do not meet a null field.
		getMap();
		map.clear();
		// reset views to defaults
		map.setOnCameraChangeListener(null);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(true);
		map.getUiSettings().setMapToolbarEnabled(false);
	}

	/**
	 * True between onResume and onPause; the delayed hide in delayedHideFragmentContainer checks
	 * it.
	 */
	private boolean isResumed;

	/**
	 * True after onStop until the next onResume; while it is true, the put*Fragment methods do
	 * nothing.
	 */
	private boolean isStopped;

	public void putMainFragment() {
		if (!isStopped) {
			resetViews();
			refreshBalance();
			enableDrawer();
			initHomeNavigationDrawerList();
			showTitleImage();
			MainFragment fragment = new MainFragment();
			fragment.setMap(map);

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved, at the cost of the transaction not being part of that saved state.
			transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();

			// Recenters the camera unless a chosen location is about to be animated to by the
			// caller.
			if (!forceLocation)
				setMapLocation();
			forceLocation = false;
		}
	}

	public void inviteClick(View view) {
		Intent intent = new Intent(HomeActivity.this, InviteFriendsActivity.class);
		startActivity(intent);
	}

	private void refreshBalance() {
		// Blanks the old value while the refresh runs; App.balanceString is shown only when the
		// refresh reports success.
		balanceTv.setText("");
		App.refreshBalance(new GeneralListner() {
			@Override
			public void onSuccess() {
				balanceTv.setText(App.balanceString);
			}
		}, true);
	}

	private void showTutorialIfNeeded() {
		
		// The flag is cleared and saved before the tutorial starts, so it is shown once even if
		// this activity is recreated.
		if (App.firstUse) {
			App.firstUse = false;
			App.app.saveData();
			startActivity(new Intent(HomeActivity.this, TutorialActivity.class));
		}

	}

	public void putPickUpConfirmationFragment(Bundle args) {
		if (!isStopped) {
			resetViews();
			// The drawer stays disabled while the pickup confirmation is shown; putMainFragment
			// and putTripFragment are the ones that enable it again.
			disableDrawer();
			PickUpConfirmationFragment fragment = new PickUpConfirmationFragment();
			fragment.setArguments(args);
			fragment.setMap(map);

			fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}
 

	public void putTripFragment(Bundle args) {
		if (!isStopped) {
			resetViews();

			enableDrawer();
			// The trip drawer list has ten entries and no profile or payment item, so its
			// positions differ from the home list.
			initTripNavigationDrawerList();
			TripFragment fragment = new TripFragment();
			fragment.setArguments(args);
			fragment.setMap(map);

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}

	public void putChooseLocationFragment() {
		if (!isStopped) {
			resetViews();
			disableDrawer();
			ChooseLocationFragment fragment = new ChooseLocationFragment();
			Bundle bundle = new Bundle();
			// The picker is opened for the pickup point and draws its own background over the map.
			bundle.putBoolean("isPickup", true);
			bundle.putBoolean("setOwnBackground", true);
			fragment.setArguments(bundle);
			fragment.setBackPressListner(new BackPressListner() {
				@Override
				public boolean onBackPressedHandled() {
					// Back inside the picker always returns to the main screen and reports the
					// press as handled.
					putMainFragment();
					return true;
				}
			});

			fragment.setLocationSelectedListner(new OnLocationSelectedListner() {
				@Override
				public void onLocationSelected(Location location) {
					// Must be set before putMainFragment, whose setMapLocation call it suppresses;
					// the camera is then moved to the picked point at zoom 14. A null location
					// leaves the camera where it is.
					forceLocation = true;
					putMainFragment();
					if (location != null)
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLng()), 14));

				}
			});

			fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Chooses the camera target in this order: App.currentLocation when it is not (0,0), then the
	 * saved last-known coordinates, and when both saved values are 0 it asks MyLocationManager for
	 * a fix and animates once the fix arrives. Example: no current location and saved strings
	 * "33.5" and "36.3" give an animation to (33.5, 36.3) at zoom 14.
	 */
	public void setMapLocation() {

		if (Util.checkPlayServices(this, true)) {

			// Missing preferences default to "0", which the branch below treats as "no saved
			// location".
			double lat = Double.parseDouble(App.userIndependentPrefs.getString("lastKonownLatitude", "0"));
			double lng = Double.parseDouble(App.userIndependentPrefs.getString("lastKnowLongitude", "0"));

			int showFallbackZoom = 0;

			LatLng currentLatlng = null;

			if (App.currentLocation != null && (App.currentLocation.getLatitude() != 0 || App.currentLocation.getLongitude() != 0)) {//check not null and the latitude and longitude is not defaults (0)
				LatLng fetchedLatlng = new LatLng(App.currentLocation.getLatitude(), App.currentLocation.getLongitude());//it is fetched from app

				map.animateCamera(CameraUpdateFactory.newLatLngZoom(fetchedLatlng, 14));

			} else if (lat == 0 && lng == 0) {

				if (showFallbackZoom != 0) {

					map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 10));

				}

				//try to fetch location and do the animation again
				MyLocationManager myLocation = new MyLocationManager(this);
				// The camera moves only when the listener is called, which may be after the
				// current fragment has already been placed.
				myLocation.getLocation(new LocationRecivedListner() {

					@Override
					public void onReceiveLocation(android.location.Location location) {

						LatLng currentLatlng = new LatLng(location.getLatitude(), location.getLongitude());
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 14));
					}
				});

			} else {
				currentLatlng = new LatLng(lat, lng);
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 14));
			}
		}
	}

	private void registerGCM() {

		// gcm
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (Util.checkPlayServices(this, true)) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

	}

	private void initTripNavigationDrawerList() {

		// Item positions follow the order of the add calls, and the click handler below matches on
		// those positions, so the list and the handler must change together.
		adapter = new DrawerItemAdapter(this, 0);

		adapter.add(new DrawerItem(R.drawable.ico_menuleft_notification_hover, getString(R.string.notifications)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_invite_hover, getString(R.string.inviteFriends)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_promo_hover, getString(R.string.promotions)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_history_hover, getString(R.string.history)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_favorite_hover, getString(R.string.favorite_location)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_setting_hover, getString(R.string.setting)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_help_hover, getString(R.string.help)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_help_hover, getString(R.string.feedback)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_about_hover, getString(R.string.aboutSyrivel)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_signout_hover, getString(R.string.sing_out)));

		// Replacing the adapter and the listener each time means only the latest list is active;
		// it is called from putTripFragment and from onResume when a ride is on.
		navigationDrawerList.setAdapter(adapter);

		navigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// hide navigation drawer
				drawer.closeDrawer(Gravity.START);

				getSupportFragmentManager().findFragmentById(R.id.fragment_container);

				if (position == 0) {//Notification
					Intent intent = new Intent(HomeActivity.this, NotificationsActivity.class);
					startActivity(intent);
				} else if (position == 1) {//invite friends
					Intent intent = new Intent(HomeActivity.this, InviteFriendsActivity.class);
					startActivity(intent);
				} else if (position == 2) {//promotion
					Intent intent = new Intent(HomeActivity.this, PromotionsActivity.class);
					startActivity(intent);
				} else if (position == 3) {//history

					Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
					startActivity(intent);

				} else if (position == 4) {//favorites
					Intent intent = new Intent(HomeActivity.this, FavoriteLocationActivity.class);
					startActivity(intent);
				} else if (position == 5) {//setting
					Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
					startActivity(intent);
				} else if (position == 6) {//help
					Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
					startActivity(intent);
				} else if (position == 7) {//feedback
					Intent intent = new Intent(HomeActivity.this, FeedBackActivity.class);
					startActivity(intent);
				} else if (position == 8) {//about
					Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
					startActivity(intent);
				} else if (position == 9) {//logout
					// Position 9 is the last entry, sign out.
					logout();
				}

			}
		});
	}

	private void initHomeNavigationDrawerList() {
		// Twelve entries: the trip list plus profile at position 1 and payment at position 3,
		// which shifts every later position by one or two compared with the trip list.
		adapter = new DrawerItemAdapter(this, 0);

		adapter.add(new DrawerItem(R.drawable.ico_menuleft_notification_hover, getString(R.string.notifications)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_profile_hover, getString(R.string.profile)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_invite_hover, getString(R.string.inviteFriends)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_payment_hover, getString(R.string.payment)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_promo_hover, getString(R.string.promotions)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_history_hover, getString(R.string.history)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_favorite_hover, getString(R.string.favorite_location)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_setting_hover, getString(R.string.setting)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_help_hover, getString(R.string.help)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_help_hover, getString(R.string.feedback)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_about_hover, getString(R.string.aboutSyrivel)));
		adapter.add(new DrawerItem(R.drawable.ico_menuleft_signout_hover, getString(R.string.sing_out)));

		navigationDrawerList.setAdapter(adapter);

		navigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// hide navigation drawer
				drawer.closeDrawer(Gravity.START);

				getSupportFragmentManager().findFragmentById(R.id.fragment_container);

				if (position == 0) {//Notification
					Intent intent = new Intent(HomeActivity.this, NotificationsActivity.class);
					startActivity(intent);


				} else if (position == 1) {//Profile
					Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
					startActivity(intent);
				} else if (position == 2) {//invite friends
					Intent intent = new Intent(HomeActivity.this, InviteFriendsActivity.class);
					startActivity(intent);
				}else if (position == 3) {//payment
					Intent intent = new Intent(HomeActivity.this, PaymentMethodsActivity.class);
					startActivity(intent);
				} else if (position == 4) {//promotions
					Intent intent = new Intent(HomeActivity.this, PromotionsActivity.class);
					startActivity(intent);
				} else if (position == 5) {//history
					Intent intent = new Intent(HomeActivity.this, HistoryActivity.class);
					startActivity(intent);
				} else if (position == 6) {//favorites
					Intent intent = new Intent(HomeActivity.this, FavoriteLocationActivity.class);
					startActivity(intent);
				} else if (position == 7) {//setting
					Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
					startActivity(intent);
				} else if (position == 8) {//help
					Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
					startActivity(intent);
				} else if (position == 9) {//feedback
					Intent intent = new Intent(HomeActivity.this, FeedBackActivity.class);
					startActivity(intent);
				} else if (position == 10) {//about
					Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
					startActivity(intent);
				} else if (position == 11) {//logout
					// Position 11 is the last entry, sign out.
					logout();
				}
			}
		});
	}

	private void logout() {
		// Runs first, so the unsubscribe intent still gets the session token and keys before
		// clearData and nullifyObjects run.
		unSubscribeFromPushNotifications();
		App.app.clearData();
		// The login screen is started before this activity finishes, and App objects are nulled
		// last.
		startActivity(new Intent(HomeActivity.this, LoginRegisterActivity.class));
		finish();
		App.nullifyObjects();
	}

	private void unSubscribeFromPushNotifications() {
		if (Util.checkPlayServices(this, true)) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			// The unsubscribe flag and the three credentials tell RegistrationIntentService to
			// drop this device instead of registering it.
			intent.putExtra("unsubscribe", true);

			intent.putExtra("sessionToken", App.sessionToken);
			intent.putExtra("secretAccessKey", App.secretAccessKey);
			intent.putExtra("accessKeyId", App.accessKeyId);

			startService(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isResumed = true;
		isStopped = false;
		findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);

		// After a language change the activity is restarted with no transition animation; the rest
		// of onResume still runs on this instance before it goes away.
		if (App.languageChanged) {
			finish();
			overridePendingTransition(0, 0);
			startActivity(new Intent(this, HomeActivity.class));

			App.languageChanged = false;
		}

		// Rebuilds the drawer for the current ride state, since a trip may have started or ended
		// while another screen was in front.
		if (App.currentTripData.isOnRide()) {
			initTripNavigationDrawerList();
		} else {
			initHomeNavigationDrawerList();
		}

		refreshBalance();

		customTouchRelativeLayout.setTouchStartEndListner(this);
		homeDestroyed = false;

		// Called on every resume, but only fills the container when it is empty, which is the case
		// on first launch.
		initMapAndPutProperViewOnSuccess();

		//set user name and user image 
		textViewSideMenuUserName.setText(App.getUserInfo().getFirstName());
		String imageURL = App.getUserInfo().getUserImage();

		ImageLoader.getInstance().displayImage(imageURL, imageViewSideMenuProfilePicture, App.user_options);
		findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);

		// Set true here and false in onStop.
		NotificationBroadCastReceiver.setOnHomeScreen(true);

	}

	@Override
	protected void onPause() {
		super.onPause();

		isResumed = false;
		// Hiding is delayed, not immediate: if onResume runs within 500 ms, isResumed is true
		// again and the container stays visible.
		delayedHideFragmentContainer();
	}

	private void delayedHideFragmentContainer() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isResumed) {
					findViewById(R.id.fragment_container).setVisibility(View.INVISIBLE);
				}
			}
		}, 500);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.app.saveData(); // save current user data
		homeDestroyed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		NotificationBroadCastReceiver.setOnHomeScreen(false);
		// Unlike the delayed hide in onPause, the container is removed from layout at once;
		// onResume makes it visible again.
		findViewById(R.id.fragment_container).setVisibility(View.GONE);
		isStopped = true;

	}

	@Override
	public void onBackPressed() {

		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		// A fragment that implements BackPressListner gets the first chance. If it declines, the
		// main fragment lets the activity handle back as usual, and any other fragment is replaced
		// by the main screen. Fragments without the interface fall through to the default
		// behaviour.
		if (fragment instanceof BackPressListner) {
			if (!((BackPressListner) fragment).onBackPressedHandled()) {
				if (fragment instanceof MainFragment) {
					super.onBackPressed();
				} else {
					putMainFragment();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public GoogleMap getMap() {
		// The deprecated synchronous getMap is used as a fallback when getMapAsync has not yet
		// filled the field.
		if (map == null) {
			map = ((SupportMapFragment) fragmentManager.findFragmentById(R.id.map)).getMap();
		}
		return map;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 10 starts a live moment here and is not forwarded; every other result goes
		// to the fragment in the container, if there is one.
		if (requestCode == 10) {
			LiveMomentsManager.startMoment(HomeActivity.this);
		} else {
			Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
			if (fragment != null)  {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// super hands a fragment's own request back to it with its own request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The container fragment is also sent every result, whatever its request code.
		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		if (fragment != null)
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void setDrawerListner() {
		drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Closing the drawer is reported to the current fragment as the end of a map
				// touch.
				onMapTouchEnd();
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

	}

	@Override
	public void onMapTouchStart() {
		// Only fragments that implement MapTouchStartEndListner receive the event; for others it
		// is dropped.
		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		if (fragment instanceof MapTouchStartEndListner) {
			((MapTouchStartEndListner) fragment).onMapTouchStart();
		}
	}

	@Override
	public void onMapTouchEnd() {

		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		if (fragment instanceof MapTouchStartEndListner) {
			((MapTouchStartEndListner) fragment).onMapTouchEnd();
		}
	}

}
