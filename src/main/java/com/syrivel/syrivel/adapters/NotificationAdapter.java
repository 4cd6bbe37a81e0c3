/*
 * An adapter that starts empty, since no list is passed in. Rows are filled through ArrayAdapter's
 * own add methods.
 */
package com.syrivel.syrivel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivel.syrivel.Entities.Notification;
import com.syrivel.syrivel.R;

/**
 * Rows of stored notifications: the message and the day it arrived.
 */
public class NotificationAdapter extends ArrayAdapter<Notification> {

    public NotificationAdapter(Context context) {
        super(context, R.layout.notification_row_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.notification_row_item, parent, false);
        // The body and time are both set every time, so a reused row keeps nothing from the
        // notification it showed before.
        Notification notification = getItem(position);
        ((TextView) row.findViewById(R.id.notificationBodyTv)).setText(notification.getBody());
        ((TextView) row.findViewById(R.id.notificationTimeTv)).setText(notification.getTime());
        return row;
    }
}
