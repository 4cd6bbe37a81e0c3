/*
 * Decodes the resource once through App.app's resources and paints it with a clamped BitmapShader.
 * Each bounds change rescales the shader so the picture stretches to fill the bounds. Drawing
 * paints a circle of radius half the shorter side at the bounds' centre, so non-square bounds show
 * the inscribed circle of a stretched picture.
 */
package com.syrivel.syrivel.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.syrivel.syrivel.App;

/**
 * A drawable picture cut to a circle. A resource id of 0 (no picture) draws nothing.
 */
public class RoundImage extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImage(int drawableResId) {
        // If decodeResource returns null, the result is the same as id 0: no shader is set and
        // nothing is drawn.
        bitmap = drawableResId == 0 ? null : BitmapFactory.decodeResource(App.app.getResources(), drawableResId);
        if (bitmap != null)
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // The x and y scales are separate, so the picture is stretched rather than cropped. A
            // 100x50 bitmap in 200x200 bounds scales by 2 and 4.
            matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
            // The translation is applied after scaling so the scaled picture starts at the bounds'
            // corner rather than at the origin.
            matrix.postTranslate(bounds.left, bounds.top);
            paint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            Rect bounds = getBounds();
            // For bounds of 200x120, the radius is 60 and the circle is centred. The strips to the
            // left and right stay empty.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // A value of -1 reports that there is no intrinsic size.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
