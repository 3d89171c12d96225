/*
 * Plays levels of the sums game through GameActivity. Ten right answers mark every box, store the
 * next door's key and return home with CLEAR_TOP. Wrong answers mark a box as missed and burst a
 * balloon, and the third miss restarts the same level. Each answer first waits for the question's
 * clips, then taps the button found by its tag.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class GameTest extends AppTest {

    static GameActivity game(int level) {
        // languageCode is static, so it is set before the build to fix which clip set the game
        // loads.
        MainActivity.languageCode = 1;
        GameActivity a = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("level", level)).setup().get();
        idle(1000);
        return a;
    }

    /** Waits for the question to be spoken, then taps the right or a wrong answer. */
    static void answer(GameActivity a, String tag) {
        // 1 s covers the question's three 300 ms clips; only after the last one are taps accepted.
        idle(1000);
        button(a, tag).performClick();
    }

    @Test
    public void tenRightAnswersUnlockTheNextDoor() {
        GameActivity a = game(1);
        // Level 1 is addition, and its first question is 1 + 1.
        assertEquals("+", ((TextView) a.findViewById(R.id.math_icon)).getText());
        assertEquals("1", shown(a, R.id.num_1));
        assertEquals("1", shown(a, R.id.num_2));
        answer(a, "G");
        assertEquals(R.drawable.marking_box_done, image(a, R.id.marking_box_1));
        // 400 ms lets the feedback end and the next question appear, here with right operand 2.
        idle(400);
        assertEquals("2", shown(a, R.id.num_2));
        for (int q = 2; q <= 10; q++) {
            answer(a, "G");
            idle(400);
        }
        assertEquals(R.drawable.marking_box_done, image(a, R.id.marking_box_10));
        // The stored key is the game level plus two: level 1 sets level_3, and a failed level 2
        // must not set level_4.
        assertTrue(prefs("Levels").getBoolean("level_3", false));
        idle(400);
        Intent home = next(a);
        assertEquals(MainActivity.class.getName(), screen(home));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoMissesGoOnAndTheThirdReplaysTheLevel() {
        GameActivity a = game(2);
        answer(a, "F");
        assertEquals(R.drawable.marking_box_non_done, image(a, R.id.marking_box_1));
        assertEquals(R.drawable.baloon_blast, image(a, R.id.bl_1));
        assertEquals(View.GONE, a.findViewById(R.id.monkey_1).getVisibility());
        // After 600 ms the burst balloon is hidden and question two, with left operand 3, is
        // shown.
        idle(600);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bl_1).getVisibility());
        assertEquals("3", shown(a, R.id.num_1));

        answer(a, "F");
        idle(400);
        assertEquals(R.drawable.marking_box_non_done, image(a, R.id.marking_box_2));
        assertEquals("4", shown(a, R.id.num_1));
        assertFalse(a.isFinishing());

        answer(a, "F");
        // The wait is the question's 1 s plus two 300 ms clips and 200 ms spare. The retry reuses
        // the same intent, so it still carries level 2.
        idle(1000 + 300 + 300 + 200);
        Intent again = next(a);
        assertEquals(GameActivity.class.getName(), screen(again));
        assertEquals(2, again.getIntExtra("level", 0));
        assertTrue(a.isFinishing());
        assertFalse(prefs("Levels").getBoolean("level_4", false));
    }

    @Test
    public void closingClipsThatCannotPlayStillEndTheLevel() {
        // Opening the clips under these two raw ids throws, so those clips cannot be created. The
        // retry and the return home are still expected.
        for (int clip : new int[]{R.raw.num_l8, R.raw.num_l5}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(
                    "android.resource://com.SolleRix.LearnMath/" + clip), new IOException("no clip"));
        }
        GameActivity a = game(2);
        for (int miss = 1; miss <= 3; miss++) {
            answer(a, "F");
            idle(400);
        }
        idle(1000);
        assertEquals(GameActivity.class.getName(), screen(next(a)));

        a = game(1);
        for (int q = 1; q <= 10; q++) {
            answer(a, "G");
            idle(400);
        }
        assertEquals(MainActivity.class.getName(), screen(next(a)));
        assertTrue(a.isFinishing());
    }
}
