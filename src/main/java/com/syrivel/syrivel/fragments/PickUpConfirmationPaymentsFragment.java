/*
 * Shows the rider's payment choices on the pickup confirmation screen and reports the chosen one
 * to a ChoosePaymentMethodListner. onCreateView inflates the layout, binds the views, then asks
 * App to load the user's payment methods and refresh the balance. When the methods arrive, the
 * cash option is shown or hidden and one row is added per card, with any method the listener
 * already holds pre-marked. The cash button and each card row share one selection rule:
 * resetSelectedPaymentMethods clears every mark, then the tapped option is marked. Card rows store
 * their index in App.paymentMethodsList as a tag, and a tap reads that index back to fetch the
 * item it reports.
 */
package com.syrivel.syrivel.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.syrivel.App;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.ChoosePaymentMethodListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;

public class PickUpConfirmationPaymentsFragment extends Fragment {
    /**
     * Kept from onCreateView so that rows can still be inflated later, inside the asynchronous
     * callbacks.
     */
    LayoutInflater inflater;
    View rootView;
    private LinearLayout creditCardsContainerLayout, cashContianerLL, freeCreditcontainerLL,PromotionsLL;
    /**
     * Starts true, turns false in onResume and true again in onDestroy.
     */
    private boolean isDestroyed = true;
    /**
     * Stays null until addCardAndCashViews has seen a "cash" entry; if the list holds several cash
     * entries, the last one wins.
     */
    private String cashPaymentMethodId;
    private TextView onCashButton;
    /**
     * May stay null. Every use below checks for null first, so without a listener the marks still
     * change but nothing is reported.
     */
    ChoosePaymentMethodListner choosePaymentMethodListner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // With attachToRoot false, the container only supplies layout parameters; the fragment
        // manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.pick_up_confirmation_payments_fragment, container, false);
        // Must run before updateUi, because the success callbacks write into the views bound here.
        initViews();
        updateUi();
        return rootView;
    }

    private void updateUi() {
        App.getUserPaymentMethods(new GeneralListner() {
            @Override
            public void onSuccess() {
                // Sets cash visibility from isCashAvailable first; addCardAndCashViews then shows
                // the container again for each cash entry, so both agree.
                checkShowCashAndFreeCreditsViews();
                addCardAndCashViews();
            }
        }, false);
        // Starts right after the payment-method request, without waiting for its callback.
        getBalance();
    }

    private void getBalance() {
        App.refreshBalance(new GeneralListner() {
            @Override
            public void onSuccess() {
                // Appends a new balance row to PromotionsLL. This class never clears that
                // container. A screen left meanwhile gets no row.
                if (isAdded())
                    addCreditBar(App.balanceString);
            }
        }, true);
    }

    private void addCreditBar(String balance) {
        // Inflating with a null parent drops the row's own layout_ attributes; PromotionsLL gives
        // it default LinearLayout parameters when it is added.
        View promotionsRowView = inflater.inflate(R.layout.promotion_row_item, null);
        PromotionsLL.addView(promotionsRowView);
        TextView bodyTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionBody);
        TextView priceTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionPrice);
        TextView currencyTv = (TextView) promotionsRowView.findViewById(R.id.textViewPromotionCurrency);
        bodyTv.setText(getActivity().getString(R.string.AccountBalance));
        priceTv.setText(balance);
        // INVISIBLE rather than GONE keeps the currency's space, so the amount sits where it does
        // in promotion rows.
        currencyTv.setVisibility(View.INVISIBLE);
    }

    private void addPromotionView(FreeCreditsResponseFreeCreditsItem freeCreditsResponseFreeCreditsItem) {
        View promotionsRowView = inflater.inflate(R.layout.promotion_row_item, null);
        PromotionsLL.addView(promotionsRowView);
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

    /**
     * Walks the list by index so each card row's tag equals its list position. For example, with
     * [card A, cash, card B], card rows are tagged 0 and 2, and the cash container is shown.
     */
    private void addCardAndCashViews() {
        for (int i = 0; i < App.paymentMethodsList.size(); i++) {
            PaymentMethodsResponsePaymentMethodsItem paymentMethodsResponsePaymentMethodsItem = App.paymentMethodsList.get(i);
            if (paymentMethodsResponsePaymentMethodsItem.getType().equals("cash")) {
                cashContianerLL.setVisibility(View.VISIBLE);
                cashPaymentMethodId = paymentMethodsResponsePaymentMethodsItem.getPaymentMethodId();
                // Each link of the chain can be null, so all are checked before the chosen ID is
                // compared with the cash ID.
                if (choosePaymentMethodListner != null && choosePaymentMethodListner.getChosenPaymentMethod() != null && choosePaymentMethodListner.getChosenPaymentMethod().getPaymentMethodId() != null) {
                    if (choosePaymentMethodListner.getChosenPaymentMethod().getPaymentMethodId().equals(cashPaymentMethodId))
                        setCashSelectedView();
                }
            } else if (paymentMethodsResponsePaymentMethodsItem.getType().equals("card")) {
                addPaymentMethodView(paymentMethodsResponsePaymentMethodsItem, i);
            }

        }
    }

    private void checkShowCashAndFreeCreditsViews() {
        // Only cash visibility is handled here; free credits are not touched.
        if (!isCashAvailable())
            cashContianerLL.setVisibility(View.GONE);
        else
            cashContianerLL.setVisibility(View.VISIBLE);
    }

    private boolean freeCreditAvailable() {
        return (App.appliedPromotionsList != null && App.appliedPromotionsList.size() > 0);
    }

    private void initViews() {
        creditCardsContainerLayout = (LinearLayout) findViewById(R.id.linearLayoutCreditCardsContainer);
        onCashButton = (TextView) findViewById(R.id.onCashButton);
        onCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background is marked before the listener hears of it. The method is looked
                // up by cashPaymentMethodId, which is still null before the methods have loaded.
                setCashSelectedView();
                if (choosePaymentMethodListner != null)
                    choosePaymentMethodListner.onChoosePaymentMethod(App.app.getPaymentMethodById(cashPaymentMethodId));
            }
        });
        cashContianerLL = (LinearLayout) findViewById(R.id.cashContianerLL);
        freeCreditcontainerLL = (LinearLayout) findViewById(R.id.freeCreditcontainerLL);
        PromotionsLL = (LinearLayout) findViewById(R.id.PromotionsLL);

    }

    private void setCashSelectedView() {
        resetSelectedPaymentMethods();
        onCashButton.setBackgroundResource(R.drawable.yellow_round_rectangle);
    }

    /**
     * Looks only inside rootView, so it works only after onCreateView has inflated the layout.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    private void addPaymentMethodView(PaymentMethodsResponsePaymentMethodsItem paymentMethodsResponsePaymentMethodsItem, int methodIndex) {
        View clickableSingleItem = inflater.inflate(R.layout.pickup_confirmation_payment_method_row_item, null);
        TextView cardNumberTv = (TextView) clickableSingleItem.findViewById(R.id.payment_method_card_type_number);
        // The index is stored as an Integer; setCardSelectedViews casts it back to read
        // App.paymentMethodsList.
        clickableSingleItem.setTag(methodIndex);
        // Only the last four digits come from the item; the fixed prefix masks the rest.
        cardNumberTv.setText("XXXXXX" + paymentMethodsResponsePaymentMethodsItem.getLast4());
        creditCardsContainerLayout.addView(clickableSingleItem);

        // Pre-marking goes through setCardSelectedViews, which also calls onChoosePaymentMethod,
        // so the already chosen method is reported back to the listener once more.
        if (choosePaymentMethodListner != null && choosePaymentMethodListner.getChosenPaymentMethod() != null && paymentMethodsResponsePaymentMethodsItem.getPaymentMethodId().equals(choosePaymentMethodListner.getChosenPaymentMethod().getPaymentMethodId())) {
            setCardSelectedViews(clickableSingleItem);
        }

        clickableSingleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCardSelectedViews(view);
            }
        });
    }

    private void setCardSelectedViews(View view) {
        // Clearing every mark first keeps at most one option marked, cash or card.
        resetSelectedPaymentMethods();
        ImageView checkCreditCardImageView = (ImageView) view.findViewById(R.id.imageViewCheckCreditCard);
        checkCreditCardImageView.setImageResource(R.drawable.ico_faredetail_check_active);
        if (choosePaymentMethodListner != null)
            choosePaymentMethodListner.onChoosePaymentMethod(App.paymentMethodsList.get((Integer) view.getTag()));
    }


    /**
     * Every child of creditCardsContainerLayout must contain imageViewCheckCreditCard, since the
     * check icon is reset on each one.
     */
    private void resetSelectedPaymentMethods() {
        //if cash
        onCashButton.setBackgroundResource(R.drawable.white_border_round_rectangle);
        //if cards
        for (int i = 0; i < creditCardsContainerLayout.getChildCount(); i++) {
            View child = creditCardsContainerLayout.getChildAt(i);
            ImageView checkIv = (ImageView) child.findViewById(R.id.imageViewCheckCreditCard);
            checkIv.setImageResource(R.drawable.ico_faredetail_check);

        }
    }

    public boolean isCashAvailable() {
        // Stops at the first "cash" entry; an empty list returns false.
        boolean available = false;
        for (int i = 0; i < App.paymentMethodsList.size(); i++) {
            if (App.paymentMethodsList.get(i).getType().equals("cash")) {
                available = true;
                break;
            }
        }
        return available;
    }

    public void setChoosePaymentMethodListner(ChoosePaymentMethodListner choosePaymentMethodListner) {
        this.choosePaymentMethodListner = choosePaymentMethodListner;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
