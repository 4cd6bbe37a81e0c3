package com.syrivel.syrivel.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;

/**
 * Runs backend calls off the UI thread, one after another in the order they were made, and reports
 * back on it: onResponse, onSuccess and onFinish after a call that returned, onException and
 * onFinish after one that failed.
 */
public class ApiManager {

    public ApiManager(Context context) {
    }

    public void executeRequest(final ApiManagerHelper helper) {
        new AsyncTask<Void, Void, Object>() {
            private ApiClientException exception;

            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    return helper.doInBackGround();
                } catch (ApiClientException e) {
                    exception = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (exception == null) {
                    helper.onResponse(result);
                    helper.onSuccess();
                } else {
                    helper.onException(exception);
                }
                helper.onFinish();
            }
        }.execute();
    }

    /**
     * One backend call: doInBackGround makes it, the other hooks are no-ops to override.
     */
    public static abstract class ApiManagerHelper {

        public abstract Object doInBackGround();

        public void onResponse(Object result) {
        }

        public void onSuccess() {
        }

        public void onException(ApiClientException e) {
            e.printStackTrace();
        }

        public void onFinish() {
        }
    }
}
