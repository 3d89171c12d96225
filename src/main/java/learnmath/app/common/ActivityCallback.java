package learnmath.app.common;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Passed to MobileAds.initialize by the home, game and drawing screens. Like the other screens'
 * empty lambdas, it needs nothing once the ads are set up.
 */
public class ActivityCallback implements OnInitializationCompleteListener {

    public ActivityCallback(Activity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
