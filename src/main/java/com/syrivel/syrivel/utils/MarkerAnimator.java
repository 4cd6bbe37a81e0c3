/*
 * Animates Google Maps markers with ObjectAnimator. Position changes go through a caller-supplied
 * LatLngInterpolator over two seconds, and alpha fades take half a second, with the marker removed
 * once a fade-out ends.
 */
package com.syrivel.syrivel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.util.Property;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves markers smoothly and fades them in and out; a marker faded out is removed from the map.
 */
public class MarkerAnimator {

    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, final LatLngInterpolator interpolator) {
        TypeEvaluator<LatLng> evaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng start, LatLng end) {
                return interpolator.interpolate(fraction, start, end);
            }
        };
        // Property.of drives Marker's getPosition and setPosition by reflection; because only the
        // end value is given, the animation starts from the marker's current position.
        Property<Marker, LatLng> position = Property.of(Marker.class, LatLng.class, "position");
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, position, evaluator, finalPosition);
        animator.setDuration(2000);
        animator.start();
    }

    public static void fadeMarker(final Marker marker, final boolean fadeIn) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(marker, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
        animator.setDuration(500);
        // Only a fade-out removes the marker; onAnimationEnd also runs after a cancel, so a
        // cancelled fade-out still removes it.
        if (!fadeIn)
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    marker.remove();
                }
            });
        animator.start();
    }
}
