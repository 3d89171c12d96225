/*
 * Checks the smaller screens through what they start, show and store. The splash opens the choice
 * screen after two seconds, once even across recreation, and never if left early. The choice
 * screen opens math and offers the reading app's store page through a dialog, with a web fallback.
 * Back must be pressed twice to leave home. The chosen language is stored and changes labels and
 * clips. The rating needs a star, and five stars open the store.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, the choice screen, leaving home, the language and the rating. */
public class ScreensTest extends AppTest {

    @Test
    public void splashOpensTheChoiceScreenAfterTwoSeconds() {
        SpalshScreen a = Robolectric.buildActivity(SpalshScreen.class).setup().get();
        // Waits of 1.9 s and then 2.1 s bracket the two-second delay.
        idle(1900);
        assertNull(next(a));
        idle(200);
        assertEquals(MainActivity1.class.getName(), screen(next(a)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashTurnedOrLeftEarlyOpensTheChoiceScreenOnceOrNot() {
        ActivityController<SpalshScreen> c = Robolectric.buildActivity(SpalshScreen.class).setup();
        idle(1000);
        // Recreating after 1 s must still queue exactly one start of the choice screen.
        c.recreate();
        idle(2100);
        assertEquals(MainActivity1.class.getName(), screen(next(c.get())));
        assertNull(next(c.get()));

        c = Robolectric.buildActivity(SpalshScreen.class).setup();
        // Back and destroy come before the delay ends, so nothing may start afterwards.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        idle(2100);
        assertNull(next(c.get()));
    }

    @Test
    public void choiceOpensMathAndOffersTheReadingDownload() {
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        tap(a, R.id.learn_math);
        // A tap before 1 s has passed starts nothing; after 1 s the same tap opens home.
        assertNull(next(a));
        idle(1000);
        tap(a, R.id.learn_math);
        assertEquals(MainActivity.class.getName(), screen(next(a)));

        a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        idle(1000);
        tap(a, R.id.learn_read_and_write);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.Yes).performClick();
        assertFalse(dialog.isShowing());
        Intent store = next(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI names the reading app's package.
        assertEquals("market://details?id=com.SolleRix.LearnReadAndWrite", store.getDataString());
    }

    @Test
    public void storeFallsBackToTheWebListing() {
        // With checkActivities on, a start fails when no activity resolves its intent. Only the
        // web URI is registered, so the store URI fails and the web listing is expected instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.SolleRix.LearnReadAndWrite"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        idle(1000);
        tap(a, R.id.learn_read_and_write);
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertEquals(web.getData(), next(a).getData());
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a, R.id.back);
        // The first back only shows the press-again toast.
        assertEquals(a.getString(R.string.press_agin), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        tap(a, R.id.back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageIsStoredAndShownOnReturn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        // With no stored language, the button shows the Arabic label.
        assertEquals("عربي", ((Button) home.get().findViewById(R.id.language)).getText());
        tap(home.get(), R.id.language);
        assertEquals(Language.class.getName(), screen(next(home.get())));
        home.pause();
        Language l = Robolectric.buildActivity(Language.class).setup().get();
        tap(l, R.id.english);
        assertTrue(l.isFinishing());
        // English is stored as 2 and Arabic as 1 under language in the Levels preferences.
        assertEquals(2, prefs("Levels").getInt("language", 0));
        home.resume();
        assertEquals("English", ((Button) home.get().findViewById(R.id.language)).getText());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle(1000);
        // After English is chosen, a new game holds the English operation clip and first number
        // clip.
        assertEquals(R.raw.eplus, game.soundRes);
        assertEquals(R.raw.enum1, game.numberSoundIds[0]);
        tap(Robolectric.buildActivity(Language.class).setup().get(), R.id.arabic);
        assertEquals(1, prefs("Levels").getInt("language", 0));
    }

    static Rate rate() {
        Rate a = Robolectric.buildActivity(Rate.class).setup().get();
        idle(500);
        return a;
    }

    @Test
    public void rateNeedsAStarThenSavesAndThanks() {
        Rate a = rate();
        // OK without a star shows a prompt, stores nothing and keeps the screen open.
        tap(a, R.id.ok);
        assertEquals(a.getString(R.string.enter_rate), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Rate").contains("rate"));
        assertFalse(a.isFinishing());

        tap(a, R.id.star_3);
        int[] stars = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int i = 0; i < 5; i++) {
            // Stars up to the tapped one show star1, and the rest show star.
            assertEquals(i < 3 ? R.drawable.star1 : R.drawable.star, image(a, stars[i]));
        }
        tap(a, R.id.ok);
        assertTrue(prefs("Rate").getBoolean("rate", false));
        assertEquals(a.getString(R.string.thanks_for_rate), ShadowToast.getTextOfLatestToast());
        // Three stars save the rating and thank the user without starting the store.
        assertNull(next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStoreListing() {
        Rate a = rate();
        tap(a, R.id.star_5);
        tap(a, R.id.ok);
        assertTrue(prefs("Rate").getBoolean("rate", false));
        // Five stars open this app's own store listing and close the screen.
        assertEquals("market://details?id=com.SolleRix.LearnMath", next(a).getDataString());
        assertTrue(a.isFinishing());
    }
}
