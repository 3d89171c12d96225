/*
 * Covers the number lessons. A three-round lesson passed with at most one miss opens the drawing
 * screen for that number. Returning from drawing stores the next number's key and goes back to the
 * number menu, while two misses replay the lesson. The menu greys and disables numbers whose key
 * is missing. The drawing screen keeps strokes in its bitmap, changes the paint colour and starts
 * a fresh canvas.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NumbersTest extends AppTest {

    static ActivityController<LearnActivity> lesson(int number) {
        MainActivity.languageCode = 2;
        ActivityController<LearnActivity> c = Robolectric.buildActivity(LearnActivity.class,
                new Intent().putExtra("level", number)).setup();
        // The wait is 1000 + 2400 + 300 + 300 + 1300 per unit of the number + 300. For number 2
        // that gives 1000 + 2400 + 600 + 2600 + 300 = 6900 ms before the first round.
        idle(1000 + 2400 + 300 + 300 + number * 1300 + 300);
        return c;
    }

    /** Answers the three rounds, missing first where asked. */
    static void answer(LearnActivity a, int... missesPerRound) {
        // Takes one value per round: that many wrong taps 300 ms apart, then the right tap with
        // 1.5 s for the round to change.
        for (int misses : missesPerRound) {
            for (int i = 0; i < misses; i++) {
                button(a, "F").performClick();
                idle(300);
            }
            button(a, "G").performClick();
            idle(1500);
        }
    }

    @Test
    public void lessonPassedOpensDrawingAndReturnUnlocksNext() {
        ActivityController<LearnActivity> c = lesson(2);
        LearnActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.num_2).getVisibility());
        answer(a, 0, 0, 0);
        idle(400);
        Intent drawing = next(a);
        assertEquals(DrawingNumbers.class.getName(), screen(drawing));
        assertEquals(2, drawing.getIntExtra("number", 0));

        // Stepping from pause through resume stands for coming back from the drawing screen.
        c.pause().stop().restart().start().resume();
        idle(400);
        // Passing number 2 stores number_3.
        assertTrue(prefs("Numbers").getBoolean("number_3", false));
        Intent menu = next(a);
        assertEquals(LearnLevels.class.getName(), screen(menu));
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoMissesReplayTheLesson() {
        LearnActivity a = lesson(3).get();
        // Misses of 1, 1 and 0 total two and replay the lesson. oneMissStillPasses uses 0, 1 and 0
        // and passes.
        answer(a, 1, 1, 0);
        idle(400);
        assertNull(next(a));
        // The replay is seen in the layout: the second button is gone, the first number is hidden,
        // and the first button shows the lesson's number 3.
        assertEquals(View.GONE, a.findViewById(R.id.btn_2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.num_1).getVisibility());
        assertEquals("3", shown(a, R.id.btn_1));
    }

    @Test
    public void oneMissStillPasses() {
        LearnActivity a = lesson(1).get();
        answer(a, 0, 1, 0);
        idle(400);
        assertEquals(DrawingNumbers.class.getName(), screen(next(a)));
    }

    @Test
    public void numberMenuShowsLockedAndOpenNumbers() {
        // Only number_3 is stored; number 1 is expected open without a key.
        prefs("Numbers").edit().putBoolean("number_3", true).commit();
        ActivityController<LearnLevels> c = Robolectric.buildActivity(LearnLevels.class).setup();
        LearnLevels a = c.get();
        idle(1000);
        for (int n = 1; n <= 10; n++) {
            CustomImageView b = a.findViewById(a.numberViewIds[n - 1]);
            assertEquals(String.valueOf(n), b.getContentDescription());
            boolean open = n == 1 || n == 3;
            // An open number has no colour filter, and a locked one carries the grey filter.
            assertEquals(open, b.getColorFilter() == null);
            assertEquals(open, b.isClickable());
        }
        tap(a, R.id.num_3);
        Intent lesson = next(a);
        assertEquals(LearnActivity.class.getName(), screen(lesson));
        assertEquals(3, lesson.getIntExtra("level", 0));

        // The key is set while the menu is shown, and pause then resume must refresh the menu.
        prefs("Numbers").edit().putBoolean("number_2", true).commit();
        c.pause().resume();
        CustomImageView two = a.findViewById(R.id.num_2);
        assertNull(two.getColorFilter());
        assertTrue(two.isClickable());
    }

    /**
     * Down, move and up share one timestamp and run along the diagonal, so a stroke from 40 to 120
     * crosses (80, 80).
     */
    static void stroke(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, to, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingKeepsStrokesChangesColourAndClears() {
        MainActivity.languageCode = 1;
        DrawingNumbers a = Robolectric.buildActivity(DrawingNumbers.class,
                new Intent().putExtra("number", 3)).setup().get();
        idle(600);
        // The drawing view has no id here, so it is reached through the activity's field and its
        // parent vg.
        assertNull(a.findViewById(R.id.drawingViewId));
        DrawingNumbers.DrawingView view = a.drawingView;
        assertSame(a.vg, view.getParent());
        assertNotNull(view.typeface);

        stroke(view, 40, 120);
        // An opaque pixel at (80, 80) shows that the first stroke reached the bitmap.
        assertEquals(255, Color.alpha(view.bitmap.getPixel(80, 80)));

        tap(a, R.id.red);
        assertEquals(a.getString(R.string.red), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getResources().getColor(R.color.red), a.mPaint.getColor());
        stroke(view, 160, 200);
        // The second stroke, from 160 to 200, crosses (180, 180), which must be exactly red.
        assertEquals(a.getResources().getColor(R.color.red), view.bitmap.getPixel(180, 180));

        tap(a, R.id.playId);
        idle(100);
        assertNotSame(view, a.drawingView);
        Bitmap fresh = a.drawingView.bitmap;
        // Play replaces the view, and the new bitmap is not opaque where the first stroke was.
        assertTrue(Color.alpha(fresh.getPixel(80, 80)) < 255);

        tap(a, R.id.back);
        assertTrue(a.isFinishing());
    }
}
