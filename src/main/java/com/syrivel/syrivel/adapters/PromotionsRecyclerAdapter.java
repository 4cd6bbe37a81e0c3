/*
 * RecyclerView adapter that shows free credit promotions, each as a body text with an optional
 * amount and currency. Row taps are reported by position to the RecyclerViewOnClickListner given
 * to the constructor. Vh keeps the looked-up views, so binding only sets text and visibility.
 */
package com.syrivel.syrivel.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.RecyclerViewOnClickListner;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.riders.model.FreeCreditsResponseFreeCreditsItem;

import java.util.List;

public class PromotionsRecyclerAdapter extends RecyclerView.Adapter<PromotionsRecyclerAdapter.Vh> {

    private Activity activity;
    private List<FreeCreditsResponseFreeCreditsItem> items;
    RecyclerViewOnClickListner listner;

    public PromotionsRecyclerAdapter(Activity activity, List<FreeCreditsResponseFreeCreditsItem> items, RecyclerViewOnClickListner listner) {
        this.activity = activity;
        this.items = items;
        this.listner = listner;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_row_item, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final Vh holder, final int position) {
        FreeCreditsResponseFreeCreditsItem promotion = items.get(position);
        // Both fields are made visible first because a recycled holder may have had them hidden by
        // a promotion of another type.
        holder.currencyTv.setVisibility(View.VISIBLE);
        holder.priceTv.setVisibility(View.VISIBLE);
        // tripCredit and accountCredit rows show a fixed string, the amount, and the currency
        // localized with the raw code as fallback. Any other type shows the promotion's
        // description and hides the amount and currency, keeping their space with INVISIBLE.
        if (promotion.getType().equals("tripCredit")) {
            holder.bodyTv.setText(activity.getString(R.string.FreeRideUpTo));
            holder.priceTv.setText("" + promotion.getAmount());
            holder.currencyTv.setText(new StringLocalizationManager(activity).getString(promotion.getCurrency(), promotion.getCurrency()));
        } else if (promotion.getType().equals("accountCredit")) {
            holder.bodyTv.setText(activity.getString(R.string.AccountBalance));
            holder.priceTv.setText("" + promotion.getAmount());
            holder.currencyTv.setText(new StringLocalizationManager(activity).getString(promotion.getCurrency(), promotion.getCurrency()));
        } else {
            holder.bodyTv.setText(promotion.getDescription());
            holder.currencyTv.setVisibility(View.INVISIBLE);
            holder.priceTv.setVisibility(View.INVISIBLE);
        }
        // The listener captures the bound position, which is replaced each time the holder is
        // rebound to another row.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listner != null) listner.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the row's three text views and the row itself, whose click is reported to the
     * listener.
     */
    class Vh extends RecyclerView.ViewHolder {
        TextView bodyTv, priceTv, currencyTv;
        View view;

        public Vh(View itemView) {
            super(itemView);
            bodyTv = (TextView) itemView.findViewById(R.id.textViewPromotionBody);
            priceTv = (TextView) itemView.findViewById(R.id.textViewPromotionPrice);
            currencyTv = (TextView) itemView.findViewById(R.id.textViewPromotionCurrency);
            view = itemView;
        }
    }
}
