/*
 * Draws a number into a 128-pixel square bitmap as white text centred on a blue disc, and shows it
 * with the number as its content description. setColorFilterNumber draws the same picture and then
 * greys it with a zero-saturation colour filter. Because setImageNumber clears any filter, a
 * greyed view becomes the open picture again just by being redrawn.
 */
package com.SolleRix.LearnMath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a number: white on a blue disc when open, the same picture in grey
 * when locked.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageNumber(int number) {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.blue));
        canvas.drawCircle(64, 64, 62, paint);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(72);
        // The baseline is lowered by half of descent plus ascent (ascent is negative), which puts
        // the middle of the digits at y 64, the centre of the disc.
        canvas.drawText(String.valueOf(number), 64, 64 - (paint.descent() + paint.ascent()) / 2, paint);
        setImageBitmap(bitmap);
        setContentDescription(String.valueOf(number));
        // Without this, a view that was once greyed would stay grey after being redrawn as open.
        clearColorFilter();
    }

    public void setColorFilterNumber(int number) {
        setImageNumber(number);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 maps each colour to its grey and keeps alpha, so the disc and the digit
        // stay visible in the locked picture.
        grey.setSaturation(0);
        setColorFilter(new ColorMatrixColorFilter(grey));
    }
}
