/*
 * Shows a caller-supplied list of saved Location objects as rows with a name, an address, and edit
 * and delete icons. Clicks on those icons are passed to the OnEditListner and OnDeleteListner
 * given to the constructor, identified only by row position. Callers therefore resolve the
 * position against the same list. The adapter keeps the caller's list reference rather than its
 * own copy, so the caller's changes show up after notifyDataSetChanged.
 */
package com.syrivel.syrivel.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.syrivel.Entities.Location;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.callbacks_and_interfaces.OnDeleteListner;
import com.syrivel.syrivel.callbacks_and_interfaces.OnEditListner;

import java.util.ArrayList;

public class FavoriteLocationAdapter extends BaseAdapter {
    private ArrayList<Location> my_list;
    private Context ctxt;
    private LayoutInflater inflater;
    private OnDeleteListner onDeleteListner;
    private OnEditListner onEditListner;

    /**
     * Either listener may be null; the click handlers check before calling.
     */
    public FavoriteLocationAdapter(Context ctxt, ArrayList<Location> my_list, OnEditListner onEditListner, OnDeleteListner onDeleteListner) {
        super();
        this.ctxt = ctxt;
        this.my_list = my_list;
        inflater = LayoutInflater.from(ctxt);
        this.onDeleteListner = onDeleteListner;
        this.onEditListner = onEditListner;

    }

    @Override
    public int getCount() {
        return my_list.size();
    }

    @Override
    public Object getItem(int position) {
        return my_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change when the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.favorite_location_row_item, parent, false);
            vh = new ViewHolder();
            vh.nameTv = (TextView) convertView.findViewById(R.id.textViewFavoriteLocationName);
            vh.adressTv = (TextView) convertView.findViewById(R.id.favorite_location_location_address);
            vh.editIv = (ImageView) convertView.findViewById(R.id.imageViewEditLocation);
            vh.deleteIv = (ImageView) convertView.findViewById(R.id.imageViewDeleteLocation);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.nameTv.setText(my_list.get(position).getLocation_name());
        vh.adressTv.setText(my_list.get(position).getLocation_address());
        // Listeners are set on every bind, not only on inflation, because a recycled row must
        // report its current position instead of the one it was first built for.
        vh.editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("do", "do");
                if(onEditListner != null)onEditListner.edit(position);
            }
        });
        vh.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(onDeleteListner != null)onDeleteListner.delete(position);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views in the row's tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView adressTv;
        ImageView editIv;
        ImageView deleteIv;
    }
}
