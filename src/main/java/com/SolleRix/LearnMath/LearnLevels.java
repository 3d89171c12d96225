/*
 * Shows the ten number levels and starts LearnActivity for the one tapped. A one-second timer runs
 * setupAds, which loads the banner, draws the level buttons from the Numbers preferences, then
 * enables taps and loads an interstitial. A tap disables navigation, builds nextIntent, and either
 * shows the interstitial, whose close starts the level, or starts the level at once. onResume
 * enables taps and redraws the buttons after a level was launched, so numbers unlocked by
 * LearnActivity appear.
 */
package com.SolleRix.LearnMath;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class LearnLevels extends AppCompatActivity implements View.OnClickListener {

    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Cleared by each accepted tap, so repeated taps open only one level; onResume sets it again.
     */
    public boolean navEnabled = false;

    public SharedPreferences numbersPrefs;
    public CountDownTimer levelTimer;
    public boolean levelUnlocked = false;
    /**
     * Set whenever a level is launched; onResume uses it to refresh only after such a launch.
     */
    public boolean returningFromLevel = false;
    public final int[] numberViewIds = {
            R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_10};
    public CustomImageView levelButton;
    /**
     * Kept in a field because AdClosedListener starts it after the ad closes.
     */
    public Intent nextIntent;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_levels);

        context = this;

        // Ticks are ignored; setup runs once, one second after the layout is shown.
        levelTimer = new CountDownTimer(1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setupAds(LearnLevels.this);
            }
        };
        levelTimer.start();

    }

    public static void setupAds(LearnLevels activity) {
        activity.adView = activity.findViewById(R.id.adView);
        MobileAds.initialize(activity, initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);

        LinearLayout layout = activity.findViewById(R.id.main_background);
        layout.setBackgroundResource(R.drawable.main_background);

        // Drawn before navEnabled is set, so no tap can act on buttons that are not yet set up.
        activity.refreshLevelButtons();
        SharedPreferences ratePrefs = activity.getSharedPreferences("Rate", MODE_PRIVATE);
        ratePrefs.getBoolean("rate", false);

        // Until this point navEnabled is false, so taps made before setup do nothing.
        activity.navEnabled = true;
        activity.interstitialAd = new InterstitialAd(activity);
        activity.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        activity.interstitialAd.setAdListener(activity.new AdClosedListener());
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        activity.interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    public void onBackPressed() {
    }

    public void Back(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (returningFromLevel) {
            returningFromLevel = false;
            navEnabled = true;
            // Redraws so a number unlocked by the finished lesson becomes tappable.
            refreshLevelButtons();
        }
    }

    @Override
    public void onClick(View v) {
        Levels(v);
    }

    public void Levels(View v) {

        if (navEnabled) {
            navEnabled = false;

            // Maps each of the ten button ids to level 1 to 10 for LearnActivity.
            switch (v.getId()) {
                case R.id.num_1:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 1);
                    break;
                case R.id.num_2:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 2);
                    break;
                case R.id.num_3:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 3);
                    break;
                case R.id.num_4:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 4);
                    break;
                case R.id.num_5:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 5);
                    break;
                case R.id.num_6:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 6);
                    break;
                case R.id.num_7:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 7);
                    break;
                case R.id.num_8:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 8);
                    break;
                case R.id.num_9:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 9);
                    break;
                case R.id.num_10:
                    nextIntent = new Intent(context, LearnActivity.class);
                    nextIntent.putExtra("level", 10);
                    break;
            }

            returningFromLevel = true;
            // When isLoaded() returns true, show() is called and the level is started later by
            // AdClosedListener. Otherwise it starts right away.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                startActivity(nextIntent);
                returningFromLevel = true;
            }
        }
    }

    /**
     * Its onAdClosed callback starts the chosen level and passes a new request to loadAd.
     */
    public class AdClosedListener extends AdListener {

        @Override
        public void onAdClosed() {
            startActivity(nextIntent);
            returningFromLevel = true;
            // Requests a new ad, so a later tap can show one again.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Unlock state comes from number_2 to number_10 in the Numbers preferences, written by
     * LearnActivity.onRestart.
     */
    public final void refreshLevelButtons() {
        numbersPrefs = getSharedPreferences("Numbers", MODE_PRIVATE);
        CustomImageView firstNumberButton = findViewById(R.id.num_1);
        // Number 1 is drawn without a preference lookup, so it is always available.
        firstNumberButton.setImageNumber(1);

        int number = 2;
        while (number <= 10) {
            // A missing key reads as false, so a fresh install shows 2 to 10 locked.
            levelUnlocked = numbersPrefs.getBoolean("number_" + number, false);

            levelButton = findViewById(numberViewIds[number - 1]);
            levelButton.setImageNumber(number);
            // Reset on every refresh, so a button locked on an earlier pass becomes tappable once
            // its key is true.
            levelButton.setClickable(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                levelButton.setOnClickListener(this);
            }

            if (!levelUnlocked) {
                // Locked buttons get setColorFilterNumber and lose clickability.
                levelButton.setColorFilterNumber(number);
                levelButton.setClickable(false);
            }

            number++;
        }
    }
}
