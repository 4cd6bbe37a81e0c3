/*
 * Routes a notification tap: when the home screen is not showing it relaunches the app through
 * SplashActivity, otherwise it opens NotificationsActivity only for intents flagged
 * showNotification.
 */
package com.syrivel.syrivel.custom_broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.syrivel.NotificationsActivity;
import com.syrivel.syrivel.SplashActivity;

public class NotificationBroadCastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance sees the value last set by setOnHomeScreen; it starts
     * false.
     */
    private static boolean onHomeScreen=false;
    public static void setOnHomeScreen(boolean onHomeScreen){
        NotificationBroadCastReceiver.onHomeScreen=onHomeScreen;
    }
    @Override
    public void onReceive(Context context, Intent intent) {




        if(!onHomeScreen){
            Intent in=new Intent(context, SplashActivity.class);
            in.putExtra("showNotification",intent.getBooleanExtra("showNotification",false));
            // Needed because an activity is started here from a non-Activity context.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }else {

            if(intent.getBooleanExtra("showNotification",false)==true){
                Intent in=new Intent(context, NotificationsActivity.class);

                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        }




    }
}
