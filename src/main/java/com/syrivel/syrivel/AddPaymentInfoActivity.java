/*
 * On creation it fetches gateway credentials in the background, then opens the card screens with a
 * new-alias request. The card screens report their outcome through one of three callbacks. On
 * success it posts the card's alias, brand, last four digits, expiry and holder to the backend,
 * and it closes once that post succeeds. On cancel it closes silently. On any error, whether from
 * either backend call or from the card screens, it shows a long toast and closes.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.op.android.activities.OPActivity;
import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.syrivel.riders.model.AddPaymentMethodRequest;
import com.syrivel.riders.model.SdkTokenizationRequest;
import com.syrivel.riders.model.SdkTokenizationResponse;
import com.syrivel.syrivel.utils.ApiManager;

import java.util.Arrays;

/**
 * Adds a payment card: the backend hands out credentials for the card gateway, the card screens
 * store the card there under an alias, and the alias is saved as the rider's payment method.
 */
public class AddPaymentInfoActivity extends OPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_info);
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                // Sends an empty tokenization request. The response supplies the gateway id, user
                // id and password used to build the credentials below.
                return App.getAuthenticatedRidersAPIClient().paymentSdktokenPost(new SdkTokenizationRequest());
            }

            @Override
            public void onResponse(Object result) {
                SdkTokenizationResponse token = (SdkTokenizationResponse) result;
                OPCredentials credentials = new OPCredentials(token.getPspId(), token.getUserId(), token.getPassword());
                // The alias is "alias-" followed by the current time in milliseconds, so two
                // attempts get different aliases unless they start in the same millisecond.
                OPPayData payData = new OPPayData(OPPayType.NewAlias, "alias-" + System.currentTimeMillis(), 0, "EGP", null);
                // Only Visa, Mastercard and American Express are offered, and the request goes to
                // the production backend.
                sendNewRequest(payData, credentials, Arrays.asList(OPCardListItem.createVisaCard(),
                        OPCardListItem.createMasterCard(), OPCardListItem.createAmericanExpress()), Backend.PRODUCTION);
            }

            @Override
            public void onException(ApiClientException e) {
                super.onException(e);
                // failed closes the screen after the toast, so a credential failure never reaches
                // the card screens.
                failed(getString(R.string.anErrorHassOccured));
            }
        });
    }

    @Override
    protected void onResultCancel() {
        finish();
    }

    @Override
    protected void onResultSuccess(final OPServerResponse response) {
        final AddPaymentMethodRequest request = new AddPaymentMethodRequest();
        // A missing masked card becomes an empty string, so the substring below cannot throw on
        // null.
        String maskedCard = response.getMaskedCard() == null ? "" : response.getMaskedCard();
        request.setAlias(response.getAlias());
        // The brand is sent as its enum constant name, or as null when the gateway gave none.
        request.setBrand(response.getBrand() == null ? null : response.getBrand().name());
        // Takes the last four characters, and Math.max keeps the start at zero for shorter
        // strings. For example, a length of 2 gives substring(0), which is the whole string, and
        // an empty string gives an empty last4.
        request.setLast4(maskedCard.substring(Math.max(0, maskedCard.length() - 4)));
        request.setExpiryDate(response.getExpireDate());
        request.setCardHolder(response.getCardHolder());
        App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
            @Override
            public Object doInBackGround() {
                return App.getAuthenticatedRidersAPIClient().paymentmethodPost(request);
            }

            @Override
            public void onSuccess() {
                // The screen closes only after the backend has saved the method. A failure shows
                // the toast through failed instead.
                finish();
            }

            @Override
            public void onException(ApiClientException e) {
                super.onException(e);
                failed(getString(R.string.anErrorHassOccured));
            }
        });
    }

    @Override
    protected void onResultError(OPPayType action, OPErrorAction responseError) {
        // Shows the gateway's own error text, then the screen closes.
        failed(responseError.getErrorDescription(this));
    }

    /**
     * Every error path in this activity ends here, so the activity does not stay open after an
     * error.
     */
    private void failed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
