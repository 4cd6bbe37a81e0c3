// Stand-in for Zendesk SDK 1.x's ZendeskRequestProvider: keeps each request in memory (REQUESTS,
// with the identity set at that moment) and answers success on the main thread; while a test has
// set failure, it files nothing and answers onError with that reason, as an unreachable help desk does.
package com.zendesk.sdk.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZendeskRequestProvider implements RequestProvider {
    public static final List<CreateRequest> REQUESTS = Collections.synchronizedList(new ArrayList<CreateRequest>());
    public static volatile String failure;

    public ZendeskRequestProvider() {
    }

    @Override
    public void createRequest(final CreateRequest request, final ZendeskCallback<CreateRequest> callback) {
        final String reason = failure;
        if (reason != null) {
            if (callback != null)
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(new ErrorResponse(reason)));
            return;
        }
        request.setIdentity(ZendeskConfig.INSTANCE.getIdentity());
        REQUESTS.add(request);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(request));
        }
    }
}
