/*
 * Lists stored notifications from the local SQLite notifications table, highest ID first, and lets
 * the user open one or clear them all. updateUi rebuilds a fresh adapter from the database each
 * time, shows or hides the empty-state text, and labels the top-right control as Clear.
 * clearNotifications resets the database through the helper and then calls updateUi again. Tapping
 * a row opens a dialog with the notification's image when it has one.
 */
package com.syrivel.syrivel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrivel.syrivel.Entities.Notification;
import com.syrivel.syrivel.adapters.NotificationAdapter;
import com.syrivel.syrivel.utils.MyDatabaseHelper;

public class NotificationsActivity extends BaseActivity {
    private ListView notification_listview;
    private NotificationAdapter adapter;
    private ImageView detailedImageView;
    private View detailContainer;
    private TextView noNotificationsTv;
    private TextView settingsTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitle(getString(R.string.notifications));
        initViews();
        updateUi();
    }


    /**
     * Each call builds a new adapter and attaches it, rather than clearing the old one. It then
     * reads every row ordered by ID descending and maps the Title, Body, ImageUrl and Time columns
     * by name. The cursor and database are closed once all rows are copied.
     */
    private void fillAdapterFromDatabase() {
        adapter = new NotificationAdapter(this);
        notification_listview.setAdapter(adapter);
        SQLiteDatabase database = new MyDatabaseHelper(this).getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from notifications ORDER BY ID DESC", null);
        while (cursor.moveToNext()) {
            Notification notifi = new Notification();
            notifi.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            notifi.setBody(cursor.getString(cursor.getColumnIndex("Body")));
            notifi.setImage(cursor.getString(cursor.getColumnIndex("ImageUrl")));
            notifi.setTime(cursor.getString(cursor.getColumnIndex("Time")));
            adapter.add(notifi);
        }
        cursor.close();
        database.close();
    }


    private void updateUi() {
        fillAdapterFromDatabase();
        // INVISIBLE keeps the empty-state text's layout space while rows are shown.
        noNotificationsTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        settingsTv.setText(R.string.clear);

    }

    private void initViews() {
        notification_listview = (ListView) findViewById(R.id.notification_listview);
        noNotificationsTv = (TextView) findViewById(R.id.noNotificationsAvailableTv);
        // The top-right setting text view is reused as the Clear control, and its taps reach
        // onClick in this class.
        settingsTv = getTopRightSettingTv();
        settingsTv.setOnClickListener(this);

        notification_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position maps straight onto the adapter, which is rebuilt on each
                // updateUi, so the item always comes from the current list.
                Notification notification = adapter.getItem(position);
                showDialogWithNotification(notification);

            }
        });
    }

    /**
     * Only notifications with a non-null image URL open a dialog; taps on the rest do nothing. The
     * dialog is shown before the image loads asynchronously. The app icon appears while loading
     * and again on failure or cancellation.
     */
    private void showDialogWithNotification(Notification notification) {
        if (notification.getImage() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = View.inflate(this, R.layout.notifi_detail_view, null);
            builder.setView(v);
            final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            builder.show();
            ImageLoader.getInstance().loadImage(notification.getImage(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageView.setImageResource(R.drawable.app_icon);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    imageView.setImageResource(R.drawable.app_icon);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    imageView.setImageResource(R.drawable.app_icon);

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Taps on the top-right control clear the list. Any other id goes to the base class
            // handler.
            case R.id.textViewRightAppsetting:
                clearNotifications();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void clearNotifications() {
        MyDatabaseHelper databaseHelper = new MyDatabaseHelper(this);
        // After the reset, updateUi queries the table again, so the list and empty-state text show
        // what is left in it.
        databaseHelper.reset();
        updateUi();
    }
}
