/*
 * Runs one HTTP GET per call on AsyncTask's thread pool, so several requests can run in parallel.
 * Each call reads the whole body as UTF-8 text and hands the callback, on the UI thread, either
 * that text or the exception that stopped the request.
 */
package com.syrivel.syrivel.utils;

import android.os.AsyncTask;

import com.syrivel.syrivel.callbacks_and_interfaces.WebRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain GET requests off the UI thread; the callback runs on the UI thread.
 */
public class InternetRequestManger {

    public void startGetRequest(final String url, final HashMap<String, String> headers, final WebRequestCallBack callBack) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Request headers have to be set before getInputStream opens the connection.
                    for (Map.Entry<String, String> header : headers.entrySet())
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    // HttpURLConnection throws here for HTTP error statuses, so those responses
                    // reach onError and not onSuccess.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        body.write(buffer, 0, n);
                    in.close();
                    return body.toString("UTF-8");
                } catch (Exception e) {
                    // The exception travels as the task's result, and onPostExecute tells it apart
                    // from a body by its type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception)
                    callBack.onError((Exception) result);
                else
                    callBack.onSuccess((String) result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
