// Stand-in for the Google Play services class of this name, holding only the members the app calls.
// The token is made once per process from a random UUID and kept.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();
    private static String token;

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
