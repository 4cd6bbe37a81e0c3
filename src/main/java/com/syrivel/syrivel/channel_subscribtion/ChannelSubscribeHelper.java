/*
 * Pairs one channel name with the ChannelSubscribtionCallback for that channel, both held as
 * mutable properties; the channel stays null until setChannel is called.
 */
package com.syrivel.syrivel.channel_subscribtion;

public class ChannelSubscribeHelper {

    private String channel = null;

    private ChannelSubscribtionCallback driverSubscribtionCallback;

    /**
     * Returns whatever setChannelSubscribtionCallback stored; the getter and setter names differ
     * but share this one field.
     */
    public ChannelSubscribtionCallback getDriverSubscribtionCallback() {
        return driverSubscribtionCallback;
    }

    public void setChannelSubscribtionCallback(ChannelSubscribtionCallback driverSubscribtionCallback) {
        this.driverSubscribtionCallback = driverSubscribtionCallback;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String driverChannel) {
        this.channel = driverChannel;
    }

}
