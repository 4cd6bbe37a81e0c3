package com.syrivel.syrivel.channel_subscribtion;

import com.syrivel.syrivel.App;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import java.util.ArrayList;

/**
 * the manager responcible for subscribing to and unsubscribing from pubnub channels,
 * forwarding the pubnub callbacks to the ChannelSubscribtionCallback of each channel
 */

public class ChannelSubscribtionManager {
    Pubnub pubnub;
    /**
     * Helpers counted as subscribed. Only subscribeToNewChannelsGroup adds entries; subscribe() on
     * its own does not record the channel here.
     */
    ArrayList<ChannelSubscribeHelper> subscribedDriverHelpers;

    public ChannelSubscribtionManager(String publishKey,String subscribeKey) {


            pubnub = new Pubnub(publishKey, subscribeKey);

        // 30 is only the initial capacity, and the list grows past it.
        subscribedDriverHelpers = new ArrayList<>(30);
    }

    /**
     * Forwards every Pubnub event on the channel to callBack. Exceptions from Pubnub are printed
     * and swallowed; the result tells whether the subscription was made.
     */
    public boolean subscribe(String channel, final ChannelSubscribtionCallback callBack) {
        try {
            pubnub.subscribe(channel, new Callback() {

                @Override
                public void successCallback(String channel, Object message) {
                    callBack.successCallback(channel, message);

                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    callBack.errorCallback(channel, error);

                }

                @Override
                public void connectCallback(String channel, Object message) {
                    callBack.connectCallback(channel, message);
                }

                @Override
                public void reconnectCallback(String channel, Object message) {
                    callBack.reconnectCallback(channel, message);
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    callBack.disconnectCallback(channel, message);
                }

            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Leaves subscribedDriverHelpers as it is. onUnsubscribe receives empty strings, not the
     * channel name.
     */
    public void unSubscribe(ChannelSubscribeHelper helper) {

        String channel = helper.getChannel();
        pubnub.unsubscribe(channel);
        helper.getDriverSubscribtionCallback().onUnsubscribe("", "");
    }

    /**
     * Callbacks are notified before the list is cleared, because the helpers are lost once it is
     * cleared.
     */
    public void unSubscribeFromAllChannels() {
        for (int i = 0; i < subscribedDriverHelpers.size(); i++) {
            subscribedDriverHelpers.get(i).getDriverSubscribtionCallback().onUnsubscribe("", "");
        }
        subscribedDriverHelpers.clear();
        pubnub.unsubscribeAll();

    }


    /**
     * Makes the subscribed set match the given list by channel name. Example: subscribed {A,B},
     * given {B,C} gives subscribe C, unsubscribe A, and B keeps its old helper and callback. Cost
     * grows with the product of both list sizes.
     */
    public void subscribeToNewChannelsGroup(ArrayList<ChannelSubscribeHelper> driverSubscribeHelpers) {


        ArrayList<ChannelSubscribeHelper> doSubscribeList = new ArrayList<ChannelSubscribeHelper>();
        ArrayList<ChannelSubscribeHelper> doUnsubscribeList = new ArrayList<ChannelSubscribeHelper>();

        //select all the new channels which are not subscribed yet
        for (int i = 0; i < driverSubscribeHelpers.size(); i++) {


            String currentId = driverSubscribeHelpers.get(i).getChannel();
            boolean subscribed = false;
            for (int j = 0; j < subscribedDriverHelpers.size(); j++) {
                // Every subscribed helper must have a non-null channel, or equals throws.
                if (subscribedDriverHelpers.get(j).getChannel().equals(currentId)) {
                    subscribed = true;
                    break;
                }
            }
            //if it wasnot subscribed add it to the subscription list
            if (subscribed == false)
                doSubscribeList.add(driverSubscribeHelpers.get(i));

        }

        //select all the olddrivers which will be unsubscribed
        for (int i = 0; i < subscribedDriverHelpers.size(); i++) {


            boolean remainsSubscribed = false;
            for (int j = 0; j < driverSubscribeHelpers.size(); j++) {
                if (subscribedDriverHelpers.get(i).getChannel().equals(driverSubscribeHelpers.get(j).getChannel())) {
                    remainsSubscribed = true;
                    break;
                }
            }
            if (remainsSubscribed == false)
                doUnsubscribeList.add(subscribedDriverHelpers.get(i));

        }

        //all the new drivers will be added to the subscribed list
        App.debug("subscribing to " + doSubscribeList.size() + " new drivers");
        // New channels are subscribed before the old ones are dropped.
        for (int i = 0; i < doSubscribeList.size(); i++) {


            // A channel that failed to subscribe stays out of the list, so the next group update
            // tries it again.
            if (subscribe(doSubscribeList.get(i).getChannel(), doSubscribeList.get(i).getDriverSubscribtionCallback()))
                subscribedDriverHelpers.add(doSubscribeList.get(i));


        }

        //all the old drivers will be removed from the subscribed list
        for (int i = 0; i < doUnsubscribeList.size(); i++) {

            // This notifies the helper's callback. Removal from the list happens below, on the
            // first match by channel.
            unSubscribe(doUnsubscribeList.get(i));
            for (int j = 0; j < subscribedDriverHelpers.size(); j++) {

                if (doUnsubscribeList.get(i).getChannel().equals(subscribedDriverHelpers.get(j).getChannel())) {
                    // The break after remove keeps index j valid and removes one entry per
                    // channel.
                    subscribedDriverHelpers.remove(j);
                    break;
                }


            }


        }




    }

    /**
     * A linear scan by channel name. channel must not be null.
     */
    public boolean isSubscribedToChannel(String channel) {
        boolean subscribed = false;
        for (int i = 0; i < subscribedDriverHelpers.size(); i++) {
            if (channel.equals(subscribedDriverHelpers.get(i).getChannel())) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }

}
