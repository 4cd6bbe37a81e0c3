/*
 * Lets the rider create a new favourite location or edit an existing one, choosing the point by
 * current position, a map screen or address search. The point, an optional record id, the title,
 * the edit flag and the name all arrive as intent extras. The rider can fill in location from
 * several sources, and onActivityResult also replaces it when the map or search screen returns.
 * save then checks the input, turns the coordinates into an address, and sends either a create
 * call or an update call through the shared API manager. The screen closes once the request
 * succeeds.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationDecodedListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.EditFavouriteLocationRequest;
import com.syrivel.riders.model.NewFavouriteLocationRequest;

import java.math.BigDecimal;

public class AddLocationActivity extends BaseActivity implements View.OnClickListener {
    EditText nameYourLocationEt;
    TextView chooseOnMapEt;
    /**
     * Null until a point is chosen or one is passed in; validate treats it as unset while it is
     * null or at 0.0, 0.0.
     */
    Location location;
    ProgressBar progressBar;
    TextView saveTv;
    /**
     * Picks the update call instead of the create call in save.
     */
    boolean edit = false;
    /**
     * Sent only with the update call, as the id of the record to change.
     */
    private String locationId;
    String locationName;
    /**
     * The two request codes differ, so onActivityResult can tell an autocomplete result apart by
     * its code.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 19;
    static final int REQUEST_USELOCATION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        location = (Location) getIntent().getSerializableExtra("location");
        locationId = getIntent().getStringExtra("locationId");
        setTitle(getIntent().getStringExtra("title"));
        edit = getIntent().getBooleanExtra("edit", false);
        locationName = getIntent().getStringExtra("name");
        initViews();
        // When edit is true, updateUi sets this same text again.
        nameYourLocationEt.setText(locationName);
        updateUi();
    }

    private void updateUi() {
        // The names "home" and "work" are matched without regard to case, and the name field is
        // hidden for them. The field still holds that name, so validate's empty check passes and
        // save sends the fixed name.
        if (locationName != null && (locationName.equalsIgnoreCase("home") || locationName.equalsIgnoreCase("work")))
            nameYourLocationEt.setVisibility(View.GONE);
        if (edit) {
            nameYourLocationEt.setText(locationName);
        }
    }

    private void initViews() {
        nameYourLocationEt = (EditText) findViewById(R.id.editTextNameYourLocation);
        chooseOnMapEt = (TextView) findViewById(R.id.editTextChooseOnMap);
        findViewById(R.id.chooseOnMapLayout).setOnClickListener(this);
        findViewById(R.id.currentLocationLayout).setOnClickListener(this);
        findViewById(R.id.discardLocationTv).setOnClickListener(this);
        findViewById(R.id.searchByAddress).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        saveTv = (TextView) findViewById(R.id.saveTv);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.currentLocationLayout:
                setToCurrentLocation();
                break;
            case R.id.chooseOnMapLayout:
                startChooseLocation();
                break;
            case R.id.searchByAddress:
                startSearchWithAddress();
                break;
            case R.id.discardLocationTv:
                finish();
                break;
            case R.id.saveTv:
                save();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void startSearchWithAddress() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void setToCurrentLocation() {
        // If a location already exists it is reused, so only its coordinates change and any
        // address it already had is kept.
        if (location == null) {
            location = new Location();
        }
        location.setLng(App.currentLocation.getLongitude());
        location.setLat(App.currentLocation.getLatitude());
        Toast.makeText(this, R.string.currentLoactionSelected, Toast.LENGTH_LONG).show();
    }

    private void save() {
        // Nothing is shown or sent unless validate passes, and validate shows its own message when
        // it fails.
        if (validate()) {
            Util.hideKeyboard(this);
            if (!edit) {
                progressBar.setVisibility(View.VISIBLE);
                // The field's text replaces locationName only when it is non-empty; otherwise the
                // name passed in the intent is kept.
                if (nameYourLocationEt.getText().toString().length() > 0) {
                    locationName = nameYourLocationEt.getText().toString();
                }
                // The request waits until the address has been decoded, because the body needs the
                // address from the decoded location passed to the callback.
                new Util().getAddressFromCoords(AddLocationActivity.this, location, new OnLocationDecodedListner() {
                    @Override
                    public void onLocationDecoded(final Location location) {
                        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                            @Override
                            public Object doInBackGround() {
                                NewFavouriteLocationRequest body = new NewFavouriteLocationRequest();
                                // BigDecimal(double) keeps the exact binary value of the double,
                                // so a latitude of 0.1 is sent as
                                // 0.1000000000000000055511151231257827... rather than 0.1.
                                body.setLatitude(new BigDecimal(location.getLat()));
                                body.setLongitude(new BigDecimal(location.getLng()));
                                body.setAddress(location.getLocation_address());
                                body.setName(locationName);
                                // The value returned here is the API client's result, and
                                // onSuccess runs afterwards on the manager's success path.
                                return App.getAuthenticatedRidersAPIClient().favouritelocationsPost(body);
                            }

                            @Override
                            public void onSuccess() {
                                finish();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (nameYourLocationEt.getText().toString().length() > 0) {
                    locationName = nameYourLocationEt.getText().toString();
                }
                // Same decode-then-send flow as the create branch above, but it builds an update
                // body that also carries locationId.
                new Util().getAddressFromCoords(AddLocationActivity.this, location, new OnLocationDecodedListner() {
                    @Override
                    public void onLocationDecoded(final Location location) {
                        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                            @Override
                            public Object doInBackGround() {
                                EditFavouriteLocationRequest editFavLocationRequest = new EditFavouriteLocationRequest();
                                editFavLocationRequest.setLatitude(new BigDecimal(location.getLat()));
                                editFavLocationRequest.setLongitude(new BigDecimal(location.getLng()));
                                editFavLocationRequest.setAddress(location.getLocation_address());
                                editFavLocationRequest.setLocationId(locationId);
                                editFavLocationRequest.setName(locationName);
                                return App.getAuthenticatedRidersAPIClient().favouritelocationsPut(editFavLocationRequest);
                            }

                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.INVISIBLE);
                                finish();
                            }
                        });
                    }
                });
            }
        }
    }

    private boolean validate() {
        boolean valid = true;
        // A point at exactly 0.0, 0.0 counts as no selection. For example, a map result with no
        // "lat" or "lng" extras falls back to 0 and is rejected here.
        if (location == null || (location.getLat() == 0.0 && location.getLng() == 0.0)) {
            valid = false;
            Toast.makeText(this, R.string.pleaseSelectLocation, Toast.LENGTH_LONG).show();
        } else if (nameYourLocationEt.getText().length() == 0) {
            valid = false;
            Toast.makeText(this, R.string.pleaseEnterName, Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    private void startChooseLocation() {
        Intent intent = new Intent(this, UseLocationActivity.class);
        startActivityForResult(intent, REQUEST_USELOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the autocomplete branch stores an address. The other branch keeps just the
        // coordinates, and save's decoding step supplies the address later.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            location = new Location();
            location.setLat(place.getLatLng().latitude);
            location.setLng(place.getLatLng().longitude);
            location.setLocation_address(place.getAddress().toString());
        } else if (resultCode == RESULT_OK && data != null) {
            location = new Location();
            location.setLat(data.getDoubleExtra("lat", 0));
            location.setLng(data.getDoubleExtra("lng", 0));
        }
    }
}
