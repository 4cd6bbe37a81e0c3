// Stand-in for the RadarScanView library widget: a plain View with no drawing or animation.
package com.guo.duoduo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RadarScanView extends View {
    public RadarScanView(Context context) {
        super(context);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
