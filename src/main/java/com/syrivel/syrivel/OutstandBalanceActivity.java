/*
 * Shows the rider an outstanding balance passed in through the launching Intent and lets them pay
 * it with one of their saved cards. onCreate builds the views and asks App for the user's payment
 * methods. Once they arrive, one tappable row per card is added to the container. Tapping a row
 * stores its payment method id in selectedPaymentMethod and marks its check icon. The pay button
 * then sends that id in a PayOutstandingBalanceRequest through App.apiManager and closes the
 * screen on success.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.riders.model.PayOutstandingBalanceRequest;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;

public class OutstandBalanceActivity extends BaseActivity {

    private TextView messageTv;
    private TextView payNowTv;
    private LinearLayout paymentMethodContainer;
    /**
     * Payment method id of the last tapped card row; it stays empty until a row is tapped, and the
     * pay button treats empty as nothing selected.
     */
    String selectedPaymentMethod ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouststand_balance);
        initViews();
        // The card rows are built only from the success callback, because addCardsViews reads
        // App.paymentMethodsList after this call reports success.
        App.getUserPaymentMethods(new GeneralListner() {
            @Override
            public void onSuccess() {
                addCardsViews();
            }
        },false);
        String balance = getIntent().getStringExtra("balance");
        String currencyCode = getIntent().getStringExtra("currencyCode");
        payNowTv.setText(R.string.makePayment);
        // With balance "12.50" and currencyCode "USD" the first line is the localized prefix
        // followed by " 12.50 USD", and the request to pay goes on a second line; a missing extra
        // is printed as "null" by the string concatenation.
        messageTv.setText(getString(R.string.youHaVeOutStandingBalanceOF)+" "+ balance +" "+ currencyCode+"\n"+
                getString(R.string.pleasePayBeofreMakingTrip));
        setTitle(R.string.oustStandingBalance);
    }

    private void initViews() {
        paymentMethodContainer = (LinearLayout)findViewById(R.id.paymentContainer);
        messageTv = (TextView)findViewById(R.id.messageTv);
        payNowTv = (TextView)findViewById(R.id.dialogbuttonTv);

       payNowTv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // An empty id means no card row has been tapped yet, so only a toast is shown and
               // no request is sent.
               if(selectedPaymentMethod.length() == 0){
                   Toast.makeText(OutstandBalanceActivity.this,R.string.PleaseSelectPaymentMethod,Toast.LENGTH_LONG).show();
               }else{
                   baseCenterProgressBar.setVisibility(View.VISIBLE);
                   App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
                       @Override
                       public Object doInBackGround() {
                           PayOutstandingBalanceRequest payOutstandingBalanceRequest = new PayOutstandingBalanceRequest();
                           // The id comes from the tag set on the tapped row in
                           // addPaymentMethodView.
                           payOutstandingBalanceRequest.setPaymentMethodId(selectedPaymentMethod);
                           return App.getAuthenticatedRidersAPIClient().outstandingbalancePost(payOutstandingBalanceRequest);
                       }

                       @Override
                       public void onSuccess() {
                           baseCenterProgressBar.setVisibility(View.INVISIBLE);
                           Toast.makeText(OutstandBalanceActivity.this,R.string.thankyou,Toast.LENGTH_LONG).show();
                           // finish closes the screen only after a successful payment; on an
                           // exception the activity stays open, so the user can pick a card and
                           // press pay again.
                           finish();
                       }

                       @Override
                       public void onException(ApiClientException ex) {
                           baseCenterProgressBar.setVisibility(View.INVISIBLE);
                           Toast.makeText(OutstandBalanceActivity.this,R.string.ErrorIssuePayment,Toast.LENGTH_LONG).show();
                       }
                   });
               }
           }
       });
    }
    private void addCardsViews(){
        for (int i = 0; i < App.paymentMethodsList.size(); i++) {
            PaymentMethodsResponsePaymentMethodsItem item = App.paymentMethodsList.get(i);
            // Only items whose type equals "card" get a row; other payment method types are left
            // off this screen.
            if (item.getType().equals("card")) {
                addPaymentMethodView(item, i);
            }
        }
    }
    private void addPaymentMethodView(final PaymentMethodsResponsePaymentMethodsItem paymentitem, int pos) {
        View paymentMethodView = LayoutInflater.from(this).inflate(R.layout.pickup_confirmation_payment_method_row_item, null);
        TextView cardNumberTv = (TextView) paymentMethodView.findViewById(R.id.payment_method_card_type_number);
        // The row's tag holds the payment method id, which the click listener below reads back
        // into selectedPaymentMethod.
        paymentMethodView.setTag(paymentitem.getPaymentMethodId());

            // Masks the card as nine asterisks plus the last four digits, e.g. last4 "4242" shows
            // as "*********4242".
            cardNumberTv.setText("*********" + paymentitem.getLast4());

        paymentMethodContainer.addView(paymentMethodView);

        paymentMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPaymentMethod = (String) v.getTag();
                setCardSelectedViews(v);
            }
        });
    }
    private void setCardSelectedViews(View paymentMethodView) {
        // The reset must run before the tapped icon is set active; in the other order the reset
        // loop would clear the new mark again.
        resetSelectedPaymentMethods();
        ImageView paymentSelectedCheckIv = (ImageView) paymentMethodView.findViewById(R.id.imageViewCheckCreditCard);
        paymentSelectedCheckIv.setImageResource(R.drawable.ico_faredetail_check_active);
    }



    private void resetSelectedPaymentMethods() {
        // Walks the container's children from index 1 upward, and each child reached must contain
        // an imageViewCheckCreditCard view for the cast and call to succeed.
        for (int i = 1; i < paymentMethodContainer.getChildCount(); i++) {
            ImageView paymentSelectedCheckIv = (ImageView) paymentMethodContainer.getChildAt(i).findViewById(R.id.imageViewCheckCreditCard);
            paymentSelectedCheckIv.setImageResource(R.drawable.ico_faredetail_check);
        }
    }
}
