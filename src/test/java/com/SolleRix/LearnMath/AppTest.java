/*
 * Base class of the Robolectric tests. Before each test, every media clip is made to last 300 ms.
 * Static helpers advance the main looper, open shared preferences by name, tap views, and read
 * back drawable ids, content descriptions and started intents.
 */
package com.SolleRix.LearnMath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** What the tests share: clips that last 300 ms as on a device, time, taps and what is seen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void clips() {
        // The provider is static state, so it is set before each test; every data source then gets
        // a 300 ms clip, and idling 300 ms lets one clip finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int image(Activity activity, int id) {
        // Returns the resource id the view's drawable was created from, so images compare as
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String shown(Activity activity, int id) {
        return String.valueOf(activity.findViewById(id).getContentDescription());
    }

    /**
     * Pops the oldest started intent not yet read; repeated calls return later ones, then null
     * when none remain.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The answer button tagged "G" (right) or "F" (wrong). */
    static View button(Activity activity, String tag) {
        // Only these three ids are searched; the first match wins, and no match fails the test.
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3}) {
            View b = activity.findViewById(id);
            if (tag.equals(b.getTag())) return b;
        }
        throw new AssertionError("no button tagged " + tag);
    }
}
