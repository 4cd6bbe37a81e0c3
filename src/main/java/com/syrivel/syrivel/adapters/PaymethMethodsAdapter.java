/*
 * Lists a rider's payment methods, each with a type icon, a label, and edit and delete icons. Cash
 * entries show a localized label and no delete icon, while card entries show masked last four
 * digits. Deleting reports the method's id to the DeleteListner set through setonDeleteListner.
 * The edit icon opens AddPaymentInfoActivity for every row.
 */
package com.syrivel.syrivel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.syrivel.AddPaymentInfoActivity;
import com.syrivel.syrivel.PaymentMethodsActivity;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.DeleteListner;
import com.syrivel.syrivel.utils.StringLocalizationManager;
import com.syrivel.riders.model.PaymentMethodsResponsePaymentMethodsItem;

import java.util.List;

public class PaymethMethodsAdapter extends BaseAdapter {
    private Context ctxt;
    private LayoutInflater inflater;
    private List<PaymentMethodsResponsePaymentMethodsItem> items;
    private DeleteListner deleteListner;

    public PaymethMethodsAdapter(PaymentMethodsActivity ctxt, List<PaymentMethodsResponsePaymentMethodsItem> paymentMethods) {
        super();
        this.ctxt = ctxt;
        this.items = paymentMethods;
        inflater = LayoutInflater.from(ctxt);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Views are inflated only when none is recycled, but child lookups run on every bind
        // because no holder is kept.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_payment_methods_layout, parent, false);

        }

        TextView cardTypeTv = (TextView) view.findViewById(R.id.payment_method_card_type_txt);
        TextView cardNumberTv = (TextView) view.findViewById(R.id.payment_method_card_type_number);
        ImageView delete_img = (ImageView) view.findViewById(R.id.payment_method_delete_img);
        ImageView typeIV = (ImageView) view.findViewById(R.id.payment_method_img_view);
        // Both icons are made visible on every bind because a recycled row may come from a cash
        // entry whose delete icon was hidden.
        typeIV.setVisibility(View.VISIBLE);
        delete_img.setVisibility(View.VISIBLE);
        ImageView editIv = (ImageView) view.findViewById(R.id.payment_method_edit_img);
        view.findViewById(R.id.payment_method_edit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctxt.startActivity(new Intent(ctxt, AddPaymentInfoActivity.class));
            }
        });
        // The type is matched ignoring case. A type that is neither cash nor card leaves the label
        // and icon as the recycled row had them. A card whose last four digits are 4242 reads
        // "XXXXXX4242".
        if (items.get(position).getType().equalsIgnoreCase("cash")) {
            cardNumberTv.setText(new StringLocalizationManager(ctxt).getString("cash", "Cash"));

            delete_img.setVisibility(View.INVISIBLE);
            typeIV.setImageResource(R.drawable.cash);
        } else if (items.get(position).getType().equalsIgnoreCase("card")) {
            cardNumberTv.setText("XXXXXX" + items.get(position).getLast4());
            typeIV.setImageResource(R.drawable.credit_card);
        }

        // The id is read when clicked, not when bound; with no listener set, the click does
        // nothing.
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListner != null)
                    deleteListner.onDelete(items.get(position).getPaymentMethodId());
            }
        });
        return view;
    }

    public void setonDeleteListner(DeleteListner deleteListner) {
        this.deleteListner = deleteListner;
    }
}
