/*
 * Level-picker screen: one second after the layout appears it loads a banner ad, restores the
 * saved language code and unlocked levels from the "Levels" preferences, and starts accepting taps
 * on the doors. A door tap builds nextIntent. If the "rate" flag in the "Rate" preferences is not
 * yet set, the tap opens Rate first. Otherwise it shows a loaded interstitial, whose close
 * callback starts nextIntent, or starts nextIntent straight away. navEnabled blocks repeat taps
 * until onResume sees returningFromLevel, and waitingForReturn tells onResume whether it should
 * continue navigation or refresh the language button.
 */
package com.SolleRix.LearnMath;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import learnmath.app.common.ActivityCallback;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {



    /**
     * Stays false until initScreen has run, so taps in the first second do nothing; Levels clears
     * it and onResume sets it again.
     */
    public boolean navEnabled = false;
    /**
     * Static, so it is shared rather than held per instance; 0 means no code stored yet, and
     * onResume reads it again after the language screen closes.
     */
    public static int languageCode = 1;
    public Context context;
    /**
     * Index i-1 holds the door view of level i, so the loop in initScreen reads indices 1 to 3 for
     * levels 2 to 4.
     */
    public final int[] levelViews = {R.id.level_1,R.id.level_2,R.id.level_3,R.id.level_4};
    public ImageView doorImage;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences levelsPrefs,ratePrefs;
    /**
     * 0 until the first Back tap; after that any Back tap finishes the activity.
     */
    public int backPressCount = 0;
    public CountDownTimer delayTimer;
    public Intent nextIntent;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public boolean returningFromLevel = false;

    @Override
    public void onBackPressed() {
        // The system back key is ignored on this screen.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        setContentView(R.layout.activity_main);


            // The 1 ms tick is unused and only onFinish matters, which defers initScreen by one
            // second.
            delayTimer = new CountDownTimer(1000,1)
            {

                @Override
                public void onFinish()
                {
                    initScreen(MainActivity.this);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();


    }

    /**
     * Static, so it takes the activity explicitly and writes every field through it.
     */
    public static void initScreen(MainActivity activity){
        MobileAds.initialize(activity, new ActivityCallback(activity));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        activity.adView = activity.findViewById(R.id.adView);
        activity.adView.loadAd(adRequest);
        LinearLayout backGround = activity.findViewById(R.id.main_background);
        backGround.setBackgroundResource(R.drawable.main_background);
        activity.levelsPrefs = activity.getSharedPreferences("Levels",MODE_PRIVATE);

        ImageView level = activity.findViewById(R.id.level_1);
        // Level 1 is always shown open; only levels 2 to 4 depend on stored flags.
        level.setImageResource(R.drawable.door_open);

        // 0 is the default when nothing is stored, so the first launch takes the code from the
        // language string resource and commits it. Integer.parseInt throws NumberFormatException
        // if that resource is not an integer.
        languageCode = activity.levelsPrefs.getInt("language",0);
        if(languageCode == 0){
            languageCode = Integer.parseInt(activity.getResources().getString(R.string.language));
            activity.prefsEditor = activity.levelsPrefs.edit();
            activity.prefsEditor.putInt("language",languageCode);
            activity.prefsEditor.commit();
        }
        // Only code 1 gets the first label; every other code gets "English".
        if(languageCode == 1){
            Button lang = activity.findViewById(R.id.language);
            lang.setText("عربي");
        }else{
            Button lang = activity.findViewById(R.id.language);
            lang.setText("English");
        }


        // For example, i = 3 reads "level_3" (default false) and sets the door at levelViews[2]. A
        // locked door also becomes non-clickable, so Levels never receives its taps.
        for(int i=2;i<=4;i++)
            {
                activity.levelUnlocked = activity.levelsPrefs.getBoolean("level_"+i, false);
                activity.doorImage = activity.findViewById(activity.levelViews[i-1]);
                if(!activity.levelUnlocked)
                {
                    activity.doorImage.setImageResource(R.drawable.door_close);
                    activity.doorImage.setClickable(false);
                }else
                    activity.doorImage.setImageResource(R.drawable.door_open);
            }

        activity.ratePrefs = activity.getSharedPreferences("Rate",MODE_PRIVATE);
        activity.rated = activity.ratePrefs.getBoolean("rate",false);

        // Set after the preferences and the rated flag are loaded, so Levels and onResume find
        // ratePrefs ready.
        activity.navEnabled = true;

        InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // An inner instance bound to the activity, so onAdClosed can read the nextIntent chosen by
        // the last tap.
        mInterstitialAd.setAdListener(activity.new AdClosedCallback());
        activity.interstitialAd =mInterstitialAd;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean levelUnlocked = false;
    /**
     * Click handler for the doors. Door 1 opens LearnLevels with no extra; doors 2 to 4 open
     * GameActivity with "level" set to the door number minus one.
     */
    public void Levels(View view)
    {
        if(navEnabled) {

            navEnabled = false;
            switch (view.getId()) {
                case R.id.level_1:
                    nextIntent = new Intent(context, LearnLevels.class);
                    break;

                case R.id.level_2: {
                    nextIntent = new Intent(context, GameActivity.class);
                    nextIntent.putExtra("level", 1);
                    break;
                }
                case R.id.level_3: {
                    nextIntent = new Intent(context, GameActivity.class);
                    nextIntent.putExtra("level",2);
                    break;
                }
                case R.id.level_4: {
                    nextIntent = new Intent(context,GameActivity.class);
                    nextIntent.putExtra("level",3);
                    break;
                }
                default:
                    Toast.makeText(context, "هذه المراحل لاتزال قيد التطوير انتظروا التحديث وشكرا لكم.", Toast.LENGTH_SHORT).show();
                    // No level to open: the doors take taps again.
                    navEnabled = true;
                    return;
            }

            // waitingForReturn = 1 tells onResume to reread the flag and navigate once Rate
            // closes, so the chosen level still opens after rating.
            if (!rated)
            {
                waitingForReturn = 1;
                startActivity(new Intent(this,Rate.class));
            }else
            {
                returningFromLevel = true;
                showAdThenNavigate();
            }

        }
    }

    public boolean rated = false;



    /**
     * Two-tap exit: the first tap only warns.
     */
    public void Back(View view)
    {
        if(backPressCount > 0)
        {
            this.finish();
        }else
        {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.press_agin), Toast.LENGTH_SHORT).show();
            backPressCount = 1;
        }
    }
    /**
     * Marks the return so onResume relabels the language button afterwards.
     */
    public void Language(View view){
        waitingForReturn = 2;
        startActivity(new Intent(MainActivity.this,Language.class));
    }
    // 1: returning from Rate, 2: returning from Language
    public int waitingForReturn = 0;
    @Override
    public void onResume() {
        super.onResume();
        // ratePrefs is always set here, because waitingForReturn only becomes 1 after navEnabled,
        // which initScreen sets after loading the preferences.
        if (waitingForReturn == 1) {
            waitingForReturn = 0;
            returningFromLevel = true;
            rated = ratePrefs.getBoolean("rate", false);
            showAdThenNavigate();
        } else if (waitingForReturn == 2) {
            waitingForReturn = 0;
            if (languageCode == 1) {
                Button lang = findViewById(R.id.language);
                lang.setText("عربي");
            } else {
                Button lang = findViewById(R.id.language);
                lang.setText("English");
            }
        }
        // Runs after either branch, so it also re-enables taps right after the Rate branch
        // navigates.
        if (returningFromLevel) {
            returningFromLevel = false;
            navEnabled = true;
        }
    }

    /**
     * Starts the pending level only after the interstitial closes, then loads a fresh ad for the
     * next tap.
     */
    public class AdClosedCallback extends AdListener {
        @Override
        public void onAdClosed() {
            startActivity(nextIntent);
            returningFromLevel = true;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAdThenNavigate()
    {
        // With no loaded ad, it navigates immediately and sets returningFromLevel itself; with an
        // ad, AdClosedCallback does both.
        if (this.interstitialAd != null && interstitialAd.isLoaded())
            this.interstitialAd.show();
        else
        {
            startActivity(nextIntent);
            returningFromLevel = true;
        }
    }
}
