/*
 * Looks up string resources by name at runtime in the app's package. When no such string exists,
 * it returns the caller's default, or the name itself.
 */
package com.syrivel.syrivel.utils;

import android.content.Context;
import android.content.res.Resources;

public class StringLocalizationManager {
    private final Context context;
    private final Resources resources;

    public StringLocalizationManager(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    public String getString(String resourceName , String defaultString) {
        String retrieveString;
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws; the catch
            // turns that into the fallback.
            int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
            retrieveString = resources.getString(id);
        } catch (Exception e) {
            retrieveString = defaultString;
        }

        return retrieveString;
    }

    public String getString(String resourceName) {
        String retrieveString = resourceName;
        try {
            int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
            retrieveString = resources.getString(id);
        } catch (Exception e) {
            // falls back to the resource name
        }

        return retrieveString;
    }
}
