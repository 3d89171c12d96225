/*
 * Checks the home screen. Doors show open or closed according to the Levels preferences, and only
 * open doors are clickable. Door 1 opens the number menu and door 3 opens the game at level 2.
 * Until the Rate preference is set, a tap goes to the rating screen first.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {

    static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        return c;
    }

    @Test
    public void doorsFollowLevelsAndOpenTheirScreens() {
        prefs("Levels").edit().putBoolean("level_3", true).commit();
        // With rate stored as true, the rating screen is skipped and taps lead straight to the
        // levels.
        prefs("Rate").edit().putBoolean("rate", true).commit();
        MainActivity a = home().get();
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
        assertNotNull(a.findViewById(R.id.main_background).getBackground());
        int[] doors = {R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_4};
        for (int n = 1; n <= 4; n++) {
            // Door 1 is open with no key; door 3 is open only because level_3 is set.
            boolean open = n == 1 || n == 3;
            assertEquals(open ? R.drawable.door_open : R.drawable.door_close, image(a, doors[n - 1]));
            assertEquals(open, a.findViewById(doors[n - 1]).isClickable());
        }
        tap(a, R.id.level_1);
        assertEquals(LearnLevels.class.getName(), screen(next(a)));
        tap(a, R.id.level_3);
        // A second door tapped on the same instance starts nothing, so a new home is built before
        // door 3 is tapped.
        assertNull(next(a));

        a = home().get();
        tap(a, R.id.level_3);
        Intent game = next(a);
        assertEquals(GameActivity.class.getName(), screen(game));
        // Door 3 passes level 2, one less than its own number.
        assertEquals(2, game.getIntExtra("level", 0));
    }

    @Test
    public void rateComesFirstUntilRatedThenTheLevelOpens() {
        ActivityController<MainActivity> c = home();
        MainActivity a = c.get();
        tap(a, R.id.level_1);
        assertEquals(Rate.class.getName(), screen(next(a)));
        // The preference is written between pause and resume; the level that was asked for then
        // opens without another tap.
        c.pause();
        prefs("Rate").edit().putBoolean("rate", true).commit();
        c.resume();
        assertEquals(LearnLevels.class.getName(), screen(next(a)));
    }

    @Test
    public void aDoorWithNoLevelOpensNothingAndTheOthersStillWork() {
        MainActivity a = home().get();
        // A bare ImageView that is not a door starts nothing and leaves the real doors working.
        a.Levels(new ImageView(a));
        assertNull(next(a));
        tap(a, R.id.level_1);
        assertEquals(Rate.class.getName(), screen(next(a)));
    }
}
