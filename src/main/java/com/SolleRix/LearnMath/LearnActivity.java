/*
 * Runs one number lesson as a chain of audio clips and animations. A one-second timer calls
 * setupActivity, which loads ads, picks the clip set for the language and enters advancePhase;
 * after that, each clip's completion listener or animation's end decides the next step. All
 * playback shares the single mediaPlayer field, and every play path releases the old player first,
 * so a new clip cuts off the previous one and its pending listener. The stepIndex field is reused
 * by each phase as its own counter. Passing the quiz opens DrawingNumbers, and onRestart then
 * unlocks the next number in the Numbers preferences and leaves.
 */
package com.SolleRix.LearnMath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Teaches one number per visit in phases run by advancePhase: 1 intro clips, 2 car counting, 3
 * three quiz rounds, 4 verdict, 5 waiting for DrawingNumbers to return, 6 returned. Each step
 * is chained through MediaPlayer completion listeners.
 */
public class LearnActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reused in onRestart for both the Numbers and the Levels preference files.
     */
    public SharedPreferences numbersPrefs;
    public SharedPreferences.Editor prefsEditor;

    public AdView adView;

    /**
     * Null after a release, or when MediaPlayer.create returned null; the later call on it then
     * throws the NullPointerException that each try block swallows.
     */
    public MediaPlayer mediaPlayer;
    public CountDownTimer levelTimer;

    /**
     * The three answer buttons; in phase 1 the first one also shows the number being taught.
     */
    public CustomImageView firstButton, secondButton, thirdButton;
    /**
     * The slot that received the most recent car in phase 2.
     */
    public ImageView carImage;

    /**
     * Cleared by Back; setupActivity checks it before entering the first phase.
     */
    public boolean running = true;
    /**
     * Ten image slots; phase 2 places one car in each slot, from the first up to the level's
     * count.
     */
    public final int[] numberViewIds = {
            R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_10};
    /**
     * Zero-based candidate values for the two wrong answers, rebuilt by every setupRound.
     */
    public ArrayList<Integer> remainingNumbers = new ArrayList<>();
    /**
     * Counter shared by the phases: intro clip index in phase 1, cars shown in phase 2, quiz round
     * 1 to 3 in phase 3; advancePhase resets it to 0.
     */
    public int stepIndex = 0;
    public int currentLevel = 1;
    public int phase = 0;
    /**
     * Gate for BtnsClick; taps are ignored while false.
     */
    public boolean awaitingAnswer = false;
    /**
     * Clip of the level's own number, replayed after each intro clip and after each question clip.
     */
    public int pendingSound;
    /**
     * Wrong taps over all three quiz rounds; phase 4 compares it with 1.
     */
    public int wrongCount = 0;
    /**
     * 1 is the value the Arabic button stores; any other value selects the second clip set.
     */
    public int language = 2;
    /**
     * Index i holds the clip for number i + 1.
     */
    public int[] numberSounds;
    /**
     * Four intro clips, played in phase 1 in index order 0 to 3.
     */
    public int[] levelSounds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        // Ticks every millisecond are ignored; only onFinish matters, so the lesson starts one
        // second after the layout is shown.
        levelTimer = new CountDownTimer(1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setupActivity(LearnActivity.this);
            }
        };
        levelTimer.start();

    }

    @Override
    public void onDestroy() {
        // A screen closed or rebuilt within the first second starts no lesson.
        levelTimer.cancel();
        super.onDestroy();
    }

    /**
     * Views and clip arrays must be set before advancePhase, because phase 1 reads the buttons,
     * numberSounds and levelSounds straight away.
     */
    public static void setupActivity(LearnActivity activity) {
        activity.adView = activity.findViewById(R.id.adView);
        MobileAds.initialize(activity, initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);

        LinearLayout layout = activity.findViewById(R.id.main_background);
        layout.setBackgroundResource(R.drawable.learn_background);
        layout.setVisibility(View.VISIBLE);

        activity.firstButton = activity.findViewById(R.id.btn_1);
        activity.secondButton = activity.findViewById(R.id.btn_2);
        activity.thirdButton = activity.findViewById(R.id.btn_3);
        // On versions below M, the three buttons get this activity as their listener, so taps
        // reach BtnsClick through onClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.firstButton.setOnClickListener(activity);
            activity.secondButton.setOnClickListener(activity);
            activity.thirdButton.setOnClickListener(activity);
        }

        // Level 1 to 10 as sent by LearnLevels; the default is 1 when the extra is absent.
        activity.currentLevel = activity.getIntent().getIntExtra("level", 1);

        activity.language = MainActivity.languageCode;
        if (activity.language == 1) {
            activity.numberSounds =
                    new int[]{
                            R.raw.num1, R.raw.num2, R.raw.num3, R.raw.num4, R.raw.num5,
                            R.raw.num6, R.raw.num7, R.raw.num8, R.raw.num9, R.raw.num10};
            activity.levelSounds =
                    new int[]{
                            R.raw.num_l1, R.raw.num_l4,
                            R.raw.num_l2, R.raw.num_l1};
        } else {
            activity.numberSounds =
                    new int[]{
                            R.raw.enum1, R.raw.enum2, R.raw.enum3, R.raw.enum4, R.raw.enum5,
                            R.raw.enum6, R.raw.enum7, R.raw.enum8, R.raw.enum9, R.raw.enum10};
            activity.levelSounds =
                    new int[]{
                            R.raw.enum_l1, R.raw.enum_l4,
                            R.raw.enum_l1, R.raw.enum_l1};
        }

        // An unprepared placeholder that is never started; the first playClip in phase 1 releases
        // it.
        activity.mediaPlayer = new MediaPlayer();

        if (activity.running) {
            activity.advancePhase();
        }
    }

    /**
     * Shows one car per call and calls itself from the animation's end until stepIndex reaches
     * currentLevel; for level 3, cars fill num_1, num_2 and num_3 while 1, 2 and 3 are spoken.
     */
    public static void showCarAnimation(LearnActivity activity) {
        // Slides in from 2000 pixels to the right over one second.
        TranslateAnimation carAnim = new TranslateAnimation(2000, 0, 0, 0);
        carAnim.setDuration(1000);
        activity.carImage = activity.findViewById(activity.numberViewIds[activity.stepIndex]);
        activity.carImage.startAnimation(carAnim);
        activity.carImage.setImageResource(R.drawable.car);
        activity.carImage.setVisibility(View.VISIBLE);

        carAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Count the cars aloud until the level's number is reached
                playSound(activity, activity.numberSounds[activity.stepIndex]);
                activity.stepIndex++;
                // Once the last number has started, the next phase waits for that clip's
                // completion instead of starting over it.
                if (activity.stepIndex < activity.currentLevel) {
                    showCarAnimation(activity);
                } else if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            activity.advancePhase();
                        }
                    });
                } else {
                    activity.advancePhase();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Disable back button while in learn mode
    }

    /**
     * Runs when the screen comes back after being stopped, as on return from DrawingNumbers; only
     * phase 5 acts on it.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (phase == 5) {
            // Phase 6: coming back again while the closing clip plays unlocks nothing more.
            phase++;
            numbersPrefs = getSharedPreferences("Numbers", MODE_PRIVATE);
            prefsEditor = numbersPrefs.edit();

            // Level 3 completed gives currentLevel 4 and sets number_4, which LearnLevels reads to
            // unlock that button.
            currentLevel++;
            prefsEditor.putBoolean("number_" + currentLevel, true);
            prefsEditor.commit();

            Intent intent;
            // True once level 9 or 10 is finished (currentLevel 10 or 11): the Levels flag level_2
            // is set too, and MainActivity is opened instead of the level list.
            if (currentLevel > 9) {
                numbersPrefs = getSharedPreferences("Levels", MODE_PRIVATE);
                prefsEditor = numbersPrefs.edit();
                prefsEditor.putBoolean("level_2", true);
                prefsEditor.commit();
                intent = new Intent(LearnActivity.this, MainActivity.class);
            } else {
                intent = new Intent(LearnActivity.this, LearnLevels.class);
            }
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Plays the closing clip; when it ends, the chosen screen is shown afresh (CLEAR_TOP
                // drops this lesson and the old copy) and this screen finishes. If the clip cannot
                // be created, the NullPointerException is swallowed and the screen stays open.
                if (language == 1) {
                    mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.num_l5);
                } else {
                    mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.enum_l5);
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        mediaPlayer = null;
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                });
                mediaPlayer.start();
            } catch (NullPointerException ex) {
            }
        }
    }

    public void BtnsClick(View v) {

        // False before phase 3, and between a correct tap and the end of the next question clip.
        if (awaitingAnswer) {
            if (v.getTag().equals("G")) {
                // Cleared at once, so further taps during the reward clip are ignored.
                awaitingAnswer = false;

                Animation clockwiseRun = AnimationUtils.loadAnimation(this, R.anim.clockwise);
                v.startAnimation(clockwiseRun);

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (language == 1) {
                        mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.correct);
                    } else {
                        mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.ecorrect);
                    }

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // stepIndex counts rounds 1 to 3 as set by setupRound; after the third
                            // correct answer, phase 4 gives the verdict.
                            if (stepIndex < 3) {
                                setupRound();
                                slideInButtons();
                            } else {
                                advancePhase();
                            }
                        }
                    });
                    mediaPlayer.start();
                } catch (NullPointerException ex) {
                }
            } else {
                // awaitingAnswer stays true, so the child can try again in the same round; every
                // wrong tap counts, so two in one round already fail the verdict.
                Animation shakeRun = AnimationUtils.loadAnimation(this, R.anim.shake);
                v.startAnimation(shakeRun);

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    // A single clip serves both languages.
                    mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.wrong);
                    mediaPlayer.start();
                } catch (NullPointerException ex) {
                }
                // Counted even when the clip could not be played.
                wrongCount++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        BtnsClick(v);
    }

    /**
     * Releasing the player stops the current clip, so its completion listener cannot start a
     * further step.
     */
    public void Back(View v) {
        running = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    /**
     * Increments phase and resets stepIndex, then starts that phase's first clip or animation;
     * each phase ends through a listener that calls this again or sets phase directly.
     */
    public final void advancePhase() {
        phase++;
        stepIndex = 0;

        switch (phase) {
            case 1:
                // Captured so PendingSoundListener and setupRound can replay the number without
                // indexing again.
                pendingSound = numberSounds[currentLevel - 1];

                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);

                // Clears the car slots, which matters when phase 4 restarts the lesson after cars
                // were shown.
                for (int i = 0; i < 10; i++) {
                    ImageView numberView = findViewById(numberViewIds[i]);
                    numberView.setVisibility(View.INVISIBLE);
                }

                // Reset here, so a replayed lesson gets a fresh verdict.
                wrongCount = 0;

                firstButton.setImageNumber(currentLevel);
                TranslateAnimation slideRight = new TranslateAnimation(2000, 0, 0, 0);
                slideRight.setDuration(1000);
                firstButton.startAnimation(slideRight);

                // Starts the chain playClip, then PendingSoundListener, then
                // SoundSequenceListener: intro clip 0, number, clip 1, number, clip 2, number,
                // clip 3, number, and then phase 2.
                playClip(levelSounds[stepIndex]);
                break;
            case 2:
                TranslateAnimation slideLeft = new TranslateAnimation(2000, 0, 0, 0);
                slideLeft.setDuration(1000);
                secondButton.startAnimation(slideLeft);

                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    if (language == 1) {
                        mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.num_l3);
                    } else {
                        mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.enum_l3);
                    }

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The first car goes in num_1 because advancePhase reset stepIndex to
                            // 0.
                            showCarAnimation(LearnActivity.this);
                        }
                    });
                    mediaPlayer.start();
                } catch (NullPointerException ex) {
                }
                break;
            case 3:
                // Set before the first round, so in round 1 taps already count during the question
                // clip; later rounds accept taps only after it ends.
                awaitingAnswer = true;
                setupRound();
                slideInButtons();
                break;
            case 4:
                try {
                    // One wrong tap still passes; two or more replay the lesson.
                    if (wrongCount > 1) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        if (language == 1) {
                            mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.num_l8);
                        } else {
                            mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.enum_l8);
                        }
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Set to 0 so the increment in advancePhase lands on phase 1 and
                                // the lesson restarts from the intro.
                                phase = 0;
                                advancePhase();
                            }
                        });
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        if (language == 1) {
                            mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.num_l7);
                        } else {
                            mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.enum_l7);
                        }
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent intent = new Intent(LearnActivity.this, DrawingNumbers.class);
                                intent.putExtra("number", currentLevel);
                                startActivity(intent);
                                // Marks that DrawingNumbers was opened; onRestart reads it on the
                                // way back.
                                phase = 5;
                            }
                        });
                    }
                    // If create returned null, the NullPointerException from
                    // setOnCompletionListener is caught and no next step is scheduled.
                    mediaPlayer.start();
                } catch (NullPointerException ex) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one quiz round: two distinct wrong numbers plus the right one, placed on a button
     * chosen by the round number, then plays the question clip.
     */
    public final void setupRound() {
        // Passing the list to its own removeAll empties it.
        remainingNumbers.removeAll(remainingNumbers);
        int i;
        for (i = 0; i < 10; i++) {
            remainingNumbers.add(i);
        }

        firstButton.setVisibility(View.INVISIBLE);
        secondButton.setVisibility(View.INVISIBLE);
        thirdButton.setVisibility(View.INVISIBLE);

        // remove(int) removes by index, and here the index equals the value; level 4 removes 3, so
        // 4 cannot appear as a wrong answer.
        remainingNumbers.remove(currentLevel - 1);

        int max = remainingNumbers.size();
        // An index into the nine values left, 0 to 8.
        int rand1 = new Random().nextInt(max);

        max = remainingNumbers.size() - 1;
        // Drawn from 0 to 7 because one more value is removed before it is used, so it indexes the
        // eight left and cannot repeat the first wrong number.
        int rand2 = new Random().nextInt(max);

        // "G" marks the button showing the correct number, "F" the wrong ones
        stepIndex++;
        switch (stepIndex) {
            case 1:
                firstButton.setTag("G");
                secondButton.setTag("F");
                thirdButton.setTag("F");

                firstButton.setImageNumber(currentLevel);

                // Converts the zero-based value to the number shown; with level 4 and rand1 3, the
                // list holds 0,1,2,4,…, so 4 is taken and 5 is shown.
                secondButton.setImageNumber(remainingNumbers.get(rand1) + 1);
                remainingNumbers.remove(rand1);

                thirdButton.setImageNumber(remainingNumbers.get(rand2) + 1);
                break;
            case 2:
                firstButton.setTag("F");
                secondButton.setTag("G");
                thirdButton.setTag("F");

                secondButton.setImageNumber(currentLevel);

                firstButton.setImageNumber(remainingNumbers.get(rand1) + 1);
                remainingNumbers.remove(rand1);

                thirdButton.setImageNumber(remainingNumbers.get(rand2) + 1);
                break;
            case 3:
                firstButton.setTag("F");
                secondButton.setTag("F");
                thirdButton.setTag("G");

                thirdButton.setImageNumber(currentLevel);

                secondButton.setImageNumber(remainingNumbers.get(rand1) + 1);
                remainingNumbers.remove(rand1);

                firstButton.setImageNumber(remainingNumbers.get(rand2) + 1);
                break;
            default:
                break;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (language == 1) {
                mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.num_l6);
            } else {
                mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.enum_l6);
            }

            // After the question clip, the number is said again and taps are accepted.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playSound(LearnActivity.this, pendingSound);
                    awaitingAnswer = true;
                }
            });
            mediaPlayer.start();
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Plays an intro clip and hands its end to PendingSoundListener, which says the number next.
     */
    public final void playClip(int resId) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = MediaPlayer.create(LearnActivity.this, resId);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new PendingSoundListener());
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Cascades the three buttons up one after another: each animation's end makes the next button
     * visible and starts its slide, about three seconds in all.
     */
    public final void slideInButtons() {
        firstButton.setVisibility(View.VISIBLE);
        // Rises from 1000 pixels below into place over one second.
        TranslateAnimation slideUp1 = new TranslateAnimation(0, 0, 1000, 0);
        slideUp1.setDuration(1000);
        firstButton.startAnimation(slideUp1);

        final TranslateAnimation slideUp2 = new TranslateAnimation(0, 0, 1000, 0);
        slideUp2.setDuration(1000);

        final TranslateAnimation slideUp3 = new TranslateAnimation(0, 0, 1000, 0);
        slideUp3.setDuration(1000);

        slideUp1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.startAnimation(slideUp2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideUp2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.startAnimation(slideUp3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets no completion listener, so the clip's end triggers nothing unless the caller then sets
     * one on activity.mediaPlayer, as showCarAnimation does.
     */
    public static void playSound(LearnActivity activity, int resId) {
        try {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }

            activity.mediaPlayer = MediaPlayer.create(activity, resId);
            activity.mediaPlayer.start();
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Ends each number repeat of phase 1: plays the next intro clip until all four have played.
     */
    public class SoundSequenceListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // stepIndex is 3 only after the fourth clip and its number, so the intro ends here.
            if (stepIndex > 2) {
                advancePhase();
                return;
            }
            stepIndex++;
            playClip(levelSounds[stepIndex]);
        }
    }

    /**
     * After an intro clip, says the level's number and hands the end of that clip to
     * SoundSequenceListener.
     */
    public class PendingSoundListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                mediaPlayer = MediaPlayer.create(LearnActivity.this, pendingSound);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new SoundSequenceListener());
            } catch (NullPointerException ex) {
            }
        }
    }
}
