/*
 * Lets the user choose a point by moving the map under a fixed centre pin, and returns that
 * point's latitude and longitude as the result. Setup waits until the map is ready, then reads the
 * pickup flag and centres on App.currentLocation. An address search opens the Places autocomplete
 * overlay, and the chosen place moves the camera and shows its name. The searching flag stops
 * camera moves from resetting that label while the place is applied.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.syrivel.syrivel.Entities.Location;

public class UseLocationActivity extends BaseActivity
		implements
		OnClickListener {
	private GoogleMap map;
	private TextView use_location_btn;

	private LatLng current_selected_position;
	private Location selected_location;
	private ImageView centerPinIv;
	private boolean isPickupLocation;
	/**
	 * While true, camera changes leave the address label alone. It is set when a search starts and
	 * cleared after a cancelled search or a second after a place is applied.
	 */
	boolean searching = false;
	private TextView enterAddressTV;
	private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_location);
		setTitle(getString(R.string.selectLocation));
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
				.getMapAsync(new OnMapReadyCallback( ) {
					// Views and listeners are set up only here, because initViews and setlocation
					// use map, which is null until this callback.
					public void onMapReady(GoogleMap googleMap) {
						map = googleMap;
						selected_location = (Location) UseLocationActivity.this.getIntent()
								.getSerializableExtra("favorite_location_intent");
						if (selected_location == null)
							selected_location = new Location( );
						// The pickup flag defaults to true, and false swaps the centre pin for the
						// destination icon.
						isPickupLocation = getIntent().getBooleanExtra("isPickUpLocation", true);
						initViews( );
						setlocation( );
					}
				});

	}

	private void initViews() {
		use_location_btn = (TextView) findViewById(R.id.use_location_btn);
		centerPinIv = (ImageView) findViewById(R.id.imageViewCenterPin);
		use_location_btn.setOnClickListener(this);
		enterAddressTV = (TextView) findViewById(R.id.textViewEnterAddress);
		enterAddressTV.setOnClickListener(this);
		findViewById(R.id.myLocationIv).setOnClickListener(this);
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener( ) {

			@Override
			public void onCameraChange(CameraPosition pos) {
				// A user-driven move clears the shown place name back to the placeholder, because
				// the pin no longer marks that place.
				if (!searching)
					enterAddressTV.setText(R.string.enterAddress);

			}
		});
		if (!isPickupLocation)
			centerPinIv.setImageResource(R.drawable.ico_onmap_destination_pin);
	}

	private void setlocation() {
		// With no stored location the camera stays where it is. Zoom 14 is used here and for
		// searched places.
		if (App.currentLocation != null) {
			LatLng currentLatlng = new LatLng(App.currentLocation.getLatitude( ),
					App.currentLocation.getLongitude( ));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 14f));
		}

	}

	private void setlocation(Location location) {
		LatLng currentLatlng = new LatLng(location.getLat( ), location.getLng( ));
		enterAddressTV.setText(location.getLocation_name( ));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 14f));
		// searching is cleared 1000 ms after the move, so the camera change caused by moveCamera
		// keeps the place name on the label.
		new Handler().postDelayed(new Runnable( ) {

			@Override
			public void run() {
				searching = false;

			}
		}, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId( )) {
		case R.id.myLocationIv:
			setlocation( );
			break;
		case R.id.textViewEnterAddress:
			searchByAddress( );
			break;
		case R.id.use_location_btn:
			// The result is the camera target, the point under the centre pin, and not the
			// searched place itself. The caller reads it as the double extras "lat" and "lng".
			current_selected_position = map.getCameraPosition( ).target;
			Intent intent = new Intent( );

			intent.putExtra("lat", current_selected_position.latitude);
			intent.putExtra("lng", current_selected_position.longitude);
			setResult(RESULT_OK, intent);
			finish( );
			break;

		default:
			break;
		}
		// The base handler runs for every click, including after finish() above.
		super.onClick(v);
	}

	private void searchByAddress() {
		try {
			// The flag is set before the overlay opens, so camera events while it is up don't
			// overwrite the label.
			searching = true;
			Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(this);
			startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace( );
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				Place place = PlaceAutocomplete.getPlace(this, data);
				Location location = new Location( );
				location.setLat(place.getLatLng( ).latitude);
				location.setLng(place.getLatLng( ).longitude);
				location.setLocation_address(place.getAddress( ).toString( ));
				location.setLocation_name(place.getName( ).toString( ));
				setlocation(location);
			} else {
				searching = false;
			}
		} else {
			// Any other request code belongs to the base class.
			searching = false;
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

}
