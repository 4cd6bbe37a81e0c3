/*
 * Turns server push messages into system notifications. onReceive parses the message extra, picks
 * a text and a notification id from its type, and hands them to sendTripNotification, which posts
 * once the sender's image has loaded or failed. Messages of type notification are stored in the
 * local notifications table first. The context of the current onReceive call is kept in a field,
 * so sendTripNotification works only after onReceive has set it.
 */
package com.syrivel.syrivel.custom_broadcasts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.EventServerMessage;
import com.syrivel.syrivel.R;
import com.syrivel.syrivel.utils.MyDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersistantBroadCastReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        App.debug("in persisntant receiver ");
        String message=intent.getStringExtra("message");

        EventServerMessage serverMessage=new EventServerMessage(message);
        // Messages without a type, and types other than the five below, are ignored; matching
        // ignores case.
        if(serverMessage!=null&&serverMessage.getMetaMessageType()!=null){
            if(serverMessage.getMetaMessageType().equalsIgnoreCase("driverArrived")){
                // Id 9 is shared by every trip status notification, so each one replaces the
                // previous trip notification still shown.
                sendTripNotification(context.getString(R.string.yourSyrivelHasArrived),serverMessage.getMetaImageUrl(),9);
            }else if(serverMessage.getMetaMessageType().equalsIgnoreCase("tripAccepted")){
                sendTripNotification(context.getString(R.string.syrivelOnTheWay),serverMessage.getMetaImageUrl(),9);
            }else if(serverMessage.getMetaMessageType().equalsIgnoreCase("tripStarted")){
                sendTripNotification(context.getString(R.string.tripStarted),serverMessage.getMetaImageUrl(),9);
            }else if(serverMessage.getMetaMessageType().equalsIgnoreCase("notification")){
                try {
                    // A body without a message field throws here, and then nothing is saved or
                    // shown.
                    String friendlyMessage=serverMessage.getBodyJson().getString("message");

                    // Stored before posting, so an exception while saving also skips the
                    // notification.
                    saveMessageToDatabase(context,friendlyMessage,serverMessage.getMetaImageUrl());
                    // Id 8 keeps server notifications apart from trip ones; a newer one replaces
                    // an older one still shown.
                    sendTripNotification(friendlyMessage,serverMessage.getMetaImageUrl(),8);
                }catch (Exception e){
                    e.printStackTrace();
                }



            }else if(serverMessage.getMetaMessageType().equalsIgnoreCase("tripEnded")){
                try {
                    String statusMessage=serverMessage.getBodyJson().getString("status");

                    // Only a driver cancellation produces a notification; other end statuses are
                    // ignored.
                    if(statusMessage.equalsIgnoreCase("driver_canceled")) {
                        sendTripNotification(context.getString(R.string.driverCanceled),serverMessage.getMetaImageUrl(),9);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }



            }
        }


    }
    /**
     * Appends one row to the notifications table with the message text, the image URL and today's
     * date as day, abbreviated month name and four-digit year; the month name follows the default
     * locale and no time of day is stored.
     */
    private void saveMessageToDatabase(Context context, String friendlyMessage,String imageUrl){
        SQLiteDatabase database=new MyDatabaseHelper(context).getReadableDatabase();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        ContentValues contentValues=new ContentValues();
        contentValues.put("Body",friendlyMessage);
        contentValues.put("Time",formattedDate);
        contentValues.put("ImageUrl",imageUrl);
        database.insert("notifications",null,contentValues);
        database.close();
    }
    /**
     * Builds and posts a notification under the given id; id 8 also marks the tap intent with
     * showNotification and expands long text. Posting happens later, from the image loader
     * callbacks.
     */
    private void sendTripNotification(String message,String bucketUrl,final int id){

        Intent in=new Intent("com.syrivel.notificationAction");
        in.setPackage(context.getPackageName());
        if(id==8)in.putExtra("showNotification",true);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The id as request code keeps
        // trip and server notifications apart, each with its own extras.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,id,in,PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel dismisses the notification on tap, which sends the broadcast built above.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if(id==8)notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting waits for the load outcome: the loaded bitmap becomes the large icon on success,
        // and on failure or cancellation the notification goes out without it.
        ImageLoader.getInstance().loadImage(bucketUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                notificationManager.notify(id , notificationBuilder.build());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                notificationBuilder.setLargeIcon(loadedImage);
                notificationManager.notify(id , notificationBuilder.build());

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                notificationManager.notify(id , notificationBuilder.build());
            }
        });
    }
}
