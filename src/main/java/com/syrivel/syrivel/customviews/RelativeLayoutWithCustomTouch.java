/*
 * Wraps RelativeLayout so that a registered listener hears when a drag has begun and when a touch
 * gesture ends. Move events are counted per gesture: the fifth one fires the start callback, and
 * up or cancel fires the end callback and resets the count. Every event is still passed to the
 * superclass for normal dispatch to children.
 */
package com.syrivel.syrivel.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.syrivel.syrivel.callbacks_and_interfaces.MapTouchStartEndListner;

public class RelativeLayoutWithCustomTouch extends RelativeLayout {



    public RelativeLayoutWithCustomTouch(Context context) {
        super(context);
    }

    public RelativeLayoutWithCustomTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWithCustomTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private MapTouchStartEndListner mListner;
    /**
     * Number of ACTION_MOVE events seen in the current gesture; set back to 0 only on ACTION_UP or
     * ACTION_CANCEL.
     */
    private int movingEventCount = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_MOVE) {

            // Fires on the fifth ACTION_MOVE of a gesture and only once per gesture, because the
            // count keeps rising until ACTION_UP or ACTION_CANCEL resets it.
            if (movingEventCount++==4) {
                if (mListner != null)
                    mListner.onMapTouchStart();
            }

        }else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){

            // The end callback fires even when the start never did, such as a tap with only three
            // moves.
            if (mListner != null)
                mListner.onMapTouchEnd();

            movingEventCount = 0;

        }
        super.dispatchTouchEvent(ev);
        // True is returned whatever the children reported, so this view claims every gesture from
        // its parent and keeps receiving the rest of it.
        return true;
    }

    public void setTouchStartEndListner(MapTouchStartEndListner listner){
        mListner = listner;
    }
}
