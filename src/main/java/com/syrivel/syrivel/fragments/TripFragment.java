/*
 * Runs the rider's screen for one trip, from the request through driver assignment, arrival and
 * the ride itself. Setup reads the arguments: either a fresh request, or, when "inTrip" is
 * present, the trip held in App.currentTripData. setViewToCurrentState then maps the trip status
 * ("processing", "accepted"/"arriving", "arrived", "in_progress") onto map markers, panels and the
 * activity title. Fresh status arrives through a broadcast, a repeating pulse and onResume; each
 * calls App.getStatus, copies App.currentTripData into trip and runs setViewToCurrentState again.
 * Two channel subscriptions stream driver positions and trip progress, while Handler loops refresh
 * arrival-time labels and keep the camera on the car, started in onResume and stopped in
 * onPause/onStop.
 */
package com.syrivel.syrivel.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.guo.duoduo.library.RadarScanView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.BaseActivity;
import com.syrivel.syrivel.Entities.EventServerMessage;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.Entities.TripChannelData;
import com.syrivel.syrivel.Entities.TripData;
import com.syrivel.syrivel.Entities.UserInfo;
import com.syrivel.syrivel.HomeActivity;
import com.syrivel.syrivel.OutstandBalanceActivity;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.BackPressListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GetMap;
import com.syrivel.syrivel.callbacks_and_interfaces.LocationRecivedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationSelectedListner;
import com.syrivel.syrivel.callbacks_and_interfaces.TripReceiveBroadCastCallBack;
import com.syrivel.syrivel.callbacks_and_interfaces.WebRequestCallBack;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribeHelper;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribtionCallback;
import com.syrivel.syrivel.channel_subscribtion.ChannelSubscribtionManager;
import com.syrivel.syrivel.custom_broadcasts.TripScreenBroadCastReceiver;
import com.syrivel.syrivel.live_moments.LiveMomentsManager;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.InternetRequestManger;
import com.syrivel.syrivel.utils.JsonParser;
import com.syrivel.syrivel.utils.LatLngInterpolator;
import com.syrivel.syrivel.utils.MarkerAnimator;
import com.syrivel.syrivel.utils.MyConstants;
import com.syrivel.syrivel.utils.MyLocationManager;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.syrivel.utils.TextMarkerCreator;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.CancelTripRequest;
import com.syrivel.riders.model.EndTripRequest;
import com.syrivel.riders.model.NewTripRequest;
import com.syrivel.riders.model.NewTripRequestExtras;
import com.syrivel.riders.model.SetTripDestinationRequest;
import com.syrivel.riders.model.TripResponse;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own buttons, trip broadcasts and back presses. The host activity is cast
 * to GetMap, HomeActivity and BaseActivity in different places, so it must be all three.
 */
public class TripFragment extends Fragment implements View.OnClickListener,
        TripReceiveBroadCastCallBack, BackPressListner {
    private MyLocationManager mylocationManager;
    View parentView;
    Activity activity;

    //    view UI
    TextView destinationLocationTv, pickUplocationTv;
    private TextView driverNameTv, carNameTv;

    ImageView topRightInfoIv;
    private ImageView paymentMEthodIv, driverPhotoIv, messageDriverIv, callDriverIv;
    private RatingBar driverRatingBar;
    private TextView licensePlateTv;
    private TextView baseFareValueTv;
    private TextView baseFareUnitTv;
    private TextView minFarevalueTv;
    private TextView minimumFareUnitTv;

    private TextView timeLapsedValueTv;
    private TextView timeLapsedUnitTv;

    private TextView passedKmsTv;

    //  view UI

    //    map
    Marker mylocationMarker;
    private Marker driverMarker;
    private Marker pickupMarker;
    private Marker destinationMarker;
    private GoogleMap map;
    //    map

    RelativeLayout driverDetalisLayout, topLoacationBar;

    ProgressBar progressBar;

    /**
     * Starts as the requested pickup point. Each on-ride refresh then overwrites its coordinates
     * with the trip's pickup, and it serves as the centre for the first camera move and for the
     * driver zoom-out bounds.
     */
    Location pickUpLocation;
    Location destinationLocation;
    String serviceId;
    ChannelSubscribtionManager driverSubscribtionManager;
    String paymentMethodId;
    private String notes;
    private TextView paymentMethodTv;
    private LinearLayout linearLayoutChangeDestinationFragmentHolder;
    /**
     * Replaced by App.currentTripData after every status fetch. Before the first fetch in a fresh
     * request it is a local object built from the arguments.
     */
    private TripData trip;
    /**
     * Set once and never cleared, so the no-driver dialog appears at most once for this fragment
     * instance.
     */
    private boolean driverNotAvailbleDialogIsVisble;
    /**
     * Built when the field is initialised, apart from the driver manager, and used only for the
     * "trip:<id>" channel. onDestroy unsubscribes both managers.
     */
    ChannelSubscribtionManager tripSubScribtionManager = new ChannelSubscribtionManager(
            "", "sub-c-43ea46d2-cd9f-11e5-a316-0619f8945a4f");
    RadarScanView radarScanView;
    private TripScreenBroadCastReceiver tripScreenBroadCastReceiver;
    RelativeLayout tripbottomBar;
    private Handler handler;
    /**
     * Status and trip id from the last refresh in which the trip was on a ride. Cancel and request
     * errors overwrite the state with "canceled" or "error", so a trip that ends afterwards is not
     * reported as "no driver found".
     */
    private String lastKnownState;
    private String lastKnownTripId;
    private TextView endTripTv;
    private TextView farePerTimeUnitTv;
    private TextView farePerTimeValueTv;
    private TextView farePerDistanceUnitTv;
    private TextView farePerDistanceValueTv;
    TextView cancelButtonTv;
    /**
     * Minutes text from the directions lookup, drawn on the pickup marker. When it is empty, the
     * trip's own estimate divided by 60 is drawn instead.
     */
    String estimatedPickupTime;
    String estimatedFinishTime;
    ImageView momentsImageView;
    private AlertDialog driverArrivedDialog;
    /**
     * Keeps the "driver arrived" dialog to one showing, even though arrived status is seen on
     * every refresh.
     */
    boolean driverArrivedDialogShownBefore = false;
    String accountId;
    /**
     * Interval of the status pulse in milliseconds, chosen when the pulse is registered.
     */
    private long delay;
    Runnable pulseCheckStatusRunnable;
    /**
     * Both flags make a panel change happen once only. After the automatic change, the user's own
     * toggling is not undone by later refreshes.
     */
    boolean driverInfoDroppedDownBefore = false;
    boolean hiddenDriverInfoOnTripBefore = false;
    private Handler mHandler;
    /**
     * Set in onStop and cleared in onResume. The pulse and camera-centering loops read it before
     * posting themselves again, so a pending tick stops the loop instead of rescheduling.
     */
    boolean fragmentStopped = false;
    private Runnable centerCarRunnable;
    private TextView textCarColor;
    private TextView fareEstimateUnitTv;
    private TextView fareEstimateValueTv;
    private TextView shareMomentText;
    /**
     * Built in initFragment, posted in onResume and removed in onStop.
     */
    private Runnable getTimeEstimateRunnable;


    /**
     * Caches the activity and creates the main-thread handler before initFragment. Every later
     * callback uses these two fields, so no other method can run before this one.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_trip, container,
                false);
        activity = getActivity();
        handler = new Handler();
        initFragment();
        return parentView;
    }

    /**
     * Builds a fresh driver subscription manager for each created view and takes the map from the
     * host activity. The steps that follow depend on each other in order.
     */
    private void initFragment() {
        driverSubscribtionManager = new ChannelSubscribtionManager(
                "", "sub-c-43ea46d2-cd9f-11e5-a316-0619f8945a4f");
        mylocationManager = new MyLocationManager(activity);
        map = ((GetMap) getActivity()).getMap();
        mHandler = new Handler();
        // The order matters. Arguments must be read before initViews and requestAtrip use
        // pickUpLocation, and the views must exist before setViewToCurrentState fills them. The
        // map reference is taken first because initViews adds a marker to it. A resumed trip
        // ("inTrip") is not requested again.
        getDataFromIntent();
        initViews();
        if (!getArguments().containsKey("inTrip"))
            requestAtrip();
        setUpMapLocation();
        setupBroadCastReceiver();
        setTitle(activity.getString(R.string.requesting));
        setViewToCurrentState();
        initgetTimeEstimateRunnable();
    }

    /**
     * Every 60 seconds, asks the directions service for the driving time from the driver to the
     * next stop. That stop is the pickup while the status is "accepted" and the destination while
     * it is "in_progress". The request is made only once the driver marker is visible, which means
     * at least one position has arrived. Other statuses, "arriving" included, make no request.
     */
    private void initgetTimeEstimateRunnable() {
        this.getTimeEstimateRunnable = new Runnable() {// this runnable is triggering getting estimated time by directions api

            @Override
            public void run() {
                // Posting again before doing the work keeps the loop running every 60 seconds even
                // when a request fails or no branch applies. Only the removal in onStop ends it.
                handler.postDelayed(this, 60000L);
                if (trip.getTripStatus() != null) {
                    if (trip.getTripStatus().equals("accepted") && driverMarker != null && driverMarker.isVisible() && pickupMarker != null) {
                        String url = Util.getDirectionsUrl(activity, driverMarker.getPosition(), pickupMarker.getPosition());
                        new InternetRequestManger().startGetRequest(url, new HashMap<String, String>(), new WebRequestCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                // The parsed duration replaces the stored estimate. If parsing
                                // yields nothing, the server estimate is used: for example 450 /
                                // 60 in integer division gives "7".
                                estimatedPickupTime = JsonParser.durationFromDirectionsApiResponse(response);
                                if (estimatedPickupTime == null || estimatedPickupTime.equals("")) {
                                    estimatedPickupTime = trip.getPickupEstimatedTime() / 60 + "";
                                }
                                // Redraws the pickup marker with the new minutes. This also runs
                                // the general ongoing views and driver details again.
                                setViewstoAccepted();
                            }
                        });

                    } else if (trip.getTripStatus().equals("in_progress") && driverMarker != null && driverMarker.isVisible() && destinationMarker != null) {
                        String url = Util.getDirectionsUrl(activity, driverMarker.getPosition(), destinationMarker.getPosition());
                        new InternetRequestManger().startGetRequest(url, new HashMap<String, String>(), new WebRequestCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                estimatedFinishTime = JsonParser.durationFromDirectionsApiResponse(response);
                                if (estimatedFinishTime == null || estimatedFinishTime.equals("")) {
                                    estimatedFinishTime = trip.getDestinationEstimatedTime() / 60 + "";
                                }
                                setViewsToInProgress();
                            }
                        });

                    }
                }

            }
        };
    }

    /**
     * Only acts while driverMarker is null. Once a marker exists, later calls return without
     * subscribing again, so the repeated calls from each status refresh are harmless. The car icon
     * is scaled to a 30 dp height and keeps its aspect ratio: if 30 dp converts to 60 px, a
     * 200×100 image becomes 200*60/100 = 120 px wide.
     */
    public void trackDriver(String driverId, Bitmap carImage) {

        if (driverMarker == null) {
            int markerHeight = 30;
            int heightInPixels = (int) Util.dpToPixel(activity, markerHeight, false);
            // Multiplying before dividing keeps integer precision. Dividing first would round the
            // width ratio down to a whole number.
            int widthToSet = 1 * carImage.getWidth() * heightInPixels / carImage.getHeight();
            Bitmap finalImageToUse = Bitmap.createScaledBitmap(carImage, widthToSet, heightInPixels, false);
            App.debug("in trip Track Driver And Current Status is " + App.currentTripData.getTripStatus());
            ArrayList<ChannelSubscribeHelper> list = new ArrayList<>();
            final ChannelSubscribeHelper driverSubscribeHelper = new ChannelSubscribeHelper();
            // Starts hidden at 0.0, 0.0 until the first position message arrives.
            // centerCarRunnable skips that placeholder position.
            driverMarker = map.addMarker(new MarkerOptions().position(new LatLng(0.0, 0.0)).icon(BitmapDescriptorFactory.fromBitmap(finalImageToUse)));
            driverMarker.setVisible(false);
            driverSubscribeHelper.setChannel("driver:" + driverId);
            driverSubscribeHelper.setChannelSubscribtionCallback(new ChannelSubscribtionCallback() {

                @Override
                public void successCallback(String channel, Object message) {
                    // Each message carries latitude and longitude as strings. A message that fails
                    // to parse is printed and dropped, and the marker stays where it was.
                    EventServerMessage response = new EventServerMessage((String) message);
                    JSONObject jsonObject = response.getBodyJson();
                    try {
                        final double lat = Double.parseDouble(jsonObject.getString("latitude"));
                        final double lng = Double.parseDouble(jsonObject.getString("longitude"));
                        // mHandler was created on the main thread in initFragment, so all marker
                        // changes from channel messages run on that thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                LatLng mLatLng = new LatLng(lat, lng);

                                if (driverMarker.isVisible()) {// this condition have two meaning , the first you are already got a moving event and now you are animating the to a new location , and in the second it say that we are animating the marker to its first location after destruction and recreation of the map
                                    MarkerAnimator.animateMarkerToICS(driverMarker, mLatLng, new LatLngInterpolator.Linear());
                                } else {
                                    // On the first fix, the marker is placed directly rather than
                                    // animated from 0,0. The camera is then framed to show driver
                                    // and pickup together before the marker fades in.
                                    driverMarker.setPosition(mLatLng);
                                    zoomoutMapToShowDriver();
                                    MarkerAnimator.fadeMarker(driverMarker, true);
                                }
                                driverMarker.setVisible(true);
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                @Override
                public void onUnsubscribe(String channel, Object message) {

                    // Removes the marker and clears the field. A later trackDriver call can then
                    // create a new marker and subscribe again.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            driverMarker.remove();
                            driverMarker = null;
                            App.debug("removing marker");

                        }
                    });
                }
            });
            list.add(driverSubscribeHelper);
            driverSubscribtionManager.subscribeToNewChannelsGroup(list);

        }
    }

    /**
     * Three outcomes. With no trip, return home. With a trip that is no longer on a ride, return
     * home, first showing "no driver" if the previous state was "processing" for the same trip id,
     * or if no current trip or id exists. Otherwise, redraw everything for the current status.
     * Trace: the status goes from "processing" to off-ride with the same id, so the dialog shows.
     * If the user cancelled first, lastKnownState is "canceled" and the dialog is skipped.
     */
    private void setViewToCurrentState() {

        if (trip == null) {
            finishAndMoveBackToHome();
        } else if (!trip.isOnRide()) {
            if ("processing".equals(lastKnownState)) {  // if processing , so you failed to assign any driver
                if (App.currentTripData == null || App.currentTripData.getTripId() == null || App.currentTripData.getTripId().equals(lastKnownTripId)) {
                    showNoDriverFoundDialog();
                }
            }
            finishAndMoveBackToHome();
        } else {
            // Recorded only while on a ride, so the off-ride branch above compares against the
            // last on-ride state.
            lastKnownState = trip.getTripStatus();
            lastKnownTripId = trip.getTripId();
            subScribeToTrip();
            putPickUpAndDestinationPinsAndShowAddressNames(); //puts pickup and destinaitn pins on the map and fill the pick up location name and  destination location name
            // The car image is loaded again on every refresh that has a driver. trackDriver does
            // nothing once its marker exists. A failed load leaves the driver untracked until a
            // later refresh.
            if (trip.getDriverId() != null) { //get car image and start tracking the driver
                ImageLoader.getInstance().loadImage(trip.getCarImageUrl(), App.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        trackDriver(trip.getDriverId(), loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                showGeneralOngoingTripViews();// a driver is assigned, so show the ongoing trip views
            }

            // The "cash" check ignores case. For cards, the last four digits are shown after a
            // mask prefix. If the card digits are empty, neither branch runs and the payment views
            // keep their previous content.
            if (trip.getCardType().equalsIgnoreCase("cash")) {
                paymentMethodTv.setText(activity.getString(R.string.cash));
                paymentMEthodIv.setImageResource(R.drawable.cash);
            } else if (trip.getCardLast4Numbers().length() > 0) {
                paymentMethodTv.setText("XXXXXX" + trip.getCardLast4Numbers());
                paymentMEthodIv.setImageResource(R.drawable.credit_card);
            }

            // "arriving" shares the accepted layout. Pricing details are filled only when the trip
            // is in progress. Any other status leaves the views as they were.
            if (trip.getTripStatus().equals("processing")) {
                setViewsToProcessing();
            } else if (trip.getTripStatus().equals("accepted") || trip.getTripStatus().equals("arriving")) {
                setViewstoAccepted();
            } else if (trip.getTripStatus().equals("arrived")) {
                setViewsToArrived();
            } else if (trip.getTripStatus().equals("in_progress")) {
                setViewsToInProgress();
                fillBottombarTripPricingDetails();
            }
            // Called on every refresh. The method keeps only one pending centering tick at a time.
            registerCenterMapOnCarRunnable();
        }

    }

    /**
     * Listens on "trip:<id>" for running totals. Each message is parsed into TripChannelData and
     * posted to the main-thread handler before the elapsed time, fare estimate and distance labels
     * are written. The currency label passes the code twice to StringLocalizationManager, as the
     * pricing bar does.
     */
    private void subScribeToTrip() {

        ArrayList<ChannelSubscribeHelper> list = new ArrayList<>();
        ChannelSubscribeHelper helper = new ChannelSubscribeHelper();
        helper.setChannel("trip:" + trip.getTripId());
        helper.setChannelSubscribtionCallback(new ChannelSubscribtionCallback() { // subscribing to the trip to get time lapsed, fare estimate and passed distance

            @Override
            public void successCallback(String channel, Object message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        TripChannelData t = new TripChannelData((String) message);
                        timeLapsedValueTv.setText(t.getTimeInMinutes());
                        timeLapsedUnitTv.setText(activity.getString(R.string.min));
                        fareEstimateValueTv.setText(t.getEstimatedCost());
                        fareEstimateUnitTv.setText(new StringLocalizationManager(activity).getString(t.getCurrencyCode(), t.getCurrencyCode()));
                        passedKmsTv.setText(t.getDistanceInKm() + " " + activity.getString(R.string.km));
                    }
                });


            }
        });
        list.add(helper);
        tripSubScribtionManager.subscribeToNewChannelsGroup(list);

    }

    /**
     * Fills the bottom pricing bar and is called only in the in-progress branch. Base and minimum
     * fare are shown as received. Per-distance and per-time costs are reformatted with "#0.00", so
     * "2" becomes "2.00" and "0.5" becomes "0.50". A null cost leaves the old value text, while
     * the unit labels are always rewritten as currency/unit, for example "<currency>/min".
     */
    private void fillBottombarTripPricingDetails() {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String currencyCode = new StringLocalizationManager(activity).getString(trip.getCurrencyCode(), trip.getCurrencyCode());
        String timeunit = new StringLocalizationManager(activity).getString("min", "min");
        baseFareValueTv.setText(trip.getBaseFare());
        baseFareUnitTv.setText(currencyCode);
        minFarevalueTv.setText(trip.getMinimumFare());
        minimumFareUnitTv.setText(currencyCode);


        if (trip.getCostPerDistanc() != null)
            farePerDistanceValueTv.setText(decimalFormat.format(Double.parseDouble(trip.getCostPerDistanc())));
        farePerDistanceUnitTv.setText(currencyCode + "/" + new StringLocalizationManager(activity).getString(trip.getDistancUnit(), trip.getDistancUnit()));
        if (trip.getCostPerTime() != null)
            farePerTimeValueTv.setText(decimalFormat.format(Double.parseDouble(trip.getCostPerTime())));
        farePerTimeUnitTv.setText(currencyCode + "/" + timeunit);
    }

    /**
     * Moves the pickup point to the trip's coordinates. The address labels are replaced only when
     * the trip supplies non-empty text. Markers are created on the first call and only moved
     * afterwards, so repeated refreshes never stack duplicate pins.
     */
    private void putPickUpAndDestinationPinsAndShowAddressNames() {
        pickUpLocation.setLat(trip.getPickupLat());
        pickUpLocation.setLng(trip.getPickUpLng());
        if (trip.getPickUpAddress() != null && trip.getPickUpAddress().length() > 0)
            pickUplocationTv.setText(trip.getPickUpAddress());
        if (trip.getDefinedDestinationAddress() != null && trip.getDefinedDestinationAddress().length() > 0)
            destinationLocationTv.setText(trip.getDefinedDestinationAddress());
        LatLng pickUpLatLng = new LatLng(pickUpLocation.getLat(), pickUpLocation.getLng());
        LatLng destinationLatLng = null;
        // A destination at exactly 0.0, 0.0 counts as unset, so no destination pin is made for it.
        if (!(trip.getDefinedDestinationLat() == 0.0 && trip.getDefineDestinationLng() == 0.0)) {
            destinationLatLng = new LatLng(trip.getDefinedDestinationLat(), trip.getDefineDestinationLng());
        }
        if (pickupMarker == null) {
            pickupMarker = map.addMarker(new MarkerOptions().position(pickUpLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_onmap_location_pin)));
        } else {
            pickupMarker.setPosition(pickUpLatLng);
        }
        if (destinationLatLng != null) {
            if (destinationMarker == null) {
                destinationMarker = map.addMarker(new MarkerOptions().position(destinationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_onmap_destination_pin)));
            } else {
                destinationMarker.setPosition(destinationLatLng);
            }
        }

    }

    /**
     * Switches to the ride layout: the cancel button and radar go away and the pricing bar
     * appears. The driver panel is hidden only the first time, so a user who reopens it is not
     * overridden by later refreshes. The destination pin shows the minutes to arrival. The pickup
     * pin goes back to a plain icon, replacing the minutes label drawn while the driver was on the
     * way.
     */
    private void setViewsToInProgress() {
        fillDriverViews();
        showGeneralOngoingTripViews();
        setTitle(activity.getString(R.string.OnTrip));
        if (driverArrivedDialog != null && driverArrivedDialog.isShowing())
            driverArrivedDialog.dismiss();
        cancelButtonTv.setVisibility(View.GONE);
        radarScanView.setVisibility(View.GONE);
        tripbottomBar.setVisibility(View.VISIBLE);
        if (hiddenDriverInfoOnTripBefore == false) {
            hiddenDriverInfoOnTripBefore = true;
            driverDetalisLayout.setVisibility(View.INVISIBLE);
            topLoacationBar.setVisibility(View.VISIBLE);
        }

        if (destinationMarker != null) {
            Bitmap destinationBitmap;
            if (estimatedFinishTime != null && estimatedFinishTime.length() != 0) {
                destinationBitmap = TextMarkerCreator.getPickUpIcon(activity, estimatedFinishTime, "min", false);
            } else {
                destinationBitmap = TextMarkerCreator.getPickUpIcon(activity, "" + trip.getDestinationEstimatedTime() / 60, "min", false);
            }
            setIconOnMarker(destinationMarker, destinationBitmap);
        }
        setIconOnMarker(pickupMarker, R.drawable.ico_onmap_location_pin);
    }

    /**
     * Shows the arrival dialog once and resets the pickup pin to plain. The driver panel drops
     * down only if neither accepted nor arrived has done so before, because both share
     * driverInfoDroppedDownBefore.
     */
    private void setViewsToArrived() {
        radarScanView.setVisibility(View.GONE);
        fillDriverViews();
        showGeneralOngoingTripViews();
        if (driverArrivedDialogShownBefore == false) {
            driverArrivedDialog = new Util().showSingleButtonDialog(activity, activity.getString(R.string.yourSyrivelHasArrived), activity.getString(R.string.ok), null);
            driverArrivedDialogShownBefore = true;
        }
        setIconOnMarker(pickupMarker, R.drawable.ico_onmap_location_pin);
        setTitle(activity.getString(R.string.syrivelWiating));
        if (driverInfoDroppedDownBefore == false) {
            hideAllViews();
            driverDetalisLayout.setVisibility(View.VISIBLE);
            driverInfoDroppedDownBefore = true;

        }

    }


    /**
     * Draws the pickup pin with the minutes until the driver arrives. It prefers the directions
     * estimate and falls back to the server value divided by 60. The icon changes only while the
     * pin is visible. The driver panel is forced open the first time only, and the title is set
     * last.
     */
    private void setViewstoAccepted() {
        Bitmap pickUpBitmap;
        if (estimatedPickupTime != null && estimatedPickupTime.length() != 0) {
            pickUpBitmap = TextMarkerCreator.getPickUpIcon(activity, estimatedPickupTime, "min", true);
        } else {
            pickUpBitmap = TextMarkerCreator.getPickUpIcon(activity, "" + trip.getPickupEstimatedTime() / 60, "min", true);
        }
        if (pickupMarker != null && pickUpBitmap != null && pickupMarker.isVisible()) {
            setIconOnMarker(pickupMarker, pickUpBitmap);
        }
        showGeneralOngoingTripViews();
        fillDriverViews();

        if (driverInfoDroppedDownBefore == false) {
            hideAllViews();
            driverDetalisLayout.setVisibility(View.VISIBLE);
            driverInfoDroppedDownBefore = true;

        }
        setTitle(activity.getString(R.string.syrivelOnTheWay));

    }

    /**
     * While a driver is being searched for, the radar shows and scroll and zoom gestures are
     * turned off, so the map stays on the pickup. showGeneralOngoingTripViews turns the gestures
     * back on.
     */
    private void setViewsToProcessing() {
        setIconOnMarker(pickupMarker, R.drawable.ico_onmap_location_pin);
        radarScanView.setVisibility(View.VISIBLE);
        topRightInfoIv.setVisibility(View.INVISIBLE);
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        setTitle(activity.getString(R.string.requesting));
    }

    private void showGeneralOngoingTripViews() {

        radarScanView.setVisibility(View.GONE);
        topRightInfoIv.setVisibility(View.VISIBLE);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);

    }


    /**
     * Fills the driver panel from trip. Color.parseColor takes strings such as "#RRGGBB" or colour
     * names. With no car colour, both the swatch and its container are hidden, and any exception
     * from that lookup is printed.
     */
    private void fillDriverViews() {
        driverNameTv.setText(trip.getDriverFirstName() + " " + trip.getDriverLastName());
        carNameTv.setText(trip.getVehicleMake() + " " + trip.getVehicleModel());
        licensePlateTv.setText(trip.getVehicleLicensePlate());
        driverRatingBar.setRating(trip.getDriverRating());
        ImageLoader.getInstance().displayImage(trip.getDriverPictureUrl(), driverPhotoIv, App.driversOptions);
        if (trip.getCarColor() != null) {
            textCarColor.setBackgroundColor(Color.parseColor(trip.getCarColor()));
        } else {
            try {
                textCarColor.setVisibility(View.GONE);
                findViewById(R.id.carColorContainer).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requires the host to be a HomeActivity. The host swaps this fragment out for its main
     * fragment.
     */
    private void finishAndMoveBackToHome() {
        ((HomeActivity) activity).putMainFragment();
    }

    /**
     * Created once, with this fragment as its callback. It is registered in onResume and
     * unregistered in onPause, so broadcasts reach onReceive only while the fragment is resumed.
     */
    private void setupBroadCastReceiver() {
        tripScreenBroadCastReceiver = new TripScreenBroadCastReceiver();
        tripScreenBroadCastReceiver.setCallback(this);
    }

    /**
     * Centres the camera on the pickup at zoom level 17 when the screen first opens.
     */
    private void setUpMapLocation() {
        LatLng currentLatlng = new LatLng(pickUpLocation.getLat(), pickUpLocation.getLng());
        map.animateCamera(CameraUpdateFactory.zoomTo(17));
        map.animateCamera(CameraUpdateFactory.newLatLng(currentLatlng));
    }

    /**
     * Fits pickup and driver into one view with 150 dp padding. If the two points are so close
     * that zoom reaches 17 or more, it zooms out to 16. It then scrolls 50 dp toward the top of
     * the map. The try covers camera updates that cannot be applied, for example bounds updates
     * before the map view has been laid out.
     */
    public void zoomoutMapToShowDriver() {
        if (driverMarker != null && pickUpLocation != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng pickUp = new LatLng(pickUpLocation.getLat(), pickUpLocation.getLng());
            LatLng driver = new LatLng(driverMarker.getPosition().latitude, driverMarker.getPosition().longitude);
            builder.include(pickUp).include(driver);
            LatLngBounds bounds = builder.build();

            float padding = Util.dpToPixel(activity, 150, false);
            int intPadding = (int) padding;
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, intPadding);
                map.moveCamera(cu);
                if (map.getCameraPosition().zoom >= 17) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(16));
                }
                int offSetPixelsToScroll = (int) Util.dpToPixel(activity, -50, false);
                cu = CameraUpdateFactory.scrollBy(0, offSetPixelsToScroll);
                map.animateCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up every view and wires the click listeners. It also places the "my location" marker
     * from App.currentLocation, so that location must already be set. The top-right icon and back
     * button belong to the host activity, which is why onStop hides the icon again.
     */
    private void initViews() {
        mylocationMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ico_onmap_mycurrentlocation))
                .position(new LatLng(App.currentLocation.getLatitude(), App.currentLocation.getLongitude())));
        tripbottomBar = (RelativeLayout) findViewById(R.id.TripbottomBar);
        cancelButtonTv = (TextView) findViewById(R.id.textViewCancelRequest);
        endTripTv = (TextView) findViewById(R.id.endTripTv);
        endTripTv.setOnClickListener(this);
        cancelButtonTv.setOnClickListener(this);
        pickUplocationTv = (TextView) findViewById(R.id.textViewPickupLocation);
        destinationLocationTv = (TextView) findViewById(R.id.textViewDestinationLocation);
        destinationLocationTv.setOnClickListener(this);
        findViewById(R.id.SOSLayout).setOnClickListener(this);
        // This name is only a first label. putPickUpAndDestinationPinsAndShowAddressNames replaces
        // it with the trip's address when one exists.
        if (pickUpLocation != null && pickUpLocation.getLocation_name() != null) {
            pickUplocationTv.setText(pickUpLocation.getLocation_name());
        }
        if (destinationLocation != null) {
            destinationLocationTv.setText(destinationLocation.getLocation_name());
        }


        progressBar = (ProgressBar) findViewById(R.id.progressBarIndeterminate);
        radarScanView = (RadarScanView) findViewById(R.id.radareView);
        topRightInfoIv = ((BaseActivity) activity).getTopRightSettingIv();
        topRightInfoIv.setImageResource(R.drawable.btn_header_info);
        paymentMEthodIv = (ImageView) findViewById(R.id.imageViewpaymentMethod);
        topRightInfoIv.setVisibility(View.VISIBLE);
        topLoacationBar = (RelativeLayout) findViewById(R.id.relativLayoutTopLocationsBar);
        topRightInfoIv.setOnClickListener(this);
        driverDetalisLayout = (RelativeLayout) findViewById(R.id.layoutDriversDetails);
        radarScanView.setVisibility(View.INVISIBLE);
        driverNameTv = (TextView) findViewById(R.id.textViewDriverName);
        carNameTv = (TextView) findViewById(R.id.textViewCarMakeModel);
        licensePlateTv = (TextView) findViewById(R.id.textViewLicensPlate);
        driverRatingBar = (RatingBar) findViewById(R.id.driverRatingBar);
        driverPhotoIv = (ImageView) findViewById(R.id.imageViewDriverPhoto);
        callDriverIv = (ImageView) findViewById(R.id.imageViewCallDriver);
        paymentMethodTv = (TextView) findViewById(R.id.textViewPaymentMethodNumber);
        messageDriverIv = (ImageView) findViewById(R.id.imageViewMessageDriver);
        linearLayoutChangeDestinationFragmentHolder = (LinearLayout) findViewById(R.id.linearLayoutChangeDestinationFragmentHolder);
        ((BaseActivity) activity).back_btn.setVisibility(View.INVISIBLE);
        baseFareValueTv = (TextView) findViewById(R.id.textViewBaseFareValue);
        baseFareUnitTv = (TextView) findViewById(R.id.textViewBaseFareUnit);
        timeLapsedValueTv = (TextView) findViewById(R.id.trip_timeLapsed_value);
        timeLapsedUnitTv = (TextView) findViewById(R.id.trip_timeLapsed_unit);
        minFarevalueTv = (TextView) findViewById(R.id.trip_fare_min_fare_value);
        minimumFareUnitTv = (TextView) findViewById(R.id.textViewminimumFareUnit);
        passedKmsTv = (TextView) findViewById(R.id.textViewPassedKms);
        farePerTimeValueTv = (TextView) findViewById(R.id.textViewFarePerTimeValue);
        farePerTimeUnitTv = (TextView) findViewById(R.id.textViewFarePerTimeUnit);
        farePerDistanceValueTv = (TextView) findViewById(R.id.textViewFarePerDistanceValue);
        farePerDistanceUnitTv = (TextView) findViewById(R.id.textViewFarePerDistanceUnit);
        fareEstimateValueTv = (TextView) findViewById(R.id.trip_fareEstimateValue);
        fareEstimateUnitTv = (TextView) findViewById(R.id.TextViewFareEstimateUnit);
        momentsImageView = (ImageView) findViewById(R.id.camera_moment_imageview);
        shareMomentText = (TextView) findViewById(R.id.share_moment_text);
        momentsImageView.setOnClickListener(this);
        shareMomentText.setOnClickListener(this);
        callDriverIv.setOnClickListener(this);
        messageDriverIv.setOnClickListener(this);
        // The moment camera views start hidden, and no method of this class makes them visible.
        shareMomentText.setVisibility(View.GONE);
        momentsImageView.setVisibility(View.GONE);
        textCarColor = (TextView) findViewById(R.id.textCarColor);

    }

    /**
     * Two modes. With "inTrip", the trip comes from App.currentTripData and only the pickup point
     * is rebuilt, leaving the request fields null. Otherwise the request fields come from the
     * arguments, and a local TripData marked on-ride and "processing" is built. The first
     * setViewToCurrentState then shows the searching layout before the server has answered.
     */
    private void getDataFromIntent() {
        Bundle b = getArguments();
        if (b.containsKey("inTrip")) {
            trip = App.currentTripData;
            pickUpLocation = new Location();
            pickUpLocation.setLat(trip.getPickupLat());
            pickUpLocation.setLng(trip.getPickUpLng());
        } else {
            pickUpLocation = (Location) b.getSerializable("pickUpLocation");
            destinationLocation = (Location) b.getSerializable("destinationLocation");
            serviceId = b.getString("serviceId");
            paymentMethodId = b.getString("paymentMethodId");
            accountId = App.selectedAccountedId;
            notes = b.getString("notes", null);
            trip = new TripData();
            trip.setOnRide(true);
            trip.setTripStatus("processing");
            trip.setPickupLat(pickUpLocation.getLat());
            trip.setPickUpLng(pickUpLocation.getLng());
            trip.setPickUpAddress(pickUpLocation.getLocation_address());
            if (destinationLocation != null) {
                trip.setDefinedDestinationLat(destinationLocation.getLat());
                trip.setDefineDestinationLng(destinationLocation.getLng());
                trip.setDefinedDestinationAddress(destinationLocation.getLocation_address());
            }
        }
    }

    /**
     * Sends the new-trip request through App.apiManager. The optional destination is included only
     * when one was chosen. On success the server's trip id is stored in trip and lastKnownTripId,
     * which the no-driver check compares against later.
     */
    public void requestAtrip() {
        App.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(MyConstants.ANALYTICS_TRIP_ACTION)
                .setAction("request new trip")
                .build());
        final NewTripRequest tripRequest = new NewTripRequest();
        tripRequest.setAccountId(accountId);
        tripRequest.setServiceId(serviceId);
        tripRequest.setLatitude(BigDecimal.valueOf(pickUpLocation.getLat()));
        tripRequest.setLongitude(BigDecimal.valueOf(pickUpLocation.getLng()));
        tripRequest.setPaymentMethodId(paymentMethodId);
        NewTripRequestExtras extras = new NewTripRequestExtras();
        extras.setNotes(notes);
        tripRequest.setExtras(extras);
        // Stores the chosen payment method app-wide before the request is sent, whatever its
        // outcome.
        App.app.setLastusedPaymentMethodId(paymentMethodId);
        if (destinationLocation != null) {
            tripRequest.setDestinationLatitude(BigDecimal.valueOf(destinationLocation.getLat()));
            tripRequest.setDestinationLongitude(BigDecimal.valueOf(destinationLocation.getLng()));
        }
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {

                return App.getAuthenticatedRidersAPIClient().tripPost(tripRequest);
            }

            @Override
            public void onResponse(Object r) {
                TripResponse response = (TripResponse) r;
                trip.setTripId(response.getTripId());
                lastKnownTripId = response.getTripId();
                App.debug("on response for trip post , trip status " + response.getStatus());
            }

            @Override
            public void onException(ApiClientException e) {
                int statusCode = e.getStatusCode();
                // Marking the state "error" keeps setViewToCurrentState from reporting "no driver
                // found" when the trip turns out not to be on a ride. Status codes other than 409,
                // 410 and 413 only set this state.
                lastKnownState = "error";

                switch (statusCode) {
                    case 409: {
                        Toast.makeText(activity, R.string.noDriversAvailable, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 410: {
                        Toast.makeText(activity, R.string.AreaNotCovered, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 413: {
                        showOutStandingBalance(e);
                        break;
                    }
                }
            }
        });


    }

    /**
     * Reads "currencyCode" and "balance" from the error body and opens OutstandBalanceActivity
     * with them. If the body is not JSON or a key is missing, the exception is printed and nothing
     * opens.
     */
    private void showOutStandingBalance(ApiClientException e) {
        try {
            JSONObject jsonObject = new JSONObject(e.getErrorMessage());
            String currencyCode = jsonObject.getString("currencyCode");
            String balance = jsonObject.getString("balance");
            Intent intent = new Intent(activity, OutstandBalanceActivity.class);
            intent.putExtra("currencyCode", currencyCode);
            intent.putExtra("balance", balance);
            activity.startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Routes clicks by view id. The camera icon and the share text both open the moment camera,
     * and calling or messaging the driver always goes through a confirmation dialog first.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imageViewRightAppsetting:
                toggleDriverData();
                break;
            case R.id.textViewDestinationLocation:
                showChangeLocationView();
                break;
            case R.id.textViewCancelRequest:
                cancel();
                break;
            case R.id.SOSLayout:
                sendSOS();
                break;
            case R.id.endTripTv:
                endTrip();
                break;

            case R.id.camera_moment_imageview: {
                LiveMomentsManager.openCameraForMoment(activity);
                break;
            }
            case R.id.share_moment_text: {
                LiveMomentsManager.openCameraForMoment(activity);
                break;
            }
            case R.id.imageViewCallDriver:
                showConfirmCallDriverDialog();
                break;
            case R.id.imageViewMessageDriver:
                showConfirmMessageDriverDialog();
                break;

        }

    }

    /**
     * After confirmation, the toast appears before the support request is sent, so it shows
     * whatever the outcome. The request is tagged "sos" and "android", and its description lists
     * user and driver contact details, the trip id and the current position. Success or error is
     * only logged.
     */
    private void sendSOS() {
        new Util().showRightLeftDialog(activity, activity.getString(R.string.sureToSendSos), activity.getString(R.string.sendSos), getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(activity, getString(R.string.SentSOS), Toast.LENGTH_LONG).show();
                Identity anonymousIdentity = new AnonymousIdentity.Builder()
                        .withNameIdentifier(App.getUserInfo().getFirstName())
                        .withEmailIdentifier(App.getUserInfo().getEmail())
                        .build();


                ZendeskConfig.INSTANCE.setIdentity(anonymousIdentity);
                RequestProvider provider = new ZendeskRequestProvider();
                CreateRequest request = new CreateRequest();
                request.setTags(Arrays.asList("sos", "android"));
                request.setSubject("sos from " + App.getUserInfo().getFirstName() + " " + App.getUserInfo().getLastName());
                String description = "";
                UserInfo userinfo = App.getUserInfo();
                description += "user name: " + userinfo.getFirstName() + " " + userinfo.getLastName() + '\n';
                description += "user phone: " + userinfo.getMobile() + '\n';
                description += "user email: " + userinfo.getEmail() + '\n';
                description += "tripID: " + trip.getTripId() + '\n';
                description += "current Location Latitude: " + App.currentLocation.getLatitude() + '\n';
                description += "current Location Longitude: +" + App.currentLocation.getLongitude() + '\n';
                description += "car Liscence plate : +" + trip.getVehicleLicensePlate() + '\n';
                description += "car model: " + trip.getVehicleMake() + " " + trip.getVehicleModel() + '\n';
                description += "driver name: " + trip.getDriverFirstName() + " " + trip.getDriverLastName() + '\n';
                description += "drive phone: " + trip.getDriverMobileNumber() + '\n';

                request.setDescription(description);

                provider.createRequest(request, new ZendeskCallback<CreateRequest>() {
                    @Override
                    public void onSuccess(CreateRequest createRequest) {
                        App.debug("sent SOS success ");
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        App.debug("sent SOS error ");

                    }
                });

            }
        }, null);
    }

    /**
     * After confirmation, posts the end request and handles no reply here. The screen changes only
     * when a later status refresh reports the new state.
     */
    private void endTrip() {
        new Util().showRightLeftDialog(activity, getString(R.string.areUsureToEndTrip), getString(R.string.endTrip), getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                    @Override
                    public Object doInBackGround() {
                        EndTripRequest endTripRequest = new EndTripRequest();
                        endTripRequest.setTripId(trip.getTripId());
                        return App.getAuthenticatedRidersAPIClient().tripEndPost(endTripRequest);
                    }
                });
            }
        }, null);

    }

    /**
     * Confirms before sending a message. messageDriver runs only from the dialog's confirm button.
     */
    private void showConfirmMessageDriverDialog() {
        String message = getString(R.string.AreUShreToMessageDriver);
        View.OnClickListener messageDriverListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDriver();

            }
        };
        new Util().showRightLeftDialog(activity, message, getString(R.string.messageDriver),
                getString(R.string.cancel), messageDriverListner, null);

    }

    /**
     * On API 23 and above, CALL_PHONE must be granted at runtime, so the call goes ahead only with
     * permission and otherwise asks for it. The rationale check runs after either path and shows a
     * toast when the system reports the permission was denied before.
     */
    private void showConfirmCallDriverDialog() {
        String message = getString(R.string.AreUShreToCAllDriver);
        View.OnClickListener callDriverListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// runtime permission is only needed from api 23
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        callDriver();
                    } else {
                        // After the user answers, onRequestPermissionsResult calls callDriver for
                        // request code 3.
                        App.requestCallPermission(activity);
                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(activity, R.string.CallPhonePermissionDenied, Toast.LENGTH_LONG).show();
                    }

                } else {
                    callDriver();
                }

            }
        };
        new Util().showRightLeftDialog(activity, message, getString(R.string.callDrvier),
                getString(R.string.cancel), callDriverListner, null);

    }

    /**
     * Opens the destination picker as a child fragment inside the holder. Choosing a place hides
     * the holder, updates trip and the label locally, then sends the new destination. A null
     * choice only hides the holder. onActivityResult forwards results to this child.
     */
    private void showChangeLocationView() {
        linearLayoutChangeDestinationFragmentHolder.setVisibility(View.VISIBLE);

        ChooseLocationFragment chooseLocationFragment = new ChooseLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPickup", false); //the fragment represents pick up or dest is deppending on this ,in this one it's destination
        chooseLocationFragment.setArguments(bundle);
        chooseLocationFragment.setLocationSelectedListner(new OnLocationSelectedListner() {

            @Override
            public void onLocationSelected(final Location location) {
                linearLayoutChangeDestinationFragmentHolder.setVisibility(View.GONE);
                if (location != null) {
                    trip.setDefineDestinationLng(location.getLng());
                    trip.setDefinedDestinationLat(location.getLat());
                    if (location.getLocation_address() != null && location.getLocation_address().length() > 0) {
                        destinationLocationTv.setText(location.getLocation_address());
                    }
                    App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                        @Override
                        public Object doInBackGround() {
                            SetTripDestinationRequest request = new SetTripDestinationRequest();
                            request.setTripId(trip.getTripId());
                            // BigDecimal.valueOf, as in requestAtrip, so 0.1 is sent as "0.1".
                            request.setDestinationLatitude(BigDecimal.valueOf(location.getLat()));
                            request.setDestinationLongitude(BigDecimal.valueOf(location.getLng()));
                            return App.getAuthenticatedRidersAPIClient().tripDestinationPost(request);

                        }
                    });

                }

            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.linearLayoutChangeDestinationFragmentHolder, chooseLocationFragment).commit();

    }

    private void messageDriver() {
        String number = trip.getDriverMobileNumber(); // The number on which you want to send SMS
        // An "sms" URI with the driver's number opens a messaging app with the recipient filled
        // in.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
    }

    /**
     * Checks the permission again, because this is also reached from the permission result and on
     * older API levels. Without it, nothing happens. ACTION_CALL dials straight away, and a device
     * with no dialer only logs the error.
     */
    private void callDriver() {
        try {
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + trip.getDriverMobileNumber()));
                startActivity(callIntent);
            }
        } catch (android.content.ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }

    /**
     * Toggles between the driver panel and the location bar. hideAllViews runs first so only one
     * of them, never both, is visible.
     */
    private void toggleDriverData() {
        if (driverDetalisLayout.getVisibility() == View.VISIBLE) {
            hideAllViews();
            topLoacationBar.setVisibility(View.VISIBLE);
        } else {
            hideAllViews();
            driverDetalisLayout.setVisibility(View.VISIBLE);
        }

    }

    private void hideAllViews() {
        topLoacationBar.setVisibility(View.INVISIBLE);
        radarScanView.setVisibility(View.INVISIBLE);
        driverDetalisLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * While the trip is still "processing" there is no driver and no fee, so cancelling is
     * immediate. Any other status asks for confirmation with the fee text.
     */
    private void cancel() {
        if (trip.getTripStatus().equals("processing")) {
            sendCancelRequestAndExit();
        } else {
            showCancelDialog();
        }
    }

    /**
     * Scoped to the inflated layout, so it works only after onCreateView has set parentView.
     */
    private View findViewById(int resId) {
        return parentView.findViewById(resId);
    }

    /**
     * Stops broadcasts, the status pulse and camera centering. The directions loop and location
     * updates are stopped in onStop. onResume registers new ones, so the pairs stay balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
        App.app.getDefaultTracker().setScreenName(null);
        handler.removeCallbacks(pulseCheckStatusRunnable);
        mHandler.removeCallbacks(centerCarRunnable);
    }

    /**
     * Setting fragmentStopped means any tick already queued will not post itself again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mylocationManager.stopLocationListner();

        handler.removeCallbacks(getTimeEstimateRunnable);
        topRightInfoIv.setVisibility(View.INVISIBLE);
        fragmentStopped = true;

    }

    private void unregisterReceiver() {
        activity.unregisterReceiver(tripScreenBroadCastReceiver);

    }

    /**
     * Clears the stopped flag, registers the receiver and fetches status at once. It then starts
     * the directions loop immediately, the pulse after its delay, and location updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.app.getDefaultTracker().setScreenName("tripScreen");
        App.app.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build()
        );
        fragmentStopped = false;
        reisterReciver();
        App.getStatus(new GeneralListner() {

            @Override
            public void onSuccess() {
                trip = App.currentTripData;
                setViewToCurrentState();
            }
        });
        handler.post(getTimeEstimateRunnable);
        registerHandlerWithPulse();
        registerLocationListner();
    }

    /**
     * The runnable is created once. Removing it before posting keeps a single pending copy, even
     * though every refresh calls this method. Every 5 seconds it pans to the car. The loop ends
     * when the fragment is stopped, the marker is gone or the marker still sits at 0,0, and the
     * next refresh starts it again.
     */
    private void registerCenterMapOnCarRunnable() {

        if (driverMarker != null) {
            if (centerCarRunnable == null) {
                centerCarRunnable = new Runnable() {
                    @Override
                    public void run() {


                        if (!fragmentStopped) {
                            if (driverMarker != null && !(driverMarker.getPosition().latitude == 0.0 && driverMarker.getPosition().longitude == 0.0)) {
                                map.animateCamera(CameraUpdateFactory.newLatLng(driverMarker.getPosition()));
                                mHandler.postDelayed(this, 5000);
                            }
                        }

                    }
                };
            }
            mHandler.removeCallbacks(centerCarRunnable);
            mHandler.postDelayed(centerCarRunnable, 5000);

        }
    }

    /**
     * Moves the "my location" marker whenever a fix arrives. The extra arguments go unchanged to
     * MyLocationManager.getLocation.
     */
    private void registerLocationListner() {
        mylocationManager.getLocation(new LocationRecivedListner() {

            @Override
            public void onReceiveLocation(android.location.Location location) {
                mylocationMarker.setPosition(new LatLng(location.getLatitude(),
                        location.getLongitude()));

            }


        }, true, 120000L, 10.0F);
    }

    /**
     * The interval is fixed when the pulse is registered: 15 s normally, 60 s if the trip is
     * already in progress. For example, resuming during a ride gives 60000 ms until the next
     * onResume. Each tick fetches status and posts itself again unless the fragment is stopped.
     */
    private void registerHandlerWithPulse() {
        /*
         * send pulse to trip status  API to get status every x seconds,
         * so in case you missed trip state change publishes by staying for long time without pushing the link
         */
        delay = 15 * 1000; //every x seconds
        if ("in_progress".equals(trip.getTripStatus())) {
            delay = 60 * 1000;
        }

        pulseCheckStatusRunnable = new Runnable() {
            @Override
            public void run() {
                App.getStatus(new GeneralListner() {

                    @Override
                    public void onSuccess() {
                        trip = App.currentTripData;
                        setViewToCurrentState();
                    }
                });
                if (fragmentStopped == false) {
                    handler.postDelayed(this, delay);
                }

            }
        };
        handler.postDelayed(pulseCheckStatusRunnable, delay);
    }

    /**
     * Both subscription managers are unsubscribed here, not in onPause, so position and progress
     * messages keep arriving while the fragment is paused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        App.debug("in Trip Activity onDestroy");
        if (tripSubScribtionManager != null) {
            tripSubScribtionManager.unSubscribeFromAllChannels();
        }
        if (driverSubscribtionManager != null) {
            driverSubscribtionManager.unSubscribeFromAllChannels();
        }
    }


    /**
     * Receives only broadcasts sent with the action "com.syrivel.syrivel.intentActionTrip".
     */
    private void reisterReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syrivel.syrivel.intentActionTrip");
        activity.registerReceiver(tripScreenBroadCastReceiver, intentFilter);
    }

    /**
     * The broadcast content is not read. It only triggers a fresh status fetch and a redraw.
     */
    @Override
    public void onReceive(String message) {

        App.getStatus(new GeneralListner() {

            @Override
            public void onSuccess() {
                trip = App.currentTripData;
                App.debug("currentTripStatus is " + trip.getTripStatus());
                setViewToCurrentState();
            }
        });
    }

    /**
     * Builds the confirmation text with the cancellation fee and currency. If fewer than 5 minutes
     * have passed since acceptance, the plain confirmation text is used instead: accepted 200 s
     * ago gives 200 < 300, so no fee is shown.
     */
    private void showCancelDialog() {
        Util util = new Util();
        String cancelMessage = activity.getString(R.string.sureToCanelcancelFees);
        cancelMessage += " " + trip.getCancelFee() + " " + trip.getCurrencyCode() + " " + activity.getString(R.string.willApply);
        if (Util.calculateTimeDifferenceInSeconds(trip.getAcceptanceTime()) < 5 * 60) {
            cancelMessage = activity.getString(R.string.suretoCancelTrip);
        }
        String getMeBack = activity.getString(R.string.getMeBack);
        View.OnClickListener cancelListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCancelRequestAndExit();
            }
        };
        util.showRightLeftDialog(activity, cancelMessage, activity.getString(R.string.cancelTrip), getMeBack, cancelListner, null);
    }

    /**
     * Sets lastKnownState to "canceled" before the request, so the next refresh that finds the
     * trip off-ride does not show "no driver found". When the request succeeds, the fragment goes
     * home.
     */
    private void sendCancelRequestAndExit() {
        App.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(MyConstants.ANALYTICS_TRIP_ACTION)
                .setAction("cancel trip")
                .build());
        lastKnownState = "canceled";

        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                CancelTripRequest cancelTripRequest = new CancelTripRequest();
                cancelTripRequest.setTripId(trip.getTripId());
                return App.getAuthenticatedRidersAPIClient().tripCancelPost(cancelTripRequest);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                finishAndMoveBackToHome();
                showCancelReasonDialog();
            }
        });
    }

    private void showCancelReasonDialog() {

    }

    /**
     * Only request code 3 is handled. An empty result array means the request was cancelled, and
     * then no call is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        App.debug("in trip onrequestpermissions result");
        App.debug("" + requestCode);
        App.debug("" + permissions.length);
        switch (requestCode) {
            case 3: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDriver();
                }
                return;
            }
        }
    }

    /**
     * Called from network callbacks that may run after the fragment has detached. The getActivity
     * check skips the title change then, even though the cached activity would still be set.
     */
    private void setTitle(String s) {
        if (getActivity() != null)
            activity.setTitle(s);
    }

    // forwards activity results to the child fragment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.linearLayoutChangeDestinationFragmentHolder); //search for it's child fragment with this id
        if (fragment != null) { //it may be null in case you didn't put it yet in the layout
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the map reference only. Markers already held in fields are not moved to the new
     * map.
     */
    public void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * Closes the destination picker if it is open. Otherwise it finishes the host activity. Both
     * branches report the press as handled.
     */
    @Override
    public boolean onBackPressedHandled() {
        if (linearLayoutChangeDestinationFragmentHolder.getVisibility() == View.VISIBLE) {
            linearLayoutChangeDestinationFragmentHolder.setVisibility(View.INVISIBLE);
            return true;
        } else {
            activity.finish();
            return true;
        }
    }


    /**
     * A null marker or a failed icon update is caught and printed, so callers need not check the
     * marker first.
     */
    private void setIconOnMarker(Marker m, Bitmap bm) {

        try {
            m.setIcon(BitmapDescriptorFactory.fromBitmap(bm));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIconOnMarker(Marker m, int resId) {

        try {
            m.setIcon(BitmapDescriptorFactory.fromResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is set before the isFinishing check. If the activity is finishing, the dialog is
     * skipped and will not be offered again by this instance.
     */
    public void showNoDriverFoundDialog() {
        if (!driverNotAvailbleDialogIsVisble) {
            driverNotAvailbleDialogIsVisble = true;
            final String message = activity.getString(R.string.couldntFindDriver);
            Util util = new Util();
            if (!activity.isFinishing())
                util.showSingleButtonDialog(activity, message, getString(R.string.ok), null);
        }
    }

}
