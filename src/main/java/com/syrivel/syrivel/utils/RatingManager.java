/*
 * Decides when to show a rating prompt and keeps its counters in the RATINGPREFS shared
 * preferences. triggerRateEvent runs the runnable passed to setRatingRunnable on first use or when
 * holdBack is zero; otherwise it counts holdBack down by one. Once setRatedBefore has been called,
 * it never fires again.
 */
package com.syrivel.syrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingManager {
    Context context;
    Runnable ratingRunnable;
    SharedPreferences sharedPreferences;
    private static String prefName = "RATINGPREFS";
    public static final int holdBackNumber = 3;
    public RatingManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Reading the flag also clears it, so this returns true only on its first call ever.
     */
    public boolean isFirstUse ( ) {
        boolean ret = sharedPreferences.getBoolean("firstUse", true);
        if (ret) {
            sharedPreferences.edit().putBoolean("firstUse", false).apply();
        }
        return ret;
    }

    public boolean ratedBefore ( ) {
        return sharedPreferences.getBoolean("ratedBefore", false);
    }

    public void setHoldBack (int n) {
        sharedPreferences.edit().putInt("holdBack", n).apply();
    }

    public void setRatedBefore ( ) {
        sharedPreferences.edit().putBoolean("ratedBefore", true).apply();
    }

    public void decrementHoldBack ( ) {
        int currentHoldBack = sharedPreferences.getInt("holdBack", 0);
        setHoldBack(Math.max(0, currentHoldBack - 1));
    }

    public boolean triggerRateEvent( ) {

        boolean triggered = false;

        if (!ratedBefore( )) {

            int currentHoldBack = sharedPreferences.getInt("holdBack", 0);

            // isFirstUse is evaluated first, so its flag is cleared on every pass. Example: after
            // setHoldBack(2), one call takes holdBack from 2 to 1 silently, the next from 1 to 0
            // silently, and the third fires at 0. holdBack then stays at 0, because
            // decrementHoldBack floors at zero.
            if (isFirstUse( ) || currentHoldBack == 0) {

                if (ratingRunnable != null) ratingRunnable.run( );//Run the runnable we defined for this action

                decrementHoldBack();
                triggered = true;
            }
            else {
                decrementHoldBack();
            }
        }

        return triggered;
    }

    public void setRatingRunnable(Runnable runnable) {
        ratingRunnable = runnable;
    }

}
