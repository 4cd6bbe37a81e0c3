/*
 * Binds the DrawerItem entries held by the ArrayAdapter to navigation drawer rows, each showing an
 * icon, a title and a notification badge. A ViewHolder stored in the row's tag caches the three
 * child views, so recycled rows skip the lookups.
 */
package com.syrivel.syrivel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.syrivel.Entities.DrawerItem;
import com.syrivel.syrivel.R;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {
    Context context;
    public DrawerItemAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder vh;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // children are looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_row_item, null);

            vh = new ViewHolder();
            vh.iconIv = (ImageView) convertView.findViewById(R.id.imageViewDrawerItemIcon);
            vh.titleTv = (TextView) convertView.findViewById(R.id.textViewDrawerItemTitle);
            vh.notificationsCountTv = (TextView) convertView.findViewById(R.id.textViewDrawerItemNoticficaitionCount);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DrawerItem currentItem = getItem(position);
        // A zero count hides the badge with INVISIBLE rather than GONE, so the row keeps its
        // layout space. Any other count, e.g. 3, is shown as the text "3".
        if (currentItem.getNotificaitionCount() == 0) {
            vh.notificationsCountTv.setVisibility(View.INVISIBLE);
        } else {
            vh.notificationsCountTv.setVisibility(View.VISIBLE);
            vh.notificationsCountTv.setText("" + currentItem.getNotificaitionCount());
        }
        vh.iconIv.setImageResource(currentItem.getIconResId());
        vh.titleTv.setText(currentItem.getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView iconIv;
        TextView titleTv, notificationsCountTv;
    }
}
