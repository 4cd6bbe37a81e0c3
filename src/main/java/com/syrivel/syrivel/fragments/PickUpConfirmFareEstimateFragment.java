/*
 * Shows a fare range and trip-time estimate between two locations for one service. onCreateView
 * reads both locations and the service id from its arguments, binds the views with the estimate
 * area hidden, then calls getFareEstimate at once. That shows a spinner, runs the estimates
 * request through App.apiManager, and in onResponse reveals the estimate area, hides the spinner
 * and fills in whichever values the response carries.
 */
package com.syrivel.syrivel.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.riders.model.FareEstimateResponse;

public class PickUpConfirmFareEstimateFragment extends Fragment  {
    TextView timeEstimateValueTv ;
    TextView costEstimateToTv ;
    TextView costEstimateFromTv ;
    LayoutInflater inflater ;
    TextView fromUnitTv ;
    TextView toUnitTv ;
    ProgressBar progressBar ;
    Location pickupLocation , destinationLocation ;
    String serviceId;
    RelativeLayout containerLayout ;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The arguments must hold both Location objects, since their coordinates are read in the
        // request; a missing serviceId is passed on as null.
        rootView = inflater.inflate(R.layout.pick_up_confirmation_fare_estimate_fragment, null);
        pickupLocation = (Location) getArguments().getSerializable("pickUpLocation");
        destinationLocation = (Location) getArguments().getSerializable("destinationLocation");
        serviceId = getArguments().getString("serviceId");
        initViews();
        getFareEstimate();

        return rootView ;
    }

    private void initViews() {
        timeEstimateValueTv = (TextView) findViewById(R.id.textViewTimeEstimateValue);
        costEstimateToTv = (TextView) findViewById(R.id.textViewToValue);
        costEstimateFromTv = (TextView) findViewById(R.id.textViewFromValue);
        fromUnitTv = (TextView) findViewById(R.id.textViewFromUnit);
        toUnitTv = (TextView) findViewById(R.id.textViewToUnit);
        containerLayout = (RelativeLayout) findViewById(R.id.relativeLAyoutFareEstimateContainer);
        // INVISIBLE keeps the layout space, so the screen does not shift when the result is shown.
        containerLayout.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private View findViewById(int resId) {
        return rootView.findViewById(resId) ;
    }


    /**
     * Coordinates are turned into strings by concatenation, so a latitude of 31.95 is sent as
     * "31.95". A later call shows the spinner again while the previous values stay visible.
     */
    public void getFareEstimate(){
        progressBar.setVisibility(View.VISIBLE);
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getAuthenticatedRidersAPIClient().estimatesGet(""+pickupLocation.getLat() ,
                        ""+pickupLocation.getLng() , ""+destinationLocation.getLat() , ""+destinationLocation.getLng() , serviceId);
            }

            @Override
            public void onResponse(Object response) {
                // The estimate area is shown even when the response has no price part, leaving the
                // layout's default texts.
                containerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // The response object is cast without a check, so it must be a
                // FareEstimateResponse.
                FareEstimateResponse fareEstimateResponse = (FareEstimateResponse)response;
                // Each bound is set only if present, otherwise its default text stays. Trip time
                // is read only here, when the response has a trip part.
                if (fareEstimateResponse.getPrice() != null){
                    if (fareEstimateResponse.getPrice().getMinimumEstimate() != null)
                    costEstimateFromTv.setText(""+fareEstimateResponse.getPrice().getMinimumEstimate().doubleValue());
                    if (fareEstimateResponse.getPrice().getMaximumEstimate() != null)
                    costEstimateToTv.setText(""+fareEstimateResponse.getPrice().getMaximumEstimate().doubleValue());
                    // The currency code fills both unit labels even when a bound is missing; a
                    // minimum of 12 displays as "12.0" because doubleValue is concatenated.
                    toUnitTv.setText(fareEstimateResponse.getPrice().getCurrencyCode());
                    fromUnitTv.setText(fareEstimateResponse.getPrice().getCurrencyCode());
                    if (fareEstimateResponse.getTrip() != null)
                    timeEstimateValueTv.setText(""+fareEstimateResponse.getTrip().getTimeEstimate());
                }
            }
        });

    }
}
