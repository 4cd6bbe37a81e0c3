/*
 * Lets the rider enter a promo code and lists the promotions already applied to the account.
 * onCreateView inflates the layout, binds the views and asks App for the applied promotions with
 * the reload flag false; on success the container is rebuilt from App.appliedPromotionsList.
 * Tapping apply checks eligibility and a non-empty code, then sends the code through
 * App.apiManager with the authenticated riders client. Success reloads the list with the flag
 * true. A 409 failure is parsed for an error key to pick a message, and any other failure shows a
 * general error toast.
 */
package com.syrivel.syrivel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.riders.model.ApplyPromoRequest;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PickUpConfrimationAddPomoCodeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    LinearLayout promotionsContainerLayout;
    private EditText promoEt;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    private PickUpConfirmationFragment pickUpConfirmationFragment;
    /**
     * Captured in onCreateView and used for toasts and strings inside the request callbacks.
     */
    Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout_ attributes are dropped.
        rootView = inflater.inflate(R.layout.pickup_confirmation_add_promo_code_fragment, null);
        activity = getActivity();
        this.inflater = inflater;
        initViews();
        // false here, true after a successful apply, where the list should change.
        updateUi(false);


        return rootView;
    }

    private void updateUi(boolean reData) {
        App.getUserAppliedPromotions(new GeneralListner() {
            @Override
            public void onSuccess() {
                // Hides the spinner that applyPromotion left visible, so it stays on until the
                // list has been reloaded.
                progressBar.setVisibility(View.INVISIBLE);
                // Cleared first so that each load replaces the rows rather than appending to them.
                promotionsContainerLayout.removeAllViews();
                for (int i = 0; i < App.appliedPromotionsList.size(); i++) {
                    addPromotionView(App.appliedPromotionsList.get(i));
                }
            }
        }, reData);
    }

    private void initViews() {

        promotionsContainerLayout = (LinearLayout) findViewByid(R.id.LinearLAyoutpromotionsContainer);
        // The fragment itself is the listener; onClick dispatches by view ID.
        findViewByid(R.id.texViewApplyPromoCode).setOnClickListener(this);
        promoEt = (EditText) findViewByid(R.id.editTextEnterPromoCode);
        progressBar = (ProgressBar) findViewByid(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private View findViewByid(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.texViewApplyPromoCode:
                applyPromotion();
                break;
        }
    }

    private void applyPromotion() {
        // Checked before the spinner appears, so a refused rider sees only the toast.
        if (notEligible())
            return;
        progressBar.setVisibility(View.VISIBLE);

        // final so that the request callback below can capture it.
        final String promoCode = promoEt.getText().toString();
        // The text is not trimmed: an empty field returns here without a request, but a code of
        // only spaces is still sent.
        if (promoCode.length() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {

            @Override
            public Object doInBackGround() {
                ApplyPromoRequest applyPromoRequest = new ApplyPromoRequest();
                applyPromoRequest.setPromoCode(promoCode);
                // The returned result is not read by onResponse; only success or failure matters.
                return App.getAuthenticatedRidersAPIClient().promoApplyPost(applyPromoRequest);
            }

            @Override
            public void onResponse(Object result) {
                updateUi(true);
            }

            @Override
            public void onException(ApiClientException apiException) {
                progressBar.setVisibility(View.INVISIBLE);
                int statusCode = apiException.getStatusCode();
                // Status 409 tells why the code was refused. Any other failure shows the general
                // error.
                if (statusCode == 409) {
                    // The exception message is parsed as a JSON object with an "error" field.
                    String response = apiException.getMessage();
                    parseErrorAndToastIt(response);
                } else {
                    Toast.makeText(activity, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean notEligible() {
        boolean notEligible = false;
        // Only riders whose App.countryCode equals this exact string may apply codes; every other
        // value shows the toast and returns true.
        if (!App.countryCode.equals("+20")) {
            notEligible = true;
            Toast.makeText(activity, R.string.noteligableToUseThisPromo, Toast.LENGTH_LONG).show();
        }
        return notEligible;
    }

    private void parseErrorAndToastIt(String response) {
        try {
            JSONObject obj = null;
            // The default message: an "error" value matched by no branch, such as "foo", still
            // shows invalidPromoCode.
            String message = getString(R.string.invalidPromoCode);
            // Non-JSON text or a missing "error" key throws JSONException, which is only printed,
            // so no toast appears.
            obj = new JSONObject(response);
            String error = obj.getString("error");
            if (error.equals("own_promo_code")) {
                message = activity.getString(R.string.youCanApplyYourOwnCode);

            } else if (error.equals("another_promo_applied")) {
                message = activity.getString(R.string.anotherPromoApplied);

            } else if (error.equals("invalid_promo_code")) {
                message = activity.getString(R.string.invalidPromoCode);

            } else if (error.equals("promo_for_new_users")) {
                message = activity.getString(R.string.promoForNewUsers);

            } else if (error.equals("promo_expired")) {
                message = activity.getString(R.string.promoExpierd);

            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tripCredit and accountCredit rows show the amount and a currency label from
     * StringLocalizationManager, given the currency code for both arguments. Any other type shows
     * only its description, and the hidden fields keep their space.
     */
    private void addPromotionView(FreeCreditsResponseFreeCreditsItem freeCreditsResponseFreeCreditsItem) {
        View promotionsRowView = inflater.inflate(R.layout.promotion_row_item, null);
        promotionsContainerLayout.addView(promotionsRowView);
        TextView bodyTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionBody);
        TextView priceTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionPrice);
        TextView currencyTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionCurrency);


        if (freeCreditsResponseFreeCreditsItem.getType().equals("tripCredit")) {
            bodyTv.setText(getActivity().getString(R.string.FreeRideUpTo));
            priceTv.setText("" + freeCreditsResponseFreeCreditsItem.getAmount());
            currencyTv.setText(new StringLocalizationManager(getActivity()).getString(freeCreditsResponseFreeCreditsItem.getCurrency(), freeCreditsResponseFreeCreditsItem.getCurrency()));

        } else if (freeCreditsResponseFreeCreditsItem.getType().equals("accountCredit")) {
            bodyTv.setText(getActivity().getString(R.string.AccountBalance));
            priceTv.setText("" + freeCreditsResponseFreeCreditsItem.getAmount());
            currencyTv.setText(new StringLocalizationManager(getActivity()).getString(freeCreditsResponseFreeCreditsItem.getCurrency(), freeCreditsResponseFreeCreditsItem.getCurrency()));

        } else {
            bodyTv.setText(freeCreditsResponseFreeCreditsItem.getDescription());
            currencyTv.setVisibility(View.INVISIBLE);
            priceTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setContainingFragment(PickUpConfirmationFragment pickUpConfirmationFragment) {
        this.pickUpConfirmationFragment = pickUpConfirmationFragment;
    }
}
