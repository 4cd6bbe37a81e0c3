package com.syrivel.syrivel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syrivel.syrivel.R;

public class TextMarkerCreator {
    /**
     * Draws two centred white text lines onto a pin and returns it at 5/8 size. text1 and text2
     * must be non-null, since their lengths are read.
     */
    public static Bitmap getPickUpIcon(Context context, String text1 , String text2 , boolean pickup) {
        Bitmap icon ;
        if(pickup) {
        	icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_onmap_pin_estimate_driverarrive);
        }else {
        	icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_onmap_pin_estimate_detinationarrive);
        }
       
        // Bitmaps decoded from resources are immutable. A mutable ARGB_8888 copy is needed for the
        // Canvas to draw on.
        Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        int canvasHeight = canvas.getHeight();
        int canvasWidth = canvas.getWidth();

        // The text sits in the top 117/197 of the pin. Example: a 197px tall pin gives 117, so y1
        // = 58 - 7 = 51.
        int textAreaHeight = canvasHeight * 117/197;
        Paint mTxtPaint = new Paint();

        mTxtPaint.setColor(Color.WHITE);
        mTxtPaint.setStyle(Paint.Style.FILL);
        float scale = context.getResources().getDisplayMetrics().density;

        mTxtPaint.setTextSize((int)(14 * scale));// 14dp converted to px

        Rect bounds = new Rect();
        mTxtPaint.getTextBounds(text1, 0, text1.length(), bounds);
        int y1 = textAreaHeight / 2 - 7;// magic number used to shift up a bit
        int x = (canvasWidth - bounds.width()) / 2;
        canvas.drawText(text1, x, y1, mTxtPaint);

        int y2 = y1 + bounds.height() +  7;// magic number used to shift down a bit
        Rect bounds2 = new Rect();

        // text2 is measured at the 12dp it is drawn at, so it is centred.
        mTxtPaint.setTextSize((int)(12 * scale));// 12dp converted to px
        mTxtPaint.getTextBounds(text2, 0, text2.length(), bounds2);
        x = (canvasWidth - bounds2.width()) / 2;

        canvas.drawText(text2, x, y2, mTxtPaint);
        // Example: 160x200 becomes 100x125. Filtering is off, so scaling takes nearest pixels.
        return Bitmap.createScaledBitmap(bitmap, (canvasWidth * 5)/8, (canvasHeight * 5)/8, false);
    }

}
