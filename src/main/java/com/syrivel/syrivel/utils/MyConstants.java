package com.syrivel.syrivel.utils;

public class MyConstants {

    /** Analytics category of the trip events. */
    public static final String ANALYTICS_TRIP_ACTION = "trip";

    /** The sender the push token is registered for. */
    public static final String GCM_SENDER_ID = "syrivel-riders";
}
