/*
 * setMap must be called before onCreateView, and arguments must hold lat, lng,
 * pickUpLocationAddress, serviceId, "service Name", zoom and eta. The fragment places the pickup
 * on the map and adds child fragments for payments, promo codes, the destination chooser and the
 * fare estimate. chosenPaymentMethod is shared with the payments child through
 * ChoosePaymentMethodListner, which sets it and reads it back. Requesting a trip needs a payment
 * method with an id and passes a bundle to the host, which must be a HomeActivity.
 */
package com.syrivel.syrivel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.HomeActivity;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.BackPressListner;
import com.syrivel.syrivel.callbacks_and_interfaces.ChoosePaymentMethodListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnLocationSelectedListner;
import com.syrivel.syrivel.utils.Util;

/**
 * Confirms a pickup before the request: the pickup place from MainFragment's arguments, an
 * optional destination with its fare estimate, the payment method and promo codes. Confirming
 * opens TripFragment with the request's details.
 */
public class PickUpConfirmationFragment extends Fragment implements View.OnClickListener, BackPressListner, ChoosePaymentMethodListner {

    /**
     * The map is used in onCreateView, so it must already be set by then.
     */
    private GoogleMap map;
    private View rootView;
    /**
     * Filled from the arguments on each onCreateView. It goes into both the fare-estimate and trip
     * bundles.
     */
    private Location pickUpLocation = new Location();
    /**
     * Stays null until a destination is picked, and it is optional in the trip bundle.
     */
    private Location destinationLocation;
    private String serviceId;
    private PaymentMethodsResponsePaymentMethodsItem chosenPaymentMethod;
    private TextView destinationTv;

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pick_up_confirmation, container, false);
        Bundle args = getArguments();
        // Missing arguments make getArguments return null and fail here. A missing zoom reads as
        // 0.
        pickUpLocation.setLat(args.getDouble("lat"));
        pickUpLocation.setLng(args.getDouble("lng"));
        pickUpLocation.setLocation_address(args.getString("pickUpLocationAddress"));
        serviceId = args.getString("serviceId");
        // The key contains a space and must match exactly. closeDestinationChooser reads the same
        // key.
        getActivity().setTitle(args.getString("service Name"));

        LatLng pickup = new LatLng(pickUpLocation.getLat(), pickUpLocation.getLng());
        map.addMarker(new MarkerOptions().position(pickup).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_onmap_location_pin)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, args.getFloat("zoom")));

        ((TextView) rootView.findViewById(R.id.confirmationPickupTv)).setText(pickUpLocation.getLocation_address());
        ((TextView) rootView.findViewById(R.id.confirmationEtaTv)).setText(getString(R.string.etaLabel) + " " + args.getString("eta") + " " + getString(R.string.min));
        destinationTv = (TextView) rootView.findViewById(R.id.confirmationDestinationTv);
        destinationTv.setOnClickListener(this);
        rootView.findViewById(R.id.confirmationPromoTv).setOnClickListener(this);
        rootView.findViewById(R.id.confirmationRequestTv).setOnClickListener(this);

        // The last method used is chosen again, else cash; the payment rows are built after that.
        App.getUserPaymentMethods(new GeneralListner() {
            @Override
            public void onFinish() {
                // If several cash methods exist, the loop has no break, so the last one wins. If
                // none exists, the choice stays null until the user picks one.
                chosenPaymentMethod = App.app.getPaymentMethodById(App.app.getLastusedPaymentMethodId());
                if (chosenPaymentMethod == null && App.paymentMethodsList != null)
                    for (PaymentMethodsResponsePaymentMethodsItem method : App.paymentMethodsList)
                        if (method.getType().equals("cash"))
                            chosenPaymentMethod = method;
                // The payments child is created only after a default choice is set, so its first
                // read of getChosenPaymentMethod already sees that choice.
                PickUpConfirmationPaymentsFragment payments = new PickUpConfirmationPaymentsFragment();
                payments.setChoosePaymentMethodListner(PickUpConfirmationFragment.this);
                // commitAllowingStateLoss is used because this callback can arrive after the state
                // is saved, where a plain commit would throw.
                getChildFragmentManager().beginTransaction().replace(R.id.confirmationPaymentsContainer, payments)
                        .commitAllowingStateLoss();
            }
        }, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmationDestinationTv:
                chooseDestination();
                break;
            case R.id.confirmationPromoTv:
                // Hiding the link means the promo fragment is added only once per view.
                v.setVisibility(View.GONE);
                PickUpConfrimationAddPomoCodeFragment promo = new PickUpConfrimationAddPomoCodeFragment();
                promo.setContainingFragment(this);
                getChildFragmentManager().beginTransaction().replace(R.id.confirmationPromoContainer, promo).commit();
                break;
            case R.id.confirmationRequestTv:
                requestTrip();
                break;
        }
    }

    private void chooseDestination() {
        // This container's visibility is what onBackPressedHandled checks to decide whether the
        // chooser is open.
        rootView.findViewById(R.id.confirmationDestinationChooser).setVisibility(View.VISIBLE);
        ChooseLocationFragment chooser = new ChooseLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPickup", false);
        chooser.setArguments(bundle);
        chooser.setLocationSelectedListner(new OnLocationSelectedListner() {
            @Override
            public void onLocationSelected(Location location) {
                // The chooser closes whatever the result. A null result keeps the earlier
                // destination and its estimate.
                closeDestinationChooser();
                if (location == null)
                    return;
                destinationLocation = location;
                destinationTv.setText(location.getLocation_address());
                // Each new destination replaces the fare-estimate fragment, with arguments built
                // from the current pickup, destination and service.
                PickUpConfirmFareEstimateFragment estimate = new PickUpConfirmFareEstimateFragment();
                Bundle estimateArgs = new Bundle();
                estimateArgs.putSerializable("pickUpLocation", pickUpLocation);
                estimateArgs.putSerializable("destinationLocation", destinationLocation);
                estimateArgs.putString("serviceId", serviceId);
                estimate.setArguments(estimateArgs);
                getChildFragmentManager().beginTransaction().replace(R.id.confirmationFareEstimateContainer, estimate)
                        .commitAllowingStateLoss();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.confirmationDestinationChooser, chooser).commit();
    }

    private void closeDestinationChooser() {
        // The chooser is removed and the container hidden, then the service name is put back as
        // the activity title.
        Fragment chooser = getChildFragmentManager().findFragmentById(R.id.confirmationDestinationChooser);
        if (chooser != null)
            getChildFragmentManager().beginTransaction().remove(chooser).commitAllowingStateLoss();
        rootView.findViewById(R.id.confirmationDestinationChooser).setVisibility(View.GONE);
        getActivity().setTitle(getArguments().getString("service Name"));
    }

    /**
     * The cast at the end requires the host activity to be a HomeActivity.
     */
    private void requestTrip() {
        // A method with a null id is treated the same as having no method.
        if (chosenPaymentMethod == null || chosenPaymentMethod.getPaymentMethodId() == null) {
            new Util().showSingleButtonDialog(getActivity(),
                    getString(R.string.PleaseSelectPaymentMethod), getString(R.string.ok), null);
            return;
        }
        Bundle b = new Bundle();
        b.putSerializable("pickUpLocation", pickUpLocation);
        // The destination key is left out when none was chosen, so the receiver must allow it to
        // be absent.
        if (destinationLocation != null)
            b.putSerializable("destinationLocation", destinationLocation);
        b.putString("serviceId", serviceId);
        b.putString("paymentMethodId", chosenPaymentMethod.getPaymentMethodId());
        ((HomeActivity) getActivity()).putTripFragment(b);
    }

    @Override
    public boolean onBackPressedHandled() {
        // While the chooser is shown, Back closes only the chooser and returns true. Otherwise
        // false lets the host handle Back.
        if (rootView.findViewById(R.id.confirmationDestinationChooser).getVisibility() == View.VISIBLE) {
            closeDestinationChooser();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the destination chooser if it is present, and to no other
        // child.
        Fragment chooser = getChildFragmentManager().findFragmentById(R.id.confirmationDestinationChooser);
        if (chooser != null)
            chooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChoosePaymentMethod(PaymentMethodsResponsePaymentMethodsItem paymentMethod) {
        // Called by the payments child to record the user's pick.
        chosenPaymentMethod = paymentMethod;
    }

    @Override
    public PaymentMethodsResponsePaymentMethodsItem getChosenPaymentMethod() {
        return chosenPaymentMethod;
    }
}
