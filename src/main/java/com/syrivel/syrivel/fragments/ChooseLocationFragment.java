/*
 * Shows a screen for picking a pickup or destination location. onCreateView reads its arguments,
 * titles the activity, adds the fixed rows (current location for pickup only, and choose on map),
 * then asks App for favourite locations and appends one row per entry. Rows tagged with a Location
 * report it straight to locationSelectedListner when clicked. The map picker and place
 * autocomplete are started on the host activity; their results arrive in onActivityResult, are
 * held in receivedLocation and are handed to the listener in onResume. Back presses go to an
 * optional BackPressListner.
 */
package com.syrivel.syrivel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.BaseActivity;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.UseLocationActivity;
import com.syrivel.syrivel.callbacks_and_interfaces.BackPressListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationSelectedListner;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.FavouriteLocationsResponseLocationsItem;

public class ChooseLocationFragment extends Fragment implements View.OnClickListener, BackPressListner {
    BaseActivity activity;
    TextView enterAddressTv;
    LinearLayout currentLocationAndMapContainer ;
    LinearLayout historyLocationContainer ;
    LinearLayout favoritLocationContainer ;
    LayoutInflater inflater ;
    OnLocationSelectedListner locationSelectedListner ;
    private View rootView;
    /**
     * Defaults to pickup mode until onCreateView reads the "isPickup" argument.
     */
    boolean isPickUp = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        this.inflater = inflater ;
        rootView = inflater.inflate(R.layout.choose_pickup_location_fragment , container, false);
        // getArguments() must be non-null here; a missing "isPickup" key means pickup and a
        // missing "setOwnBackground" key means no tinted background.
        isPickUp = getArguments().getBoolean("isPickup" , true);
        setOwnBackGround = getArguments().getBoolean("setOwnBackground" , false);
        if (setOwnBackGround){
            findViewById(R.id.containerLinearLayout).setBackgroundColor(getResources().getColor(R.color.blackTransparetBackGround));
        }
        String s = isPickUp ? activity.getString(R.string.choosePickUpLocation) : activity.getString(R.string.chooseDestination);
        activity.setTitle(s);
        // initViews must run before the row builders, since they add to the containers it looks
        // up.
        initViews();
        addCurrentLocationAndMapChooseViews();
        addData();
        return rootView ;
    }

    private void addData() {
        // Each success appends a row for every entry in App.locationsList without clearing the
        // container first.
        App.getFavouriteLocations(false, new GeneralListner() {
            @Override
            public void onSuccess() {
                for (int i = 0; i < App.locationsList.size(); i++) {
                    FavouriteLocationsResponseLocationsItem cur = App.locationsList.get(i);
                    Location favoriteLocation = new Location();
                    favoriteLocation.setLocation_name(cur.getName());
                    // Latitude and longitude must be non-null, as doubleValue is called on each.
                    favoriteLocation.setLat(cur.getLatitude().doubleValue());
                    favoriteLocation.setLng(cur.getLongitude().doubleValue());
                    favoriteLocation.setLocation_address(cur.getAddress());
                    addFavoriteLocation(favoriteLocation);
                }

            }
        });
    }

    private void initViews() {
        currentLocationAndMapContainer = (LinearLayout) findViewById(R.id.LinearLayoutCurrentLocationAndMapContainer);
        historyLocationContainer = (LinearLayout) findViewById(R.id.LinearLayoutHistoryLocationsContainer);
        favoritLocationContainer = (LinearLayout) findViewById(R.id.LinearLayoutFavoriteLocationsContainer);
        enterAddressTv = (TextView) findViewById(R.id.textViewEnterAddress);

        enterAddressTv.setOnClickListener(this);

    }

    private void addCurrentLocationAndMapChooseViews() {

        // This first row, for the current position, is built every time but is attached only in
        // pickup mode.
        View currentLocationView = inflater.inflate(R.layout.location_row_item , null );
        TextView textView = (TextView) currentLocationView.findViewById(R.id.textViewTop);
        ImageView imageView = (ImageView) currentLocationView.findViewById(R.id.imageViewLeft);
        textView.setText(activity.getString(R.string.yourCurrentLocation));
        imageView.setImageResource(R.drawable.ico_menuleft_favorite_curentlocation);
        currentLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's back handling runs before the location request, so the location
                // arrives after that; the result carries only lat and lng, with no address or
                // name.
                activity.onBackPressed();
                new Util().getCurrentLocation(getActivity(), new LocationRecivedListner() {
                    @Override
                    public void onReceiveLocation(android.location.Location location) {
                        // The listener field is read when the location arrives, not when the row
                        // is clicked, so a listener set or cleared in between is the one that
                        // counts.
                        if (locationSelectedListner != null){
                            Location loc = new Location();
                            loc.setLat(location.getLatitude());
                            loc.setLng(location.getLongitude());
                            locationSelectedListner.onLocationSelected(loc);
                        }
                    }
                });
            }
        });

        if (isPickUp)
            currentLocationAndMapContainer.addView(currentLocationView);

        // The variable is reused for the choose-on-map row, which is always added and always shows
        // its top separator, even when it is the only row.
        currentLocationView = inflater.inflate(R.layout.location_row_item , null );
        TextView chooseOnMapTv = (TextView) currentLocationView.findViewById(R.id.textViewTop);
        chooseOnMapTv.setText(activity.getString(R.string.chooseOnMap));

        ImageView chooseOnMapIv = (ImageView) currentLocationView.findViewById(R.id.imageViewLeft);
        chooseOnMapIv.setImageResource(R.drawable.ico_chooseonmap);

        currentLocationView.findViewById(R.id.topSeperator).setVisibility(View.VISIBLE);

        currentLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult treats as the map picker result.
                Intent intent = new Intent(activity , UseLocationActivity.class);
                intent.putExtra("isPickUpLocation" , isPickUp);
                // Both requests are started on the activity, not the fragment, so onActivityResult
                // here runs only when the host activity passes results down.
                getActivity().startActivityForResult(intent, 1);
            }
        });

        currentLocationAndMapContainer.addView(currentLocationView);

    }


    /**
     * The address goes on the top line by default; when a name exists, the name takes the top line
     * and the address moves to the visible bottom line. The icon changes when the name matches the
     * home or work string ignoring case, so "HOME" gets the home icon.
     */
    private void addFavoriteLocation(Location favoriteLocation) {

        View favoriteLocationView = inflater.inflate(R.layout.location_row_item, null);
        favoriteLocationView.setOnClickListener(this);
        TextView textViewTop = (TextView) favoriteLocationView.findViewById(R.id.textViewTop);
        TextView textViewBottom = (TextView) favoriteLocationView.findViewById(R.id.textViewBottom);
        ImageView imageView = (ImageView) favoriteLocationView.findViewById(R.id.imageViewLeft);

        textViewTop.setText(favoriteLocation.getLocation_address());
        imageView.setImageResource(R.drawable.ico_menuleft_favorite_yellow);

        if (favoriteLocation.getLocation_name() != null) {
            textViewTop.setText(favoriteLocation.getLocation_name());
            textViewBottom.setText(favoriteLocation.getLocation_address());
            textViewBottom.setVisibility(View.VISIBLE);
            if (favoriteLocation.getLocation_name().equalsIgnoreCase(activity.getString(R.string.home))) {
                imageView.setImageResource(R.drawable.ico_home);
            } else if (favoriteLocation.getLocation_name().equalsIgnoreCase(activity.getString(R.string.work))) {
                imageView.setImageResource(R.drawable.ico_work);
            }
        }
        // Only the second and later rows show a separator, so the first row has no line above it.
        if (favoritLocationContainer.getChildCount() > 0)
            favoriteLocationView.findViewById(R.id.topSeperator).setVisibility(View.VISIBLE);

        // The tag is what onClick uses to tell a location row from the enter-address view.
        favoriteLocationView.setTag(favoriteLocation);
        favoritLocationContainer.addView(favoriteLocationView);

    }

    /**
     * Builds a history row showing only the address with the history icon, using the same tag and
     * separator rules as favourite rows.
     */
    private void addHistoryLocation(Location favoriteLocation) {
        View historyLocation = inflater.inflate(R.layout.location_row_item, null);
        historyLocation.setOnClickListener(this);
        TextView textView = (TextView) historyLocation.findViewById(R.id.textViewTop);
        ImageView imageView = (ImageView) historyLocation.findViewById(R.id.imageViewLeft);
        textView.setText(favoriteLocation.getLocation_address());
        imageView.setImageResource(R.drawable.ico_menuleft_history);
        if (historyLocationContainer.getChildCount() > 0)
            historyLocation.findViewById(R.id.topSeperator).setVisibility(View.VISIBLE);

        historyLocation.setTag(favoriteLocation);
        historyLocationContainer.addView(historyLocation);

    }

    /**
     * Looks up inside rootView, so it only works after onCreateView has inflated the layout.
     */
    public View findViewById(int resid) {
        return rootView.findViewById(resid) ;
    }


    public void setLocationSelectedListner(OnLocationSelectedListner locationSelectedListner) {
        this.locationSelectedListner = locationSelectedListner ;
    }

    /**
     * Keeps autocomplete results apart from the map picker, which uses 1.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 99 ;
    @Override
    public void onClick(View view) {

        // With no listener set, a tagged row falls through to the id switch, which handles only
        // the enter-address view, so the click does nothing.
        if (view.getTag() instanceof Location && locationSelectedListner != null){
            locationSelectedListner.onLocationSelected((Location) view.getTag()) ;
        }else {
            int id = view.getId();
            switch (id){
                case R.id.textViewEnterAddress:
                    try {
                        // build can throw when Google Play services is missing or needs repair;
                        // the exception is only printed, so the tap then has no effect.
                        Intent intent =  new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(getActivity());
                        getActivity().startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The map result is used whatever the result code as long as data is present; a missing
        // lat or lng extra becomes 0, so a result without coordinates gives 0,0.
        if (requestCode == 1 && data != null ){
            Location location = new Location();
            location.setLat(data.getDoubleExtra("lat" , 0));
            location.setLng(data.getDoubleExtra("lng" , 0));

            if (data.hasExtra("address"))
                location.setLocation_address(data.getStringExtra("address"));

            // The location is held rather than delivered at once; onResume passes it on.
            this.receivedLocation = location ;

        }else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);

                // An autocomplete result is kept only if a listener is set now, and onResume
                // checks for a listener again before delivering.
                if (locationSelectedListner != null){
                    Location location = new Location();
                    location.setLat(place.getLatLng().latitude);
                    location.setLng(place.getLatLng().longitude);
                    location.setLocation_address(place.getAddress().toString());
                    this.receivedLocation = location ;
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An error is only logged; a cancelled search leaves receivedLocation unchanged.
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                App.debug("get address Error is " + status.getStatusMessage());
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Location receivedLocation ;
    private boolean setOwnBackGround;
    private BackPressListner backPressListner;


    @Override
    public void onResume(){
        super.onResume();
        // Delivery happens once: the pending location is cleared afterwards even if no listener
        // took it, so it is not repeated on a later resume.
        if (receivedLocation != null){
            if (locationSelectedListner != null)
                locationSelectedListner.onLocationSelected(receivedLocation);

            receivedLocation = null ;
        }
    }

    @Override
    public boolean onBackPressedHandled() {
        // Without a listener this returns false, leaving the back press to the host.
        return backPressListner != null ? backPressListner.onBackPressedHandled() : false ;
    }

    public void setBackPressListner(BackPressListner listner){
        backPressListner = listner ;
    }
}
