/*
 * Turns raw server messages into in-app broadcasts: broadCast parses each message and, only for
 * the trip-info category, rebroadcasts the original string under the trip action and records that
 * a trip broadcast went out.
 */
package com.syrivel.syrivel.custom_broadcasts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.syrivel.App;
import com.syrivel.syrivel.Entities.EventServerMessage;

public class MyCustomBroadCastManager {
    Context context;
    public MyCustomBroadCastManager(Context context){
        this.context=context;
    }
    public void broadCast(String message){
        App.debug("custome broad cast manager received A message ");
        EventServerMessage eventServerMessage=new EventServerMessage(message);
        // Other categories are dropped silently, and the category comparison is case-sensitive.
        if(eventServerMessage!=null&&eventServerMessage.getMetaMessageCategory()!=null&&eventServerMessage.getMetaMessageCategory().equals("event_TripInfo")){
            App.debug("custome broad cast manager received A message and the category equals trip");
            Intent in=new Intent("com.syrivel.syrivel.intentActionTrip");
            // Limits delivery to receivers in this app's own package.
            in.setPackage(context.getPackageName());
            Bundle bundle=new Bundle();
            bundle.putString("message",message);//save the server triptrecieved message as a json string
            in.putExtras(bundle);
            context.sendBroadcast(in);

            App.newTripBroadCastReceived=true;

        }



    }
}
