/*
 * Walks the app screen by screen, starting from the launch intent. Each screen is built and set
 * up, given 1.5 s of main-looper time, drawn into a PNG and given two more seconds. The intent
 * that screen started next then becomes the following screen. The loop ends at the first screen
 * that starts nothing.
 */
package com.SolleRix.LearnMath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on Robolectric, which stands in for the device: the launcher activity from the
 * manifest is started, time passes as on a device, each screen it opens is followed, and a picture
 * of each screen is written to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Every clip reports 300 ms, so completion listeners fire as simulated time passes.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The screen count starts at 1 and only names the picture; a null launch intent runs no
        // screens at all.
        for (int screen = 1; intent != null; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            View root = activity.getWindow().getDecorView();
            // The decor view has its laid-out size after setup; a zero width or height would make
            // createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative, so target/ is resolved against the test's working directory.
            String name = "target/screen-" + screen + "-" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(name)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("AppStart: " + type.getSimpleName() + " shown, picture in " + name);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Only the first intent still queued is taken; a screen that starts two activities
            // leads on only along the first.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
