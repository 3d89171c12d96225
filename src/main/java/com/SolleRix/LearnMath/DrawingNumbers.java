/*
 * Lets the user trace one number from 1 to 10 with a finger over a faint printed copy of it. Half
 * a second after creation a timer loads the banner ad, picks Arabic or English number clips from
 * MainActivity.languageCode, puts a DrawingView in the layout's placeholder slot, builds the
 * stroke paint, plays the number's clip and then sets ready. The button handlers check ready
 * because the view group, drawing view and paint they use exist only after that timer. DrawingView
 * keeps finished strokes in its own bitmap and draws the stroke in progress over it with the
 * activity's paint, so a colour change applies to the live stroke and every later one.
 */
package com.SolleRix.LearnMath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import learnmath.app.common.ActivityCallback;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;

public class DrawingNumbers extends AppCompatActivity {
    /**
     * Zero-based: it indexes soundIds, and the printed number is this value plus one.
     */
    public int numberIndex = 0;
    public View placeholder = null;
    public RelativeLayout.LayoutParams rp = null;
    public ViewGroup vg = null;
    public DrawingNumbers.DrawingView drawingView;
    /**
     * Set true only as the last step of the startup timer; Back, Click and Colored do nothing
     * until then.
     */
    public boolean ready = false;
    /**
     * Paint for the user's strokes, owned by the activity and read by whichever DrawingView is
     * current; Colored changes its colour and a rebuilt view keeps it.
     */
    public Paint        mPaint;
    public Context activity;
    public AdView adView;
    public MediaPlayer mediaPlayer;
    public int language=2; //1=arabic - 2=english
    public int[] soundIds;
    /**
     * Delay before the screen is set up.
     */
    public CountDownTimer startTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.taw_drawing);

        startTimer = new CountDownTimer(500, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                adView= findViewById(R.id.adView);
                MobileAds.initialize(DrawingNumbers.this,new ActivityCallback(DrawingNumbers.this));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                language = MainActivity.languageCode;

                if(language == 1){
                    soundIds=new int[]{R.raw.num1,R.raw.num2,R.raw.num3,R.raw.num4,R.raw.num5,R.raw.num6,R.raw.num7,R.raw.num8,R.raw.num9,R.raw.num10};
                }else{
                    soundIds=new int[]{R.raw.enum1,R.raw.enum2,R.raw.enum3,R.raw.enum4,R.raw.enum5,R.raw.enum6,R.raw.enum7,R.raw.enum8,R.raw.enum9,R.raw.enum10};
                }

                activity = DrawingNumbers.this;

                // The intent extra is 1-based: "number" 7 gives index 6, and a missing extra
                // defaults to 1, giving index 0.
                numberIndex = getIntent().getIntExtra("number",1)-1;

                placeholder = findViewById(R.id.drawingViewId);

                // The DrawingView takes the placeholder's layout params and child index, so it
                // sits exactly where the placeholder was. If there is no placeholder, or it has no
                // parent, the screen closes.
                try {
                    if (placeholder != null) {
                        rp = (RelativeLayout.LayoutParams)placeholder.getLayoutParams();
                        drawingView = new DrawingView(activity);
                        drawingView.setLayoutParams(rp);
                        vg = (ViewGroup)placeholder.getParent();
                        int indexC = vg.indexOfChild(placeholder);
                        vg.removeView(placeholder);
                        vg.addView(drawingView, indexC);
                    } else {
                        finish();
                    }
                } catch (NullPointerException ne) {finish();}

                // The round joins and caps and the 30-pixel width give a thick, even finger line.
                // This paint draws the live stroke and is also used to burn the stroke into the
                // bitmap on lift.
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setColor(getResources().getColor(R.color.black));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(30);

                // Any earlier player is released before a new one is made, so only one clip plays
                // at a time.
                if(mediaPlayer!=null) {
                    mediaPlayer.release();
                    mediaPlayer=null;
                }

                try{
                    // MediaPlayer.create returns null when it cannot build a player; start then
                    // throws, and the screen closes.
                    mediaPlayer = MediaPlayer.create(activity, soundIds[numberIndex]);
                    mediaPlayer.start();
                }catch (NullPointerException ne){finish();}

                ready = true;
            }
        }.start();
    }

    /**
     * The back key does nothing; the screen is left only through Back(View), and only after ready.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        // The player is released on pause, so the clip stops when the screen is hidden and is not
        // restarted on resume.
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A screen closed or rebuilt within the first 500 ms starts no sound.
        startTimer.cancel();
        super.onDestroy();
    }

    public void Back(View view) {
        if (ready) finish();
    }

    /**
     * Clears the drawing by swapping the DrawingView for a new one at the same child index, with
     * the same layout params. The new view makes a fresh bitmap in onSizeChanged and prints the
     * faint number again. Any other view id returns without action.
     */
    public void Click(View view) {
        if (ready) {
            switch (view.getId()) {
                default:
                    return;
                case R.id.playId:
                    int indexC = vg.indexOfChild(drawingView);
                    drawingView.bitmap = null;
                    System.gc();
                    drawingView = null;
                    vg.removeViewAt(indexC);
                    drawingView = new DrawingView(activity);
                    drawingView.setLayoutParams(rp);
                    vg.addView(drawingView, indexC);
                    break;
            }
        }
    }

    /**
     * Shows the colour's name in a toast and sets mPaint to that colour; ids other than the four
     * colour buttons are ignored.
     */
    public void Colored(View view){
        if (ready) {
            switch(view.getId()){
                default:
                    return;
                case R.id.red:
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.red),Toast.LENGTH_SHORT).show();
                    mPaint.setColor(getResources().getColor(R.color.red));
                    break;
                case R.id.green:
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.green),Toast.LENGTH_SHORT).show();
                    mPaint.setColor(getResources().getColor(R.color.green));
                    break;
                case R.id.blue:
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.blue),Toast.LENGTH_SHORT).show();
                    mPaint.setColor(getResources().getColor(R.color.blue));
                    break;
                case R.id.black:
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.black),Toast.LENGTH_SHORT).show();
                    mPaint.setColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    /**
     * Tracing surface. bitmap holds the faint number and every finished stroke, strokePath holds
     * the stroke in progress, and dotPath holds a ring under the finger.
     */
    public class DrawingView extends View {

        public Bitmap bitmap;
        public Canvas canvas;
        public Path strokePath;
        public Paint strokePaint = new Paint();
        public Path dotPath = new Path();
        public Paint bitmapPaint;
        /**
         * Last accepted touch point; each smoothing curve starts from it.
         */
        public float lastX, lastY;
        public Typeface typeface;
        public Paint textPaint;
        public int viewWidth = 0, viewHeight = 0, centerX = 0, centerY = 0;


        public DrawingView(Context context) {

            super(context);

            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            // strokePaint outlines only the finger ring, 4 pixels wide, in the paint's default
            // colour.
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

        }

        /**
         * The drawing order matters: the bitmap goes first, then the live stroke in mPaint, then
         * the ring on top. bitmap is created in onSizeChanged.
         */
        @Override
        public void onDraw( Canvas canvas) {

            super.onDraw(canvas);

            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, mPaint);
            canvas.drawPath(dotPath, strokePaint);

        }

        @Override
        public void onSizeChanged(int w,int h,int oldw,int oldh){
            super.onSizeChanged(w,h,oldw,oldh);

            // A zero width or height makes createBitmap throw IllegalArgumentException. The screen
            // then closes instead of drawing without a bitmap.
            try {
                bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException iae) {
                finish();
                return;
            }
            canvas = new Canvas(bitmap);

            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;

            textPaint = new Paint();
            textPaint.setColor(getResources().getColor(R.color.black_alpha));
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Arabic text uses the bundled font at 1.5 times the view height. On the other path,
            // typeface has not been assigned, so it is null and the paint keeps the default face
            // at the view height.
            if(language == 1) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BArabics.ttf");
                textPaint.setTypeface(typeface);
                textPaint.setTextSize((int)(viewHeight*1.5));
            }else{
                textPaint.setTypeface(typeface);
                textPaint.setTextSize(viewHeight);
            }

            // baseline that centres the text vertically
            int baseline = (int)(centerY -
                    ((textPaint.descent() + textPaint.ascent()) / 2));

            // ascent is negative, so with ascent -80 and descent 20 the baseline is centerY + 30,
            // which puts the glyph's middle on centerY. The number is printed once into the bitmap
            // in semi-transparent black_alpha and stays under all strokes.
            canvas.drawText(""+(numberIndex+1),centerX,baseline,textPaint);

        }

        /**
         * Returns true for every event, so the view keeps getting the rest of the gesture.
         * getAction is not masked, so a second finger's pointer events fall to default and cause
         * no redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();

            int state = event.getAction();

            switch (state)
            {
                case MotionEvent.ACTION_DOWN:
                    strokePath.reset();
                    strokePath.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Moves under 4 pixels on both axes are dropped. Each kept move adds a curve
                    // through the last point that ends at the midpoint. From a down at (0,0), a
                    // move to (10,0) curves via (0,0) to (5,0), and a move to (20,0) curves via
                    // (10,0) to (15,0).
                    float dx  = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if (dx >= 4f || dy >= 4f)
                    {
                        strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
                        lastX = x;
                        lastY = y;

                        // The ring follows the newest point with a 30-pixel radius.
                        dotPath.reset();
                        dotPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // On lift the path is finished at the last point and drawn into the bitmap in
                    // mPaint's current colour. It is then reset, so onDraw stops drawing it live
                    // and the ring is gone.
                    strokePath.lineTo(lastX, lastY);
                    dotPath.reset();
                    canvas.drawPath(strokePath, mPaint);
                    strokePath.reset();

                    break;
                default:
                    return true;
            }

            invalidate();

            return true;
        }
    }
}
