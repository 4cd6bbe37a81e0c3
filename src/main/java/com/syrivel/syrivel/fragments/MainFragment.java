/*
 * Runs the rider home screen over a shared Google map. It shows the reverse-geocoded pickup
 * address at the map centre, a bottom bar of car services with their fares, and live markers for
 * nearby drivers of the selected service. Each camera move is debounced into one address lookup
 * and one car-type refresh. That refresh rebuilds the service bar, picks a service and queries
 * drivers. Each driver found gets a marker and is subscribed to a "driver:<id>" channel, and
 * channel messages move the markers. The fragmentStopped flag, set in onStop and cleared in
 * onCreateView and onResume, stops async callbacks from touching views after the fragment has
 * stopped.
 */
package com.syrivel.syrivel.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.BaseActivity;
import com.syrivel.syrivel.Entities.EventServerMessage;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.HistoryDetailsActivity;
import com.syrivel.syrivel.HomeActivity;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GetMap;
import com.syrivel.syrivel.callbacks_and_interfaces.HomeBroadCastCallback;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.MapTouchStartEndListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationDecodedListner;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribeHelper;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribtionCallback;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.LatLngInterpolator;
import com.syrivel.syrivel.utils.MarkerAnimator;
import com.syrivel.syrivel.utils.MyLocationManager;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.DriversSearchResponse;
import com.syrivel.riders.model.DriversSearchResponseAdvertismentsItem;
import com.syrivel.riders.model.DriversSearchResponseDriversItem;
import com.syrivel.riders.model.ServicesResponseServicesItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is also the click listener for the pickup label, address text, locate button and
 * every car-type view, and it receives map touch start and end events.
 */
public class MainFragment extends Fragment implements View.OnClickListener,
        MapTouchStartEndListner {
    BaseActivity activity;
    private View rootView;
    private GoogleMap map;
    MyLocationManager locationManager;
    TextView myLocationAddressTv;
    TextView homePickUplabelTv;
    View pointUpTriangle;
    ImageView moveToCurrentLocation;
    Marker myLocationMarker;

    RelativeLayout yellowTimeEstimateLayout;
    TextView yellowEtaTime;

    LinearLayout carTypeContainerLinearLayout;
    /**
     * Set while slideBottomBar's animation runs, so further slide requests are ignored until the
     * animated value reaches the final height.
     */
    boolean animationRunning = false;
    View selectedCarTypeView;
    /**
     * Static, so the chosen service is shared by every instance and survives the fragment being
     * rebuilt. setDefaultSelectedType relies on this to reselect the same service id after the bar
     * is recreated.
     */
    static ServicesResponseServicesItem selectedCarTypeServiceItem;

    TextView baseFareValueTv;
    TextView farePerTimeValueTv;
    TextView farePerDistanceValueTv;
    TextView minimumFareUnitTv;
    TextView baseFareUnitTv;

    TextView farePerDistanceUnit;

    TextView farePerTimeUnitTv;

    private View fare_layout;
    private View services_layout;
    /**
     * Map centre used by the drivers query. It is set by the camera change listener and by setMap,
     * and the query reads it rather than the live map.
     */
    private CameraPosition cameraPosition;
    TextView fareEstimateValueTv;
    TextView minimumFareValueTv;
    RatingBar maxSizeRb;
    /**
     * True only when the last drivers response had at least one driver. startConfirmationActivity
     * refuses to continue while it is false.
     */
    private boolean driversExist;
    private ImageView pickUpLableRightArrowIv;
    private ProgressBar pickUpLableProgressBar;

    Handler mHandler;
    /**
     * Checked by most callbacks that touch views or the map. They may finish after onStop, and
     * this flag turns them into no-ops.
     */
    boolean fragmentStopped = false;
    RelativeLayout middleBarContainerLayout;
    /**
     * Matched in onActivityResult to pick out place autocomplete results from other activity
     * results.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 99;
    /**
     * True between onMapTouchStart and onMapTouchEnd. The middle-bar animation reads it to drop a
     * collapse or expand that the opposite gesture has overtaken.
     */
    private boolean touchStarted = false;

    /**
     * Order matters here. The address runnable must exist before anything can post it. Views are
     * bound before the map listener and service bar use them. The service bar is built before
     * setDefaultSelectedType reads its children by index. The host activity must be both a
     * BaseActivity and a GetMap, or the casts throw ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before the layout is inflated, so the language configuration is in place before any
        // strings are loaded.
        new Util().languageConfiguration(getActivity());
        activity = (BaseActivity) getActivity();
        locationManager = new MyLocationManager(getActivity());
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // The map belongs to the activity and is shared. This fragment only adds its own marker
        // and camera listener to it.
        map = ((GetMap) getActivity()).getMap();
        initGetLocationAddressRunnable();
        initViews();
        setupMap();
        setUpAvailableCarServicesViews();
        setDefaultSelectedType();
        setupTripBroadCastReceiver();
        // Created after setupMap. The camera listener and driver callbacks post to it, so they
        // depend on it existing by the time they run.
        mHandler = new Handler();
        fragmentStopped = false;
        return rootView;
    }

    /**
     * Builds a HomeBroadCastCallback whose startTripActivity re-fetches the app status. If the
     * rider is then on a ride, it swaps in the trip fragment with inTrip set to true. The fragment
     * keeps no reference to the callback.
     */
    private void setupTripBroadCastReceiver() {
        new HomeBroadCastCallback() {
            @Override
            public void startTripActivity(String message) {
                App.getStatus(new GeneralListner() {
                    @Override
                    public void onSuccess() {
                        // The getActivity() check skips the swap when the fragment is no longer
                        // attached, since the status reply arrives asynchronously.
                        if (App.currentTripData.isOnRide()) {
                            if (getActivity() != null) {
                                Bundle b = new Bundle();
                                b.putBoolean("inTrip", true);
                                ((HomeActivity) activity).putTripFragment(b);
                            }
                        }
                    }
                });

            }
        };
    }

    /**
     * Hides the built-in locate button, because imageViewMoveToCurrentLocation does that job. It
     * adds a centred marker at the app's last known location, which registerLocationListner later
     * moves.
     */
    private void setupMap() {
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Anchor 0.5, 0.5 centres the icon on the coordinate instead of using the default
        // bottom-centre anchor.
        myLocationMarker = map.addMarker(new MarkerOptions()
                                                 .icon(BitmapDescriptorFactory
                                                               .fromResource(R.drawable.ico_onmap_mycurrentlocation))
                                                 .position(
                                                         new LatLng(
                                                                 App.currentLocation
                                                                         .getLatitude(), App.currentLocation
                                                                 .getLongitude())).anchor(0.5f, .5f));

        // Every camera change shows the spinner in place of the arrow and stores the new position.
        // Only the last change in any one-second quiet period triggers a lookup.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition newCameraPosition) {
                pickUpLableRightArrowIv.setVisibility(View.GONE);
                pickUpLableProgressBar.setVisibility(View.VISIBLE);
                cameraPosition = newCameraPosition;
                // Removing before posting is what debounces. For example, changes at 0, 400 and
                // 800 ms leave a single run at about 1800 ms instead of three runs.
                mHandler.removeCallbacks(getLocationAddressRunnable);
                mHandler.postDelayed(getLocationAddressRunnable, 1000);
            }
        });

    }

    /**
     * Built by initGetLocationAddressRunnable and posted through mHandler by the camera listener
     * and onResume.
     */
    Runnable getLocationAddressRunnable;

    /**
     * The runnable reads the live map centre. It reverse-geocodes that point into the address text
     * and reloads the car types for it. The car-type reload in turn rebuilds the service bar and
     * starts a new drivers query.
     */
    public void initGetLocationAddressRunnable() {
        getLocationAddressRunnable = new Runnable() {

            @Override
            public void run() {
                // Resets the label to its loading state, because the run can also come from
                // onResume without any camera change.
                pickUpLableRightArrowIv.setVisibility(View.GONE);
                pickUpLableProgressBar.setVisibility(View.VISIBLE);
                Location location = new Location();
                location.setLat(map.getCameraPosition().target.latitude);
                location.setLng(map.getCameraPosition().target.longitude);
                // The address view is made visible even when decoding returns null. In that case
                // the previous text stays in place.
                new Util().getAddressFromCoords(getActivity(), location,
                                                 new OnLocationDecodedListner() {

                                                     @Override
                                                     public void onLocationDecoded(Location location) {
                                                         myLocationAddressTv.setVisibility(View.VISIBLE);
                                                         if (location != null)
                                                             myLocationAddressTv.setText(location.getLocation_address());
                                                     }
                                                 });

                // Car types depend on the map centre, so a move into an area with no services
                // empties the bar through setUpAvailableCarServicesViews.
                App.getAvailableCarTypes(new GeneralListner() {
                    @Override
                    public void onFinish() {
                        // The listener can fire after onStop, and rebuilding views at that point
                        // is skipped.
                        if (!fragmentStopped) {
                            setUpAvailableCarServicesViews();
                            setDefaultSelectedType();
                        }
                    }
                }, map.getCameraPosition().target.latitude,
                                         map.getCameraPosition().target.longitude
                );
            }
        };
    }

    /**
     * Chooses which service to select after the bar is rebuilt. It keeps the previous service id
     * if it is still offered. Otherwise it takes the one whose display name is "super saver",
     * ignoring case, and failing that the first child. It then highlights the choice, queries its
     * drivers and fills its fare panel.
     */
    private void setDefaultSelectedType() {
        // With no services there is nothing to select. setUpAvailableCarServicesViews has already
        // cleared the selection and shown the not-covered message.
        if (App.servicesList == null || App.servicesList.size() == 0) return;

        // Assumes the container holds one child per App.servicesList entry, in list order, each
        // tagged with its service item, as setUpAvailableCarServicesViews builds it.
        if (selectedCarTypeServiceItem != null) {
            // check if service still available
            for (int i = 0; i < App.servicesList.size(); i++) {
                // The item is read back from the view's tag, so selectedCarTypeView and
                // selectedCarTypeServiceItem always refer to the same child.
                ServicesResponseServicesItem tmp = (ServicesResponseServicesItem) carTypeContainerLinearLayout.getChildAt(i)
                        .getTag();

                if (tmp.getServiceId().equals(selectedCarTypeServiceItem.getServiceId())) {
                    selectedCarTypeView = carTypeContainerLinearLayout.getChildAt(i);
                    selectedCarTypeServiceItem = tmp;
                    setSelectedServiceViewsAndGetItsDrivers();
                    setSelectedServiceFareData();
                    return;
                }
            }
        }

        // get super saver as default service
        for (int i = 0; i < App.servicesList.size(); i++) {
            ServicesResponseServicesItem tmp = (ServicesResponseServicesItem) carTypeContainerLinearLayout.getChildAt(i)
                    .getTag();

            // A name match such as "Super Saver" or "SUPER SAVER" picks that child.
            if (tmp.getDisplayName().equalsIgnoreCase("super saver")) {
                selectedCarTypeView = carTypeContainerLinearLayout.getChildAt(i);
                selectedCarTypeServiceItem = tmp;
                setSelectedServiceViewsAndGetItsDrivers();
                setSelectedServiceFareData();
                return;
            }
        }

        // get first service if both cases are false
        if (carTypeContainerLinearLayout.getChildCount() > 0) {
            // Last fallback: the leftmost service. The getChildCount check guards this single
            // lookup.
            selectedCarTypeView = carTypeContainerLinearLayout.getChildAt(0);
            selectedCarTypeServiceItem = (ServicesResponseServicesItem) selectedCarTypeView
                    .getTag();
            setSelectedServiceViewsAndGetItsDrivers();
            setSelectedServiceFareData();
        }


    }

    /**
     * Rebuilds the service bar from App.servicesList, one child per entry in list order. An empty
     * or missing list resets the selection, ETA and label to the not-covered state and drops all
     * driver subscriptions.
     */
    private void setUpAvailableCarServicesViews() {
        if (fragmentStopped)
            return;
        // remove car types views from bottom bar linear
        // layout
        carTypeContainerLinearLayout.removeAllViews();
        // The bottom bar is made visible once per service, so any non-empty list leaves it
        // visible.
        if (App.servicesList != null) {
            for (int i = 0; i < App.servicesList.size(); i++) {

                addCarType(App.servicesList.get(i));
                findViewById(R.id.bottomBarAllContainer).setVisibility(View.VISIBLE);
            }
        }

        // Null and empty lists are handled alike. After this branch, selectedCarTypeView is null
        // and must not be used until a later rebuild selects again.
        if (App.servicesList == null || App.servicesList.size() == 0) {
            selectedCarTypeView = null;
            selectedCarTypeServiceItem = null;
            yellowTimeEstimateLayout.setVisibility(View.INVISIBLE);
            yellowEtaTime.setText(getString(R.string.emptySymbol));
            homePickUplabelTv.setText(R.string.AreaNotCovered);
            pickUpLableRightArrowIv.setVisibility(View.GONE);
            pickUpLableProgressBar.setVisibility(View.GONE);
            findViewById(R.id.bottomBarAllContainer).setVisibility(View.INVISIBLE);
            clearMapAndUnSubscribeFromAllDrivers();
        }
        carTypeContainerLinearLayout.invalidate();
    }

    /**
     * Inflates one car-type view tagged with its service item. The tag is how onClick and
     * setDefaultSelectedType recover the service. It is skipped when detached or stopped.
     */
    private void addCarType(ServicesResponseServicesItem servicesResponseServicesItem) {
        if (getActivity() == null || fragmentStopped)
            return;
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.bottombar_car_type_item, carTypeContainerLinearLayout, false
        );
        view.setTag(servicesResponseServicesItem);
        TextView textView = (TextView) view.findViewById(R.id.textViewName);// car type name
        textView.setText(servicesResponseServicesItem.getDisplayName());
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewBottomBarCar);// car image

        // Loads asynchronously with the app-wide display options, so the icon can appear after the
        // view is already in the bar.
        ImageLoader.getInstance().displayImage(servicesResponseServicesItem.getImage(), imageView, App.options);
        carTypeContainerLinearLayout.addView(view);
        // Every car-type view routes to onClick's default branch, because its id matches none of
        // the explicit cases.
        view.setOnClickListener(this);

    }

    /**
     * Binds the views and wires clicks. The ETA badge and bottom bar start invisible, and they
     * only appear once services or an ETA arrive.
     */
    private void initViews() {
        rootView.findViewById(R.id.home_pickup_label_layout).
                setOnClickListener(this);
        fareEstimateValueTv = (TextView) findViewById(R.id.home_fare_eta_value);
        minimumFareValueTv = (TextView) findViewById(R.id.home_fare_min_fare_value);
        baseFareValueTv = (TextView) findViewById(R.id.textViewBaseFareValue);
        farePerTimeValueTv = (TextView) findViewById(R.id.textViewFarePerTimeValue);
        farePerDistanceValueTv = (TextView) findViewById(R.id.textViewFarePerDistanceValue);
        maxSizeRb = (RatingBar) findViewById(R.id.ratingBarMaxSize);

        fare_layout = rootView.findViewById(R.id.fare_layout);
        services_layout = rootView.findViewById(R.id.bottomTools);

        myLocationAddressTv = (TextView) findViewById(R.id.use_location_location_address_tv);
        myLocationAddressTv.setOnClickListener(this);
        homePickUplabelTv = (TextView) findViewById(R.id.home_pickup_label);
        pointUpTriangle = rootView.findViewById(R.id.upTriangle);
        moveToCurrentLocation = (ImageView) findViewById(R.id.imageViewMoveToCurrentLocation);
        moveToCurrentLocation.setOnClickListener(this);
        yellowEtaTime = (TextView) rootView.findViewById(R.id.home_pickup_drivir_time_number);// eta time

        carTypeContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCarTypeContainer);

        minimumFareUnitTv = (TextView) findViewById(R.id.textViewminimumFareUnit);// currency
        baseFareUnitTv = (TextView) findViewById(R.id.textViewBaseFareUnit);// currency

        farePerDistanceUnit = (TextView) findViewById(R.id.textViewFarePerDistanceUnit);

        farePerTimeUnitTv = (TextView) findViewById(R.id.textViewFarePerTimeUnit);

        yellowTimeEstimateLayout = (RelativeLayout) findViewById(R.id.relativelayoutYellowTimeEstimate);

        pickUpLableRightArrowIv = (ImageView) findViewById(R.id.pickUpLableRightArrowIv);
        pickUpLableProgressBar = (ProgressBar) findViewById(R.id.pickUpLableProgressBar);
        yellowTimeEstimateLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.bottomBarAllContainer).setVisibility(View.INVISIBLE);

        middleBarContainerLayout = (RelativeLayout) findViewById(R.id.middleBarContainerLayout);

        // Children are not yet added at this point, so this dims nothing on first call. It is kept
        // for consistent state.
        resetBottomBarViews();

    }

    /**
     * Fills the fare panel for selectedCarTypeServiceItem, which must be non-null with price
     * details present.
     */
    private void setSelectedServiceFareData() {
        // Always two decimals with at least one integer digit. For example, 2.5 shows as 2.50 and
        // 0.456 as 0.46.
        DecimalFormat formatter = new DecimalFormat("#0.00");
        // Each localization lookup passes the key itself as the fallback. With both lookups
        // returning their keys, a currency code of USD and a distance unit of km give the unit
        // labels USD, USD/km and USD/min.
        String time = new StringLocalizationManager(activity).getString("min", "min");
        String value = new StringLocalizationManager(activity).getString(selectedCarTypeServiceItem
                                                                                 .getPriceDetails()
                                                                                 .getCurrencyCode(),
                                                                         selectedCarTypeServiceItem.getPriceDetails().getCurrencyCode()
        );

        String distance = selectedCarTypeServiceItem.getPriceDetails().getDistanceUnit();
        distance = new StringLocalizationManager(activity).getString(distance, distance);
        minimumFareValueTv.setText(formatter.format(selectedCarTypeServiceItem.getPriceDetails()
                                                            .getMinimum().doubleValue()));
        baseFareValueTv.setText(formatter.format(selectedCarTypeServiceItem.getPriceDetails().getBase().doubleValue()));
        farePerTimeValueTv.setText(formatter.format(selectedCarTypeServiceItem.getPriceDetails().getCostPerMinute().doubleValue()));
        farePerDistanceValueTv.setText(formatter.format(selectedCarTypeServiceItem.getPriceDetails().getCostPerDistance().doubleValue()));
        // Capacity is turned into an int through its string form. A capacity of 4 shows four
        // stars, all filled, so the bar shows seat count rather than a score.
        maxSizeRb.setNumStars(Integer.parseInt("" + selectedCarTypeServiceItem.getCapacity()));
        maxSizeRb.setRating(Integer.parseInt("" + selectedCarTypeServiceItem.getCapacity()));

        minimumFareUnitTv.setText(value);
        baseFareUnitTv.setText(value);
        farePerDistanceUnit.setText(value + "/" + distance);
        farePerTimeUnitTv.setText(value + "/" + time);
    }

    /**
     * Highlights the selected car-type view and starts a drivers query for it. Skipped once
     * stopped.
     */
    private void setSelectedServiceViewsAndGetItsDrivers() {
        if (fragmentStopped)
            return;
        // Dims every child first, so only one view ends up highlighted.
        resetBottomBarViews();
        // The selected view is fully opaque with yellow text and a yellow MULTIPLY tint on its
        // image, against the 0.4 alpha and white of the rest.
        selectedCarTypeView.setAlpha(1.0f);
        int app_yellowColor = getResources().getColor(R.color.app_yellow);
        ((TextView) selectedCarTypeView.findViewById(R.id.textViewName)).setTextColor(app_yellowColor);
        ((ImageView) selectedCarTypeView.findViewById(R.id.imageViewBottomBarCar)).
                getDrawable().setColorFilter
                (app_yellowColor, PorterDuff.Mode.MULTIPLY);
        // Moves the pointer triangle under the newly selected view.
        setupTriangleforView(selectedCarTypeView);

        getAndPlotAndSubscribeToDrivers();
    }

    /**
     * Queries drivers near the stored camera position for the selected service on the API manager.
     * The longitude and latitude are sent as strings. The response updates the label, ETA and
     * markers; a 410 error drops all driver subscriptions.
     */
    private void getAndPlotAndSubscribeToDrivers() {
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

            @Override
            public Object doInBackGround() {
                // Reads cameraPosition and selectedCarTypeServiceItem when the background step
                // runs, not when the request was queued.
                return App.getAuthenticatedRidersAPIClient().driversGet("" + cameraPosition.target.longitude,
                                                                        selectedCarTypeServiceItem.getServiceId(),
                                                                        "" + cameraPosition.target.latitude
                );
            }

            @Override
            public void onResponse(Object responseObject) {
                // Responses that land after onStop are discarded without touching views.
                if (fragmentStopped)
                    return;
                DriversSearchResponse response = (DriversSearchResponse) responseObject;
                // Adverts are checked before drivers, so an advert can pop up even when no driver
                // is available.
                checkAdvertisments(response);
                final List<DriversSearchResponseDriversItem> driversList = response.getDrivers();
                // The result also gates startConfirmationActivity through driversExist.
                driversExist = driversList.size() > 0;
                if (!driversExist) {

                    homePickUplabelTv.setText(R.string.noDriversAvailable);
                    pickUpLableRightArrowIv.setVisibility(View.GONE);
                    clearMapAndUnSubscribeFromAllDrivers();

                }
                else {
                    homePickUplabelTv.setText(R.string.selectCurrentLocation);
                    pickUpLableRightArrowIv.setVisibility(View.VISIBLE);
                }
                // A missing ETA shows the empty symbol. Otherwise the duration value is divided by
                // 60 with integer truncation, with a floor of 1. For example, 150 gives "2", 30
                // gives "1" and exactly zero gives "1".
                String ETA;
                if (response.getEta() == null)
                    ETA = getString(R.string.emptySymbol);
                else {
                    // BigDecimal.equals also compares scale, so a value of 0.0 fails this test. It
                    // still reaches "1" through Math.max below.
                    if (response.getEta().getDuration().getValue().
                            equals(BigDecimal.ZERO))
                        ETA = "1";
                    else
                        ETA = ""
                                + Math.max(
                                1, response.getEta().getDuration()
                                        .getValue()
                                        .intValue() / 60
                        );
                }
                // The yellow badge hides whenever there is no ETA, and the fare estimate field
                // receives the same text either way.
                if (ETA.equals(getString(R.string.emptySymbol))) {
                    yellowTimeEstimateLayout.setVisibility(View.INVISIBLE);
                } else {
                    yellowTimeEstimateLayout.setVisibility(View.VISIBLE);
                    yellowEtaTime.setText(ETA);
                }

                fareEstimateValueTv.setText(ETA);
                if (selectedCarTypeServiceItem != null) {
                    // Markers are only drawn once the service's car picture has loaded, and that
                    // bitmap becomes each driver's icon. Failed or cancelled loads draw no markers
                    // for this response.
                    ImageLoader.getInstance().loadImage(
                            selectedCarTypeServiceItem.getCarPictureUrl(), App.options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    plotAndSubscribeToDriversUpdates(driversList, loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            }
                    );
                }
                // The spinner hides when the response is handled, while the marker image may still
                // be loading.
                pickUpLableProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onException(ApiClientException ex) {
                pickUpLableProgressBar.setVisibility(View.GONE);
                // Only 410 clears the driver subscriptions. Any other error leaves the existing
                // markers and subscriptions as they are.
                if (ex.getStatusCode() == 410) {
                    clearMapAndUnSubscribeFromAllDrivers();
                }
            }
        });
    }

    /**
     * Looks only at the first advert in the response. If App.app reports its id as new, the id is
     * passed to setAdvertisementToOld before the image load starts. The loaded image is then shown
     * in an image-only dialog.
     */
    private void checkAdvertisments(DriversSearchResponse response) {
        List<DriversSearchResponseAdvertismentsItem> advertisments = response.getAdvertisments();
        // Assumes getAdvertisments never returns null. An empty list means no advert.
        if (advertisments.size() > 0) {
            DriversSearchResponseAdvertismentsItem advertise = advertisments.get(0);
            if (App.app.isNewAdvertisement(advertise.getAdvertismentId())) {
                App.app.setAdvertisementToOld(advertise.getAdvertismentId());

                ImageLoader.getInstance().loadImage(advertise.getUrl(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // show dilaog
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.advertiseDialog);
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageBitmap(loadedImage);

                        builder.setView(imageView);
                        // The load finishes asynchronously, so the dialog is skipped if the
                        // activity is finishing by then.
                        if (!activity.isFinishing())
                            builder.show();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }

    /**
     * Adds faded-in markers for drivers without a channel subscription and subscribes each to
     * "driver:<id>". Every driver in the list, new or already subscribed, is then handed to the
     * subscription manager in one group.
     */
    private void plotAndSubscribeToDriversUpdates(
            final List<DriversSearchResponseDriversItem> driversList, Bitmap icon
    ) {
        if (fragmentStopped)
            return;

        // Collects one helper per driver in the response.
        ArrayList<ChannelSubscribeHelper> driverSubscribeHelpers = new ArrayList<>();

        int scaleInDp = 30;
        int heightInPixels = (int) Util.dpToPixel(activity, scaleInDp, false);
        // Keeps the icon's aspect ratio at a height of heightInPixels. With integer division, a
        // 60x40 icon and a height of 45 give a width of 60*45/40 = 67.
        int width = 1 *

                icon.getWidth() *
                heightInPixels /
                icon.getHeight();
        // Scaled lazily and only once per call, then shared by every new marker. A list made up
        // only of already subscribed drivers never scales the icon.
        Bitmap resized = null;
        for (int i = 0; i < driversList.size(); i++) {
            final Marker marker;
            DriversSearchResponseDriversItem driver = driversList.get(i);
            // check if driver not subscribed

            if (!App.driverSubscribtionManager.isSubscribedToChannel("driver:" + driver.getDriverId())) {
                // Uses the width computed above, so all markers keep the car picture's aspect
                // ratio at the fixed height.
                if (resized == null) {
                    resized = Bitmap.createScaledBitmap(icon, width,
                                                        heightInPixels, false
                    );
                }

                // Driver coordinates are BigDecimal in the response and are converted to double
                // for LatLng.
                LatLng latLng = new LatLng(driver.getLocation().getLatitude().doubleValue(),
                                           driver.getLocation().getLongitude().doubleValue()
                );
                // Each new marker is captured by its channel callbacks, so later messages move or
                // remove that exact marker.
                marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(resized)));
                MarkerAnimator.fadeMarker(marker, true);

                ChannelSubscribeHelper helper = new ChannelSubscribeHelper();
                helper.setChannel("driver:" + driver.getDriverId());
                helper.setChannelSubscribtionCallback(new ChannelSubscribtionCallback() {

                    @Override
                    public void successCallback(String channel, Object message) {
                        // Each message body must carry latitude and longitude as strings. A
                        // missing key or unparsable number is caught below, and the marker stays
                        // where it was.
                        EventServerMessage response = new EventServerMessage((String) message);
                        JSONObject jsonObject = response.getBodyJson();
                        double lat;

                        double lng;
                        // update driver location
                        // get lat lng from message
                        try {
                            lat = Double.parseDouble(jsonObject.getString("latitude"));
                            lng = Double.parseDouble(jsonObject.getString("longitude"));
                            // Marker moves go through mHandler, because map objects must be
                            // changed on the main thread. Messages arriving while detached are
                            // dropped.
                            if (getActivity() != null)

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        LatLng latlng = new LatLng(lat, lng);
                                        MarkerAnimator.animateMarkerToICS(marker, latlng,
                                                                          new LatLngInterpolator.Linear()
                                        );

                                    }

                                });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onUnsubscribe(String channel, Object message) {
                        // On unsubscribe the marker fades out instead of being removed at once.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                MarkerAnimator.fadeMarker(marker, false);
                                App.debug("removing marker");

                            }
                        });
                    }
                });
                driverSubscribeHelpers.add(helper);
            } else {// already subscribed: keep the channel in the new group with an empty callback
                // The already subscribed driver keeps its existing marker. The default callback
                // here adds no new behaviour, and listing the channel keeps it in the new group.
                ChannelSubscribeHelper helper = new ChannelSubscribeHelper();
                helper.setChannel("driver:" + driver.getDriverId());
                helper.setChannelSubscribtionCallback(new ChannelSubscribtionCallback());
                driverSubscribeHelpers.add(helper);
            }

        }
        // The group includes every driver from this response.
        App.driverSubscribtionManager.subscribeToNewChannelsGroup(driverSubscribeHelpers);
    }

    /**
     * The default branch handles car-type views, which are recognised by their
     * ServicesResponseServicesItem tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.imageViewMoveToCurrentLocation:
                animateMapToCurrentLocation();
                break;
            case R.id.home_pickup_label_layout:
                startConfirmationActivity();
                break;
            case R.id.use_location_location_address_tv:
                showChooseLocationFragment();
                break;
            default:
                if (v.getTag() instanceof ServicesResponseServicesItem) {
                    // Tapping the already selected service toggles the fare panel. Tapping a
                    // different service while the panel is collapsed opens it and switches.
                    // Tapping a different one while it is open only switches.
                    if (v.getTag().equals(selectedCarTypeServiceItem) || fare_layout.getLayoutParams().height <= 0) {
                        slideBottomBar();
                    }
                    // Equality is checked on the tag objects before the selection changes. A
                    // service the user picks again after a bar rebuild can be a new object, and
                    // whether it matches depends on the item's equals.
                    if (!v.getTag().equals(selectedCarTypeServiceItem)) {
                        selectedCarTypeView = v;
                        // Old drivers are unsubscribed before the new service is stored, so
                        // markers of the previous service fade out while the new query runs.
                        clearMapAndUnSubscribeFromAllDrivers();
                        selectedCarTypeServiceItem = (ServicesResponseServicesItem) v
                                .getTag();
                        pickUpLableRightArrowIv.setVisibility(View.GONE);
                        pickUpLableProgressBar.setVisibility(View.VISIBLE);
                        setSelectedServiceViewsAndGetItsDrivers();
                        setSelectedServiceFareData();
                    }

                }
                break;
        }

    }

    /**
     * Recentres on the app's last known location at zoom level 14. The camera move then triggers
     * the usual debounced address and car-type refresh.
     */
    private void animateMapToCurrentLocation() {
        map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                App.currentLocation.getLatitude(), App.currentLocation
                                .getLongitude()
                        ), 14
                )
        );
    }

    private void showChooseLocationFragment() {
        ((HomeActivity) activity).putChooseLocationFragment();
    }

    /**
     * Opens pickup confirmation for the map centre. Taps are ignored until a service is selected
     * and the last drivers query found at least one driver.
     */
    private void startConfirmationActivity() {
        if (selectedCarTypeServiceItem == null || !driversExist)
            return;
        Bundle b = new Bundle();
        LatLng latLng = map.getCameraPosition().target;
        b.putDouble("lat", latLng.latitude);
        b.putDouble("lng", latLng.longitude);
        b.putFloat("zoom", map.getCameraPosition().zoom);
        b.putString("eta", yellowEtaTime.getText().toString());
        b.putString("pickUpLocationAddress", myLocationAddressTv.getText().toString());
        // These bundle keys, including "service Name" with its space, must match what
        // putPickUpConfirmationFragment's reader expects.
        b.putString("service Name", selectedCarTypeServiceItem.getDisplayName());
        b.putString("serviceId", selectedCarTypeServiceItem.getServiceId());
        ((HomeActivity) getActivity()).putPickUpConfirmationFragment(b);
    }

    /**
     * Toggles the fare panel between a height of 0 and 140 dp. A panel at height 0 or less opens,
     * and any other height closes. Calls made while an animation runs are ignored.
     */
    public void slideBottomBar() {
        // animate
        if (!animationRunning) {
            // Decided once at the start, so the animation keeps its direction even as the height
            // changes.
            final Boolean up = fare_layout.getLayoutParams().height <= 0;
            final int finalHeightDP = 140;
            int finalHeight = (int) Util.dpToPixel(
                    getActivity(), finalHeightDP, false
            );
            // On Honeycomb and later the height animates over 600 ms. Older platforms jump
            // straight to the end height.
            int duration = 600;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                animationRunning = true;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(
                        0, finalHeight
                );
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated value always runs from 0 to finalHeight, and closing
                        // mirrors it. For example, with a finalHeight of 420 px, a value of 100
                        // gives 100 px when opening and 320 px when closing.
                        int height = !up ?
                                         finalHeight -
                                                 (Integer) valueAnimator.getAnimatedValue()
                                         : (Integer) valueAnimator.getAnimatedValue();

                        fare_layout.getLayoutParams().height = height;
                        fare_layout.setLayoutParams(fare_layout
                                                            .getLayoutParams());
                        // The last frame's value equals finalHeight in both directions, which is
                        // what clears animationRunning.
                        if (finalHeight == (Integer) valueAnimator
                                .getAnimatedValue()) {
                            animationRunning = false;
                        }
                    }
                });
                valueAnimator.start();
            } else {
                // Without animation the final height is set directly and animationRunning is never
                // set.
                if (up) {
                    fare_layout.getLayoutParams().height = finalHeight;
                } else {
                    fare_layout.getLayoutParams().height = 0;
                }
                fare_layout.setLayoutParams(fare_layout.getLayoutParams());
            }
        }

    }

    /**
     * Returns every car-type view to the unselected look. That is 0.4 alpha, white text, and a DST
     * color filter, which keeps the image's own colours in place of the yellow MULTIPLY tint.
     * Skipped once stopped.
     */
    private void resetBottomBarViews() {
        if (fragmentStopped)
            return;
        for (int i = 0; i < carTypeContainerLinearLayout.getChildCount(); i++) {
            int color = getResources().getColor(R.color.white);
            View v = carTypeContainerLinearLayout.getChildAt(i);
            v.setAlpha(.4f);
            ((TextView) v.findViewById(R.id.textViewName)).setTextColor(color);
            ((ImageView) v.findViewById(R.id.imageViewBottomBarCar)).
                    getDrawable().setColorFilter(
                    color,
                    PorterDuff.Mode.DST
            );

        }
    }

    /**
     * Uses on-screen coordinates of the selected view. The triangle's own location is read but not
     * used in the margin.
     */
    public void setupTriangleforView(View v) {
        int[] vLocationOnScreen = new int[2];
        int[] triangleLocationOnScreen = new int[2];
        v.getLocationOnScreen(vLocationOnScreen);
        pointUpTriangle.getLocationOnScreen(triangleLocationOnScreen);

        // Aligns the triangle with the horizontal centre of v, shifted left by the value dpToPixel
        // returns for 10. The result is used as the triangle's left margin.
        int x = vLocationOnScreen[0] +
                v.getWidth() /
                2 -
                (int) Util.dpToPixel(
                        getActivity(), 10, false
                );

        // position the triangle through its left margin
        if (pointUpTriangle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) pointUpTriangle.getLayoutParams();
            p.setMargins(x, 0, 0, 0);
            pointUpTriangle.requestLayout();
        }
    }

    /**
     * Leaving the screen drops every driver subscription. onResume triggers a fresh lookup that
     * re-subscribes through the drivers query.
     */
    @Override
    public void onPause() {
        super.onPause();
        App.app.getDefaultTracker().setScreenName(null);
        // Also triggers each subscribed channel's unsubscribe handling, such as the marker
        // fade-out.
        App.driverSubscribtionManager.unSubscribeFromAllChannels();
    }

    private void showTopBarViews() {
        findViewById(R.id.relativLayoutTopLocationsBar).setVisibility(View.VISIBLE);

    }

    /**
     * Re-enters the active state. It clears fragmentStopped, restarts location updates and posts
     * the address and car-type refresh after one second. It also checks whether a trip or a
     * pending rating should take over the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.app.getDefaultTracker().setScreenName("home screen");
        App.app.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        activity.showTitleImage();
        fragmentStopped = false;
        showTopBarViews();
        registerLocationListner();
        // Same one-second delay as the camera listener. The post happens without removeCallbacks,
        // so a camera change in that window can cause a second run.
        mHandler.postDelayed(getLocationAddressRunnable, 1000);
        checkCurrentStatus();
    }


    /**
     * Routes the rider by the current trip status. An active ride opens the trip fragment, and a
     * completed, unrated trip opens the rating screen.
     */
    private void checkCurrentStatus() {
        App.getStatus(new GeneralListner() {
            @Override
            public void onSuccess() {
                // rider is on a ride: show the trip fragment
                if (App.currentTripData.isOnRide()) {
                    Bundle b = new Bundle();
                    b.putBoolean("inTrip", true);
                    ((HomeActivity) activity).putTripFragment(b);
                }
                // completed trip not yet rated: show the rating screen
                else if (App.currentTripData.getTripStatus() != null &&
                        App.currentTripData.getTripStatus().equals("completed") &&
                        App.currentTripData.getRiderRating() ==
                                -1 &&
                        !App.currentTripData.getTripId().equals(App.lastRatedTripId)) {
                    showTripRatingScreen();
                }
            }
        });
    }

    /**
     * Opens HistoryDetailsActivity in end-of-trip mode with the current trip's details as extras.
     * The keys here must match what that activity reads.
     */
    private void showTripRatingScreen() {
        // put in history activity
        Intent intent = new Intent(
                activity, HistoryDetailsActivity.class
        );
        intent.putExtra("isEndTrip", true);
        intent.putExtra("tripId", App.currentTripData.getTripId());
        intent.putExtra("time", App.currentTripData.getRequestTime());
        intent.putExtra("pickUp", App.currentTripData.getPickUpAddress());
        intent.putExtra("destination", App.currentTripData.getDestinatAddress());
        // The total cost is sent as a string, so a null cost arrives as "null".
        intent.putExtra("tripTotalCost", "" + App.currentTripData.getTotalcost());
        intent.putExtra("tripCostUnit", App.currentTripData.getCurrencyCode());
        intent.putExtra("driverName", App.currentTripData.getDriverFirstName() +
                " " +
                App.currentTripData.getDriverLastName());
        intent.putExtra("driverImage", App.currentTripData.getDriverPictureUrl());
        intent.putExtra("driverPhone", App.currentTripData.getDriverMobileNumber());
        intent.putExtra("liscencePlate", App.currentTripData.getVehicleLicensePlate());
        intent.putExtra(
                "car", App.currentTripData.getVehicleMake() +
                        " " +
                        App.currentTripData.getVehicleModel()
        );
        intent.putExtra("pickupLat", App.currentTripData.getPickupLat());
        intent.putExtra("pickupLng", App.currentTripData.getPickUpLng());
        intent.putExtra("destinationLat", App.currentTripData.getDestinationLat());
        intent.putExtra("destinationLng", App.currentTripData.getDestinationLng());
        intent.putExtra("driverRating", App.currentTripData.getDriverRating());
        activity.startActivity(intent);
    }

    /**
     * Moves the current-location marker on each fix. The camera is not moved, so the pickup point
     * stays wherever the user left the map.
     */
    private void registerLocationListner() {
        locationManager.getLocation(new LocationRecivedListner() {

            @Override
            public void onReceiveLocation(android.location.Location location) {
                myLocationMarker.setPosition(new LatLng(location.getLatitude(),
                                                        location.getLongitude()
                ));
            }
        }, true, 2000, 10f);
    }

    /**
     * The callbacks above check fragmentStopped, so they stop touching views after this point.
     * Location updates are also stopped here.
     */
    @Override
    public void onStop() {
        super.onStop();
        fragmentStopped = true;
        locationManager.stopLocationListner();

    }

    /**
     * Only drops channel subscriptions. Markers disappear through each channel's unsubscribe
     * handling, and markers for already subscribed drivers get no callback from this fragment.
     */
    private void clearMapAndUnSubscribeFromAllDrivers() {
        App.driverSubscribtionManager.unSubscribeFromAllChannels();
    }

    /**
     * Handles place autocomplete results. The camera animates to the place at zoom 14, and the
     * address text is set to the place's address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The camera move fires the debounced address lookup, which may then replace this
                // text with the reverse-geocoded address.
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 14));
                myLocationAddressTv.setText(place.getAddress().toString());
            }
        }
    }

    /**
     * Looks up views inside rootView. It is only valid after onCreateView has inflated rootView.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Swaps in a new map and seeds cameraPosition from it, so a drivers query can run before any
     * camera change.
     */
    public void setMap(GoogleMap map) {
        this.map = map;
        cameraPosition = this.map.getCameraPosition();
    }

    /**
     * A map touch collapses the middle bar and closes the fare panel if it is open.
     */
    @Override
    public void onMapTouchStart() {
        App.debug("mainfragment Touch Start");
        touchStarted = true;
        animateMiddleBar(false);
        // slideBottomBar toggles, so it is only called when the panel is open. Otherwise the touch
        // would open it.
        if (fare_layout.getLayoutParams().height > 0) {
            slideBottomBar();
        }
    }

    @Override
    public void onMapTouchEnd() {
        App.debug("mainfragment Touch End");
        touchStarted = false;
        animateMiddleBar(true);
    }

    /**
     * Animates the middle bar's width over 500 ms to the full screen width or to 0.
     */
    private void animateMiddleBar(final boolean expand) {
        final ViewGroup.LayoutParams params = middleBarContainerLayout
                .getLayoutParams();
        Point screenSize = new Point();
        Util.getScreenDimensions(activity, screenSize);
        final int width = screenSize.x;

        // It starts from the current width, so a reversed gesture continues from
        // wherever the bar is. It runs to the full screen width when expanding and to 0 when
        // collapsing.
        ValueAnimator animator = ValueAnimator.ofInt(
                params.width, expand ? width : 0
        );

        animator.setDuration(500);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The width is applied before the checks below, so even the frame that stops the
                // animation is drawn.
                int val = (Integer) valueAnimator.getAnimatedValue();

                params.width = val;
                middleBarContainerLayout.setLayoutParams(params);
                // A collapse stops following the animator once the touch has ended. The expand
                // animation started in onMapTouchEnd then owns the width.
                if ((!expand && !touchStarted)) {
                    valueAnimator.removeAllUpdateListeners();
                    return;
                }

                // An expand likewise stops once a new touch begins, leaving the width to that
                // touch's collapse animation.
                if (expand) {
                    if (touchStarted) {
                        valueAnimator.removeAllUpdateListeners();
                        return;
                    }
                }
            }
        });

        animator.start();
    }

}
