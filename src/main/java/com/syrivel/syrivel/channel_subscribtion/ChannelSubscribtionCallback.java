package com.syrivel.syrivel.channel_subscribtion;

/**
 * No-op base class for per-channel events, so override only the hooks needed. errorCallback
 * receives the PubnubError as a plain Object.
 */
public class ChannelSubscribtionCallback {
    public void connectCallback(String channel, Object message) {

    }

    public void disconnectCallback(String channel, Object message) {

    }

    public void reconnectCallback(String channel, Object message) {

    }

    public void successCallback(String channel, Object message) {

    }

    public void errorCallback(String channel, Object error) {

    }

    /**
     * this function will get called when the channel is unsubscribed through ChannelSubscribtionManager.unSubscribe(),
     * ChannelSubscribtionManager.unSubscribeFromAllChannels() or ChannelSubscribtionManager.subscribeToNewChannelsGroup()
     */
    public void onUnsubscribe(String channel, Object message) {

    }
}
