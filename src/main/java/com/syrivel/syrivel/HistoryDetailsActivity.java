/*
 * Shows one trip's cost, driver, car and route map, and at the end of a trip collects the rider's
 * star rating, feedback tags and comment. onCreate reads the trip from the launching intent's
 * extras into fields, then finds the views and fills them. The route image URL comes from
 * App.routeCacheMap or is built in the background from the trip route and then cached. Tapping the
 * history link fetches the receipt and shows it in a dialog over a blur layer. Submitting checks
 * the rating, tags and comment, sends analytics, may open a support ticket, posts the rating, and
 * then finishes or stays open for the store-rating prompt.
 */
package com.syrivel.syrivel;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.syrivel.Entities.UserInfo;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.ISO8601DateParser;
import com.syrivel.syrivel.utils.MyConstants;
import com.syrivel.syrivel.utils.RatingManager;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.RateTripRequest;
import com.syrivel.riders.model.TripReceiptResponse;
import com.syrivel.riders.model.TripReceiptResponseReceiptAdjustmentsItem;
import com.syrivel.riders.model.TripReceiptResponseReceiptChargesItem;
import com.syrivel.riders.model.TripRouteResponse;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import eu.fiskur.chipcloud.ChipCloud;
import eu.fiskur.chipcloud.ChipListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks for the history link and the submit button, and passes every click to
 * BaseActivity first.
 */
public class HistoryDetailsActivity extends BaseActivity implements OnClickListener {

    /**
     * Key for the route request, the receipt request, the rating request and the route image
     * cache.
     */
    public String tripId;
    public String tripTime;
    /**
     * Kept as the raw extra string; approximateCost parses it only for analytics and falls back to
     * the raw text.
     */
    public String tripTotalCost;
    public String tripCostUnit;
    public String tripDestination;
    public String tripPickup;
    public String driverName;
    public String driverImageUrl;
    private String liscencePlate;
    private String carName;
    private float driverRating;
    /**
     * Shown while the receipt dialog is open and hidden again by both the dialog's close button
     * and its cancel listener.
     */
    RelativeLayout blurLayer;
    ProgressBar progressBar;
    /**
     * Replaced by a new dialog every time a receipt arrives, so it holds only the latest receipt.
     */
    private AlertDialog dialog;
    TextView viewHistory;
    private TextView tripcostTv;
    private ImageView routeIv;
    LinearLayout driverAndCarDetailsLayout;
    private TextView driverNameTv;
    ImageView driverImageIv;
    private TextView liscencePlateTv;
    private TextView carNameTv;
    private RatingBar rideRatingBar;
    private RatingBar driverCurrentRatingRatingBar;
    private LinearLayout ratingLayout;
    private TextView submitTv;
    TextView ratingTextTv;
    /**
     * Localized chip labels, in the same order as englishTagsList, so a chip index picks the
     * matching English key.
     */
    String[] tagsList;
    String[] englishTagsList;
    TextView tagsQuestTv;
    /**
     * Read from the intent; when true the screen takes ratings, hides the back button and ignores
     * the back key.
     */
    private boolean isEndTrip;
    ChipCloud chipCloud;
    /**
     * Handed to ratingManager in onCreate; showRatingDialog runs only through this runnable.
     */
    Runnable ratingRunnable = new Runnable() {
        @Override
        public void run() {
            showRatingDialog();
        }
    };
    RatingManager ratingManager;
    /**
     * Coordinates of 0 and 0 mean not supplied, and the route request then passes a null point for
     * that end.
     */
    private double pickUpLat;
    private double pickupLng;
    private double destinationLat;
    private double destinationLng;
    /**
     * -1 marks that no earlier rating was supplied, and it hides the earlier-rating row in
     * updateUI.
     */
    private float riderRatingForTrip = -1f;
    RatingBar historyRideRatingBar;
    EditText userCommentEt;
    ScrollView scrollView;
    RelativeLayout historyTripRiderRatingRL;
    /**
     * English keys of the selected chips, used for the comment rules and as support-ticket tags.
     */
    ArrayList<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        // The runnable is set on ratingManager before any rating is sent, so the manager can reach
        // showRatingDialog later.
        ratingManager = new RatingManager(this);
        ratingManager.setRatingRunnable(ratingRunnable);
        setTitle(getString(R.string.rateride));
        // Must come before initViews, which reads isEndTrip; initViews must come before updateUI,
        // which writes into the views.
        getDataFromIntent();
        initViews();
        updateUI();
    }

    /**
     * Copies the intent fields into the views, sets which parts are visible, and loads the route
     * image from the cache or from the server.
     */
    private void updateUI() {
        // The details block stays in the layout but turns invisible when the driver name text
        // contains "null".
        if (driverName.contains("null"))
            driverAndCarDetailsLayout.setVisibility(View.INVISIBLE);

        tripcostTv.setText(tripTotalCost + " " + tripCostUnit);
        driverNameTv.setText(driverName);
        ImageLoader.getInstance().displayImage(driverImageUrl, driverImageIv, App.driversOptions);
        driverCurrentRatingRatingBar.setRating(driverRating);
        liscencePlateTv.setText(liscencePlate);
        carNameTv.setText(carName);

        // With the -1 default the bar is set to -1, but the row holding it is hidden below.
        historyRideRatingBar.setRating(riderRatingForTrip);

        // During an end-of-trip visit only the new rating is asked for, so the earlier-rating row
        // is hidden.
        if (isEndTrip) {
            setTitle(getString(R.string.endOfTrip));
            historyTripRiderRatingRL.setVisibility(View.GONE);
        }

        if (riderRatingForTrip == -1f)
            historyTripRiderRatingRL.setVisibility(View.GONE);


        // A failed request stores null for the trip, so containsKey alone is not enough; a null
        // entry sends the request again on the next visit.
        if (App.routeCacheMap.containsKey(tripId) && App.routeCacheMap.get(tripId) != null) {
            routeIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(App.routeCacheMap.get(tripId), routeIv);
        } else {
            App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                @Override
                public Object doInBackGround() {
                    TripRouteResponse tripRouteResponse = App.getAuthenticatedRidersAPIClient().tripRouteGet(tripId);
                    LatLng pickupLatlng = null, destinationLatlng = null;
                    // Each end becomes a marker only when at least one of its coordinates is
                    // non-zero.
                    if (!(pickUpLat == 0 && pickupLng == 0))
                        pickupLatlng = new LatLng(pickUpLat, pickupLng);
                    if (!(destinationLat == 0 && destinationLng == 0))
                        destinationLatlng = new LatLng(destinationLat, destinationLng);

                    // Returns a URL string, which onResponse casts back and stores in
                    // App.routeCacheMap for later visits.
                    return Util.getStaticMapUrl(tripRouteResponse.getRoute(), HistoryDetailsActivity.this, pickupLatlng, destinationLatlng);
                }

                @Override
                public void onResponse(Object response) {
                    String imageUrl = (String) response;
                    App.routeCacheMap.put(tripId, imageUrl);
                    routeIv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageUrl, routeIv, App.options);
                }

                @Override
                public void onException(ApiClientException ex) {
                    super.onException(ex);
                    // Stores null, which the check in updateUI treats as no cache entry, so the
                    // route is fetched again next time.
                    App.routeCacheMap.put(tripId, null);
                }
            });

        }

    }

    /**
     * Finds the views, hides the parts that are shown only later, and wires the click, chip and
     * rating listeners.
     */
    private void initViews() {

        viewHistory = (TextView) findViewById(R.id.viewhistorytripdeatils);
        blurLayer = (RelativeLayout) findViewById(R.id.blurlayer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        routeIv = (ImageView) findViewById(R.id.history_trip_image_mab);
        historyTripRiderRatingRL = (RelativeLayout) findViewById(R.id.historyTripRiderRatingRL);
        userCommentEt = (EditText) findViewById(R.id.userCommentEditText);
        // The comment field appears only once at least one chip is selected, and disappears when
        // the last chip is deselected.
        userCommentEt.setVisibility(View.GONE);
        viewHistory.setOnClickListener(this);
        chipCloud = (ChipCloud) findViewById(R.id.chip_cloud);

        tripcostTv = (TextView) findViewById(R.id.tripcostTv);
        driverNameTv = (TextView) findViewById(R.id.driverNameTv);
        driverImageIv = (ImageView) findViewById(R.id.driverImage);

        liscencePlateTv = (TextView) findViewById(R.id.liscencePlateTv);
        carNameTv = (TextView) findViewById(R.id.carNameTv);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        driverCurrentRatingRatingBar = (RatingBar) findViewById(R.id.driverCurrentRatingRatingBar);
        // The driver's current rating bar is always hidden, although updateUI still sets its
        // value.
        driverCurrentRatingRatingBar.setVisibility(View.GONE);
        rideRatingBar = (RatingBar) findViewById(R.id.rideRatingBar);
        ratingTextTv = (TextView) findViewById(R.id.rateTextTv);
        // Runs after chipCloud, rideRatingBar, ratingTextTv and userCommentEt are found;
        // tagsQuestTv is found later, but the listener reads it only when a rating changes.
        initRiderRatingBarAndChipCloud();
        submitTv = (TextView) findViewById(R.id.submitTv);
        historyRideRatingBar = (RatingBar) findViewById(R.id.historyRideRatingBar);
        ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout);
        driverAndCarDetailsLayout = (LinearLayout) findViewById(R.id.driverDetails);
        submitTv.setOnClickListener(this);

        tagsQuestTv = (TextView) findViewById(R.id.tagsQuestionTv);

        // Outside the end-of-trip flow the screen is read-only: no rating input and no submit
        // button.
        if (!isEndTrip) {
            ratingLayout.setVisibility(View.GONE);
            submitTv.setVisibility(View.GONE);
        }

        // The back button is hidden here, and onBackPressed also ignores the back key, so an
        // end-of-trip visit leaves only through the rating flow.
        if (isEndTrip)
            back_btn.setVisibility(View.INVISIBLE);


        // The help screen gets all of this activity's intent extras, so it sees the same trip
        // data.
        getTopRightSettingTv().setText(R.string.needHelp);
        getTopRightSettingTv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSupport = new Intent(HistoryDetailsActivity.this, TripHelpActivity.class);
                intentSupport.putExtras(getIntent().getExtras());
                startActivity(intentSupport);
            }
        });

        // Scrolls to the bottom once the views are set up, so the rating area is in view.
        lateScrollBottom();
    }

    /**
     * Posts the scroll 100 ms later, so it runs after views just shown or added have been laid out
     * and can reach the new bottom.
     */
    private void lateScrollBottom() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    private void initRiderRatingBarAndChipCloud() {
        // Both arrays have six entries in the same order; the chip index from the listener picks
        // the English key stored in selectedTags.
        tagsList = new String[]{getString(R.string.navigation), getString(R.string.driving), getString(R.string.comfort), getString(R.string.service), getString(R.string.cost), getString(R.string.other)};
        englishTagsList = new String[]{"navigation", "driving", "comfort", "service", "cost", "other"};


        // Multi mode lets the rider select several tags at once.
        chipCloud.setMode(ChipCloud.Mode.MULTI);

        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void chipSelected(int index) {
                // The English key is stored rather than the label, so ticket tags do not depend on
                // the device language.
                selectedTags.add(englishTagsList[index]);
                userCommentEt.setVisibility(View.VISIBLE);
                lateScrollBottom();
            }

            @Override
            public void chipDeselected(int index) {
                // Removes one matching key; once the list is empty the comment field is hidden
                // again.
                selectedTags.remove(englishTagsList[index]);
                if (selectedTags.size() == 0) userCommentEt.setVisibility(View.GONE);
            }
        });

        rideRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                lateScrollBottom();
                // An empty cloud means the chips were never added, so this runs once however often
                // the rating changes.
                if (chipCloud.getChildCount() == 0) {
                    for (int i = 0; i < tagsList.length; i++) {
                        chipCloud.addChip(tagsList[i]);
                    }
                }
                // The rating is cut to a whole number, so 2.5 stars counts as 2 and shows the
                // "bad" texts.
                switch ((int) rating) {
                    case 0:
                    // Zero is raised to one star, so a submitted rating is never below 1; 0 and 1
                    // both show the "very bad" texts.
                    case 1:
                        rideRatingBar.setRating(1);
                        ratingTextTv.setText(R.string.veryBad);
                        tagsQuestTv.setText(R.string.whatWentWrong);

                        break;
                    case 2:
                        ratingTextTv.setText(R.string.bad);
                        tagsQuestTv.setText(R.string.whatWentWrong);
                        break;
                    case 3:
                        ratingTextTv.setText(R.string.good);
                        tagsQuestTv.setText(R.string.whatWentWrong);
                        break;
                    case 4:
                        ratingTextTv.setText(R.string.veryGood);
                        tagsQuestTv.setText(R.string.whatCouldbeBetter);
                        break;
                    case 5:
                        ratingTextTv.setText(R.string.excelent);
                        tagsQuestTv.setText(R.string.whatdidYouLike);
                        break;
                }
            }
        });


    }


    /**
     * Builds the receipt dialog from the response without showing it: one row per charge, one per
     * adjustment, then the subtotal, total, time and places.
     */
    private void initReceiptDialog(TripReceiptResponse response) {


        LayoutInflater factory = LayoutInflater.from(this);

        final View receiptDialog = factory.inflate(R.layout.dialog_history_details, null);

        // The new dialog replaces the field, which the close button's listener dismisses.
        dialog = new android.support.v7.app.AlertDialog.Builder(this,R.style.dialogstyle).create();

        dialog.setView(receiptDialog);

        LinearLayout chargesContainerLayout = (LinearLayout) receiptDialog.findViewById(R.id.chargesContainerLayout);
        LinearLayout adjustmentsContainerLayout = (LinearLayout) receiptDialog.findViewById(R.id.adjustmentsContainerLayout);

        List<TripReceiptResponseReceiptChargesItem> chargesList = response.getReceipt().getCharges();
        List<TripReceiptResponseReceiptAdjustmentsItem> adjustmentsList = response.getReceipt().getAdjustments();

        StringLocalizationManager stringLocalizationManager = new StringLocalizationManager(this);

        double totalCharges = 0, totalAdjustments = 0;
        for (int i = 0; i < chargesList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.receipt_charges_row, null);

            TextView keyTv = (TextView) item.findViewById(R.id.keyTv);
            TextView valueTv = (TextView) item.findViewById(R.id.valueTv);
            TripReceiptResponseReceiptChargesItem currentCharge = chargesList.get(i);

            // Amounts are summed as doubles; only the charges go into the subtotal, and
            // adjustments are added on for the total.
            totalCharges += currentCharge.getAmount().doubleValue();

            // The currency code is passed as both arguments of the localization lookup, once per
            // row.
            String currencyCode =
                    stringLocalizationManager.getString(
                            response.getReceipt().getPriceDetails().getCurrencyCode(),
                            response.getReceipt().getPriceDetails().getCurrencyCode()
                    );

            valueTv.setText(currentCharge.getAmount().doubleValue() + " " + currencyCode);
            // A charge with a value is labelled by value and localized unit; for a value of 12.5
            // the label is "12.5 " followed by the unit.
            if (currentCharge.getValue() != null) {
                String unit = stringLocalizationManager.getString(currentCharge.getUnit(), currentCharge.getUnit());
                String key = currentCharge.getValue().doubleValue() + " " + unit;
                keyTv.setText(key);
            } else {
                // A charge without a value is labelled by a localized lookup that gets its type
                // and its name.
                String key = stringLocalizationManager.getString(currentCharge.getType(), currentCharge.getName());
                keyTv.setText(key);
            }
            chargesContainerLayout.addView(item);
        }


        // Adjustment rows use the same row layout as charges and are labelled by their localized
        // names.
        for (int i = 0; i < adjustmentsList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.receipt_charges_row, null);
            TextView keyTv = (TextView) item.findViewById(R.id.keyTv);
            TextView valueTv = (TextView) item.findViewById(R.id.valueTv);

            TripReceiptResponseReceiptAdjustmentsItem currentAdjustment = adjustmentsList.get(i);
            totalAdjustments += currentAdjustment.getAmount().doubleValue();

            String currencyCode = stringLocalizationManager.getString(
                    response.getReceipt().getPriceDetails().getCurrencyCode(),
                    response.getReceipt().getPriceDetails().getCurrencyCode()
            );

            valueTv.setText(
                    currentAdjustment.getAmount().doubleValue() + " " + currencyCode
            );

            String key = stringLocalizationManager.getString(currentAdjustment.getName(), currentAdjustment.getName());
            keyTv.setText(key);
            adjustmentsContainerLayout.addView(item);
        }

        // for rounding to 2 digits
        totalCharges = ((double) Math.round(totalCharges * 100)) / 100;

        TextView subTotalTv = (TextView) receiptDialog.findViewById(R.id.dialog_history_subtotal);
        TextView chargesTv = (TextView) receiptDialog.findViewById(R.id.dialog_history_charge);

        // The subtotal shows the rounded charge sum as a bare number with no currency.
        subTotalTv.setText("" + totalCharges);
        // The total adds adjustments to the already rounded subtotal and rounds again. For
        // example, charges of 10.257 become 10.26, and with adjustments of -2.5 the total is 7.76.
        chargesTv.setText("" + (((double) Math.round(((totalCharges + totalAdjustments) * 100))) / 100));

        TextView timeTv = (TextView) receiptDialog.findViewById(R.id.dialog_history_timedate);
        TextView pickupNameTv = (TextView) receiptDialog.findViewById(R.id.dialog_history_from);
        TextView destinationTv = (TextView) receiptDialog.findViewById(R.id.dialog_history_to);

        pickupNameTv.setText(tripPickup);
        destinationTv.setText(tripDestination);

        try {
            // tripTime is parsed as ISO 8601 and shown as day-month-year and 12-hour time with AM
            // or PM, such as "05-03-2020 / 07:15PM".
            Date date = ISO8601DateParser.parse(tripTime);
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy / hh:mma");
            timeTv.setText(formatter.format(date));

        } catch (ParseException e) {
            // On a parse failure the time view keeps its layout text and the dialog is still
            // built.
            e.printStackTrace();
        }

        // Cancelling with back or an outside tap must also hide the blur layer that
        // showReceiptDialog made visible.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                blurLayer.setVisibility(View.GONE);
            }
        });

        TextView exitDialog = (TextView) receiptDialog.findViewById(R.id.historyclosedialog);
        exitDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                blurLayer.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:

                // During an end-of-trip visit this does nothing, because onBackPressed ignores it.
                onBackPressed();
                break;

            case R.id.viewhistorytripdeatils:
                requestReceiptAndShowDialog();
                break;
            case R.id.submitTv:
                sendRating();
                break;
        }
    }

    /**
     * Shows the progress bar, fetches the receipt in the background, and builds and shows the
     * dialog; both the response and the error path hide the progress bar.
     */
    private void requestReceiptAndShowDialog() {
        progressBar.setVisibility(View.VISIBLE);

        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

            @Override
            public Object doInBackGround() {
                return App.getAuthenticatedRidersAPIClient().tripReceiptGet(tripId);
            }

            @Override
            public void onResponse(Object response) {
                progressBar.setVisibility(View.GONE);
                TripReceiptResponse resp = (TripReceiptResponse) response;
                initReceiptDialog(resp);
                showReceiptDialog();
            }

            @Override
            public void onException(ApiClientException e) {
                super.onException(e);
                // On failure no dialog is built and the earlier dialog field stays as it was.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(HistoryDetailsActivity.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The blur layer is shown first; the dialog opens only if the activity is not finishing, since
     * the response can arrive after the rider has left.
     */
    private void showReceiptDialog() {
        blurLayer.setVisibility(View.VISIBLE);
        if (!isFinishing()) dialog.show();

    }

    /**
     * Reads every trip field from the launching intent; the getExtras calls need the intent to
     * carry extras.
     */
    public void getDataFromIntent() {
        Intent intent = getIntent();
        tripId = intent.getStringExtra("tripId");
        tripTime = intent.getStringExtra("time");
        tripPickup = intent.getStringExtra("pickUp");
        tripDestination = intent.getStringExtra("destination");
        tripTotalCost = intent.getStringExtra("tripTotalCost");
        tripCostUnit = intent.getStringExtra("tripCostUnit");
        driverName = intent.getStringExtra("driverName");
        driverImageUrl = intent.getStringExtra("driverImage");
        liscencePlate = intent.getStringExtra("liscencePlate");
        carName = intent.getStringExtra("car");
        isEndTrip = intent.getBooleanExtra("isEndTrip", false);
        // Missing coordinates default to 0, which updateUI treats as no marker.
        pickUpLat = intent.getDoubleExtra("pickupLat", 0);
        pickupLng = intent.getDoubleExtra("pickupLng", 0);
        destinationLat = intent.getDoubleExtra("destinationLat", 0);
        destinationLng = intent.getDoubleExtra("destinationLng", 0);
        // A missing driver rating reads as 0, and a missing earlier rider rating as -1, the value
        // that hides the earlier-rating row.
        driverRating = intent.getExtras().getFloat("driverRating");
        riderRatingForTrip = intent.getExtras().getFloat("riderRatingForTrip", -1f);
    }

    /**
     * Checks the input, then sends analytics and maybe a ticket, then posts the rating in the
     * background and decides in onFinish whether to close.
     */
    private void sendRating() {

        // Zero stars cannot be submitted; the rating listener raises 0 to 1, so this covers a bar
        // that was never touched.
        if (rideRatingBar.getRating() <= 0) {
            new Util().showSingleButtonDialog(this, getString(R.string.pleaseSubmitAratingFirst), getString(R.string.ok), null);
        } else {
            // Without tags, three stars or fewer is refused, such as 3.0; four or five stars pass
            // without tags or comment.
            if (selectedTags.size() == 0) {
                if (rideRatingBar.getRating() <= 3) {
                    new Util().showSingleButtonDialog(this, getString(R.string.pleaseTellUsWhatYouDidintLike), getString(R.string.ok), null);
                    return;
                }
            } else {
                // With tags, commentNeeded refuses ratings under 3 that have no comment, for
                // example 2 stars with one tag and an empty comment.
                if (commentNeeded()) return;
            }
            // The analytics and the ticket are sent before the rating request starts, so they go
            // out even if the rating request later fails.
            submitRatingTicket();
            App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                @Override
                public Object doInBackGround() {
                    RateTripRequest request = new RateTripRequest();
                    request.setTripId(tripId);
                    request.setRating(new BigDecimal(rideRatingBar.getRating()));
                    request.setComment(userCommentEt.getText().toString());
                    return App.getAuthenticatedRidersAPIClient().tripRatePost(request);
                }

                @Override
                public void onFinish() {
                    App.lastRatedTripId = tripId;
                    // triggerRateEvent is called only for five stars; when it returns true the
                    // activity stays open, and the store dialog's buttons finish it.
                    if ((rideRatingBar.getRating() >= 5f) && (ratingManager.triggerRateEvent())) {
                        // do nothing app is going to express a store Rating
                    } else {
                        HistoryDetailsActivity.this.finish();
                    }
                }

            });

        }


    }

    /**
     * Logs the screen, the rating and a rounded cost to analytics, then opens a support ticket
     * unless the rider was pleased and left no comment.
     */
    private void submitRatingTicket() {

        App.app.getDefaultTracker().setScreenName("trip End");
        App.app.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        App.app.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(MyConstants.ANALYTICS_TRIP_ACTION).setAction("trip rating").setLabel("" + rideRatingBar.getRating()).build());
        App.app.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(MyConstants.ANALYTICS_TRIP_ACTION).setAction("trip cost").setLabel("" + approximateCost(tripTotalCost)).build());
        // The screen name is cleared after the hits, so later hits on the shared tracker do not
        // carry "trip End".
        App.app.getDefaultTracker().setScreenName(null);

        // A ticket is skipped at four stars or more with an empty comment; four stars with tags
        // but no comment makes no ticket, while three stars always makes one.
        float rating = rideRatingBar.getRating();
        int userCommentLength = userCommentEt.getText().length();

        // don't make a ticket if fully happy!
        if (rating >= 4 && userCommentLength == 0)
            return;

        // The ticket is sent as the signed-in rider, using first name and email as identity.
        Identity identity = new AnonymousIdentity.Builder()
                .withNameIdentifier(App.getUserInfo().getFirstName())
                .withEmailIdentifier(App.getUserInfo().getEmail())
                .build();

        ZendeskConfig.INSTANCE.setIdentity(identity);
        RequestProvider requestProvider = new ZendeskRequestProvider();
        CreateRequest createRequest = new CreateRequest();

        ArrayList<String> tags = new ArrayList<>();
        // The float rating is added to the tag text, so 2 stars gives the tag "rating2.0"; the
        // English keys of the selected chips follow.
        tags.add("rating" + rideRatingBar.getRating());
        tags.add("trip_rating");
        tags.add("android");
        for (int i = 0; i < selectedTags.size(); i++)
            tags.add(selectedTags.get(i));

        createRequest.setTags(tags);

        createRequest.setSubject("rating" + rideRatingBar.getRating() + " from  " + App.getUserInfo().getFirstName() + " " + App.getUserInfo().getLastName());
        String description = "";

        // Trip details in the description come from the intent extras again, which also supply the
        // driver phone that no field holds.
        Bundle extras = getIntent().getExtras();

        UserInfo userinfo = App.getUserInfo();

        description += "user name: " + userinfo.getFirstName() + " " + userinfo.getLastName() + "\n";
        description += "user phone: " + userinfo.getMobile() + "\n";
        description += "user email: " + userinfo.getEmail() + "\n";

        description += "tripID: " + tripId + "\n";

        description += "user comment: " + userCommentEt.getText().toString() + "\n";


        description += "tripTime: " + extras.getString("time", "") + "\n";
        description += "pickup: " + extras.getString("pickUp", "") + "\n";
        description += "destination: " + extras.getString("destination", "") + "\n";

        description += "tripTotal Cost: " + extras.getString("tripTotalCost", "") + "\n";
        description += "driver Name: " + extras.getString("driverName", "") + "\n";
        description += "driver phone: " + extras.getString("driverPhone", "") + "\n";
        description += "liscencePlate: " + extras.getString("liscencePlate", "") + "\n";
        description += "driver Rating: " + extras.getFloat("driverRating") + "\n";
        description += "car Name: " + extras.getString("car", "") + "\n";

        createRequest.setDescription(description);

        // The result only goes to the debug log; failures are not shown to the rider and do not
        // stop the rating from being posted.
        requestProvider.createRequest(createRequest, new ZendeskCallback<CreateRequest>() {
            @Override
            public void onSuccess(CreateRequest createRequest) {
                App.debug("sent ticket success ");
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                App.debug("sent ticket error ");
            }
        });
    }

    /**
     * Rounds the cost to the nearest ten for analytics, halves going up: 23 gives "20.0" and 25
     * gives "30.0".
     */
    private String approximateCost(String tripTotalCost) {
        try {

            double tripCost = Double.parseDouble(tripTotalCost);
            double newCost = Math.floor((tripCost + 5) / 10) * 10;
            tripTotalCost = "" + newCost;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the text does not parse as a number, it is returned unchanged.
        return tripTotalCost;

    }

    /**
     * Returns true and shows a dialog when the rating is under 3 and the comment is empty;
     * sendRating calls it only when tags are selected.
     */
    private boolean commentNeeded() {
        if (rideRatingBar.getRating() < 3 && userCommentEt.getText().length() == 0) {

            new Util().showSingleButtonDialog(this, getString(R.string.badRatingCommentRequired), getString(R.string.ok), null);
            return true;
        }
        return false;
    }


    /**
     * Asks for a store rating with OK and Later buttons; both buttons log an analytics event and
     * finish the activity.
     */
    private void showRatingDialog() {

        Util util = new Util();

        String rateUsMessage = getString(R.string.HowAbout5StartsOnTheStore);
        String later = getString(R.string.later);
        String ok = getString(R.string.ok);

        OnClickListener okListner = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens this app's own store page through a market details URI built from the
                // package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                App.app.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("High Trip Rating").setAction("Accept market Rating").build());

                // The rider is marked as having rated, and the activity is finished here because
                // onFinish did not finish it.
                ratingManager.setRatedBefore();
                HistoryDetailsActivity.this.finish();
            }
        };

        OnClickListener laterListner = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later sets ratingManager's hold-back to RatingManager.holdBackNumber before
                // finishing.
                ratingManager.setHoldBack(RatingManager.holdBackNumber);
                App.app.getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("High Trip Rating").setAction("Reject market Rating").build());

                HistoryDetailsActivity.this.finish();
            }

        };

        util.showRightLeftDialog(HistoryDetailsActivity.this, rateUsMessage, ok, later, okListner, laterListner);

    }

    @Override
    public void onBackPressed() {
        // At the end of a trip back is ignored, so the screen closes only after a rating is
        // submitted.
        if (!isEndTrip) super.onBackPressed();
    }
}
