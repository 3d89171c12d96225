/*
 * Runs one ten-question level of picture arithmetic, in which the child picks the answer from
 * three buttons. A one-second timer calls initGame, which loads the ad, binds the views, picks
 * Arabic or English clips, fills problems from the level number, and shows the first question
 * through loadQuestion and animateChoices. loadQuestion puts the answer and two different wrong
 * numbers on the buttons in random order and tags the right one "G". BtnsClick grades each tap,
 * marks the progress box, and when the feedback clip ends it moves questionIndex on or calls
 * finishLevel after the tenth question. A single mediaPlayer is shared, and it is released before
 * each new clip.
 */
package com.SolleRix.LearnMath;

import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import learnmath.app.common.ActivityCallback;
import learnmath.app.common.LevelCompleteListener;
import learnmath.app.common.LevelRetryListener;
import learnmath.app.common.MathProblem;
import learnmath.app.common.QuestionReadyListener;
import learnmath.app.common.WrongAnimationListener;
import learnmath.support.shared.helpers.LevelBuilder;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {

    public int language = 2;                //Language Code (1 is arabic, 2 is english)
    public AdView adView;                   //Banner admob Ad. view
    public boolean inputEnabled = false;    //allow buttons actions
    public boolean active = true;           //cleared when leaving the activity
    public int level = 1;                   //fetch level number from intent
    /**
     * Goes from 0 to 9, indexing both problems and markingBoxIds.
     */
    public int questionIndex = 0;           //current question number
    public int operation = 1;               //level math operation
    /**
     * Clip for the level's operation sign, chosen by language and level in initGame.
     */
    public int soundRes = R.raw.plus;       //level math operation voice record
    public SharedPreferences preferences;                   //for shared preferences
    public SharedPreferences.Editor preferencesEditor;      //for shared preferences
    public ArrayList<MathProblem> problems = new ArrayList<>();     //problems list
    public ArrayList<Integer> numberPool = new ArrayList<>();       //answers sudo random implementation
    public CustomImageView imageLeft;       //left image
    public CustomImageView imageRight;      //right image
    public MediaPlayer mediaPlayer;         //player object
    public int[] numberSoundIds;            //arabic/english numbers voice
    /**
     * Misses so far, from 0 to 3. It indexes balloonIds before it is raised and monkeyIds after.
     */
    public int wrongCount;                  //wrong answered questions
    /**
     * Holds the newest timer: first the startup delay, later each balloon-hide delay. onDestroy
     * cancels only the one held here.
     */
    public CountDownTimer startTimer;
    /**
     * One progress box per question, indexed by questionIndex, so a level has exactly ten
     * questions.
     */
    public final int[] markingBoxIds = {   //game progress list
            R.id.marking_box_1,
            R.id.marking_box_2,
            R.id.marking_box_3,
            R.id.marking_box_4,
            R.id.marking_box_5,
            R.id.marking_box_6,
            R.id.marking_box_7,
            R.id.marking_box_8,
            R.id.marking_box_9,
            R.id.marking_box_10};
    public CustomImageView button1;                    //button one
    public CustomImageView button2;                    //button two
    public CustomImageView button3;                    //button three
    public int answer = 0;                             //correct answer number
    /**
     * One balloon per allowed miss, burst in this order.
     */
    public int[] balloonIds = new int[]{       //wrong answers balloon actions
            R.id.bl_1, R.id.bl_2, R.id.bl_3};
    public int[] monkeyIds = new int[]{        //wrong answers monkey actions
            R.id.monkey, R.id.monkey_1, R.id.monkey_2};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // initGame runs from onFinish on the main thread once the second has passed.
        startTimer = new CountDownTimer(1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                initGame(GameActivity.this);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // A screen closed or rebuilt within the first second starts no game.
        startTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Grades a choice button by the tag that loadQuestion set: "G" is the answer and "F" is a
     * wrong choice. inputEnabled is cleared first, so later taps are ignored until something sets
     * it true again.
     */
    public void BtnsClick(View v) {
        if (inputEnabled) {
            inputEnabled = false;
            // Right answer: the box is marked done, the button spins, and the correct clip for the
            // language plays.
            if (v.getTag().equals("G")) {
                ((ImageView) (findViewById(markingBoxIds[questionIndex])))
                        .setImageResource(R.drawable.marking_box_done);
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.clockwise));
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = (language == 1) ?
                            MediaPlayer.create(this, R.raw.correct) :
                            MediaPlayer.create(this, R.raw.ecorrect);
                    // The next question loads only after the feedback clip ends. Index 0 to 8
                    // moves on; index 9, the tenth question, ends the level.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (questionIndex < 9) {
                                questionIndex++;
                                loadQuestion();
                                animateChoices();
                            } else {
                                finishLevel(GameActivity.this);
                            }
                        }
                    });
                    mediaPlayer.start();
                } catch (NullPointerException ne) {
                }
            } else {
                // balloonIds is read before the count rises. The first miss bursts bl_1 and hides
                // monkey_1, the second bursts bl_2 and hides monkey_2, and the third bursts bl_3
                // and takes the branch below.
                final ImageView balloon;
                balloon = findViewById(balloonIds[wrongCount]);
                wrongCount++;

                if (wrongCount < 3) {
                    ImageView monkey = findViewById(monkeyIds[wrongCount]);
                    monkey.setVisibility(View.GONE);
                    balloon.setImageResource(R.drawable.baloon_blast);
                    MediaPlayer blast = MediaPlayer.create(this, R.raw.baloon_blast);
                    // Each blast player releases itself when done and is kept apart from the
                    // shared mediaPlayer, so it does not cut off the feedback clip.
                    blast.setOnCompletionListener(MediaPlayer::release);
                    blast.start();
                    // The burst image shows for half a second before the balloon is hidden.
                    startTimer = new CountDownTimer(500, 1) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            balloon.setVisibility(View.INVISIBLE);
                        }
                    }.start();
                }

                // Third miss: the main monkey slides 1000 pixels down over one second and stays
                // there because of fill-after, and WrongAnimationListener gets the animation's
                // events. The shared player gets the wrong clip here but is not started, and
                // neither the box nor questionIndex changes in this method.
                if (wrongCount >= 3) {
                    balloon.setImageResource(R.drawable.baloon_blast);
                    MediaPlayer blast = MediaPlayer.create(this, R.raw.baloon_blast);
                    blast.setOnCompletionListener(MediaPlayer::release);
                    blast.start();

                    final ImageView monkey = findViewById(monkeyIds[0]);
                    TranslateAnimation monkeyMove = new TranslateAnimation(0, 0, 0, 1000);
                    monkeyMove.setDuration(1000);
                    monkeyMove.setFillAfter(true);
                    monkey.startAnimation(monkeyMove);
                    monkeyMove.setAnimationListener(new WrongAnimationListener(this));

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(this, R.raw.wrong);
                    } catch (NullPointerException ne) {
                        mediaPlayer = null;
                    }

                    startTimer = new CountDownTimer(500, 1) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            balloon.setVisibility(View.INVISIBLE);
                        }
                    }.start();
                }

                // First and second misses: the box is marked missed, the button shakes, and the
                // wrong clip plays. When it ends, the question moves on just as it does after a
                // right answer.
                if (wrongCount < 3) {
                    ((ImageView) (findViewById(markingBoxIds[questionIndex])))
                            .setImageResource(R.drawable.marking_box_non_done);
                    v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(this, R.raw.wrong);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (questionIndex < 9) {
                                    questionIndex++;
                                    loadQuestion();
                                    animateChoices();
                                } else {
                                    finishLevel(GameActivity.this);
                                }
                            }
                        });
                    } catch (NullPointerException ne) {
                    }
                }
            }
        }
    }

    /**
     * Needs initGame to have bound the buttons and filled problems, and questionIndex must be
     * below problems.size(). All three buttons stay hidden until animateChoices reveals them.
     */
    public final void loadQuestion() {

        // The pool is rebuilt each question as 0 to 9; each entry is a candidate number minus one.
        numberPool.removeAll(numberPool);
        for (int i = 0; i < 10; i++) numberPool.add(i);

        imageLeft.setImageNumber(problems.get(questionIndex).a);
        imageRight.setImageNumber(problems.get(questionIndex).b);

        button1.setVisibility(View.INVISIBLE);
        button2.setVisibility(View.INVISIBLE);
        button3.setVisibility(View.INVISIBLE);

        // The level lists in initGame keep every answer between 1 and 9; for example 3 x 3 gives 9
        // and 5 - 4 gives 1.
        switch (operation) {
            case 1:
                answer = problems.get(questionIndex).a + problems.get(questionIndex).b;
                break;
            case 2:
                answer = problems.get(questionIndex).a - problems.get(questionIndex).b;
                break;
            case 3:
                answer = problems.get(questionIndex).a * problems.get(questionIndex).b;
                break;
        }

        // remove(int) removes by position. Position i holds i, so this drops the value answer-1
        // and no wrong choice can equal the answer. For answer 5 it drops 4, leaving wrong numbers
        // 1-4 and 6-10.
        numberPool.remove(answer - 1);

        // r1 is drawn over the 9 entries left and r2 over 8, which is the size after r1's entry is
        // removed, so the two wrong numbers always differ. rx puts the answer on button 1, 2 or 3.
        int r1 = randomInt(numberPool.size());
        int r2 = randomInt(numberPool.size() - 1);
        int rx = randomInt(3) + 1;

        switch (rx) {
            case 1:
                button1.setTag("G");
                button2.setTag("F");
                button3.setTag("F");
                button1.setImageNumber(answer);
                button2.setImageNumber(numberPool.get(r1) + 1);
                numberPool.remove(r1);
                button3.setImageNumber(numberPool.get(r2) + 1);
                break;
            case 2:
                button1.setTag("F");
                button2.setTag("G");
                button3.setTag("F");
                button2.setImageNumber(answer);
                button1.setImageNumber(numberPool.get(r1) + 1);
                numberPool.remove(r1);
                button3.setImageNumber(numberPool.get(r2) + 1);
                break;
            case 3:
                button1.setTag("F");
                button2.setTag("F");
                button3.setTag("G");
                button3.setImageNumber(answer);
                button2.setImageNumber(numberPool.get(r1) + 1);
                numberPool.remove(r1);
                button1.setImageNumber(numberPool.get(r2) + 1);
                break;
        }

        // Plays the clip for the first operand. numberSoundIds is 0-based, so a = 3 plays the
        // third clip, and QuestionReadyListener gets this player's completion.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, numberSoundIds[problems.get(questionIndex).a - 1]);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new QuestionReadyListener(this));
        } catch (NullPointerException ne) {
        }
    }

    /**
     * Only button1 starts sliding now. Each animation's end reveals and starts the next button, so
     * the three rise from 1000 pixels below one after another, three seconds in all.
     */
    public final void animateChoices() {
        button1.setVisibility(View.VISIBLE);
        final TranslateAnimation slideUp3;
        final TranslateAnimation slideUp2 = new TranslateAnimation(0, 0, 1000, 0);
        final TranslateAnimation slideUp1 = new TranslateAnimation(0, 0, 1000, 0);
        slideUp1.setDuration(1000);
        button1.startAnimation(slideUp1);
        slideUp2.setDuration(1000);
        slideUp3 = new TranslateAnimation(0, 0, 1000, 0);
        slideUp3.setDuration(1000);
        slideUp1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button2.setVisibility(View.VISIBLE);
                button2.startAnimation(slideUp2);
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
                button3.setVisibility(View.VISIBLE);
                button3.startAnimation(slideUp3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Below API level M, initGame makes this activity the buttons' click listener, and taps are
     * graded here through BtnsClick.
     */
    @Override
    public void onClick(View v) {
        BtnsClick(v);
    }

    /**
     * Clears active, releases the player and closes the screen. If this happens before initGame
     * reaches its level setup, no question is built.
     */
    public void Back(View v) {
        active = false;

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    /**
     * Returns a value from 0 to max-1 using a new Random. max must be positive; loadQuestion
     * passes 9, 8 and 3.
     */
    public final int randomInt(int max) {
        Random r = new Random();
        return r.nextInt(max);
    }

    /**
     * Static and given the activity, so the timer can call it. Each level case sets the operation
     * code, the sign text and sign clip, and adds exactly ten problems, one for each progress box:
     * level 1 adds, 2 subtracts, 3 multiplies.
     */
    public static void initGame(GameActivity me) {
        me.adView = me.findViewById(R.id.adView);
        MobileAds.initialize(me, new ActivityCallback(me));
        AdRequest adRequest = new AdRequest.Builder().build();
        me.adView.loadAd(adRequest);

        LinearLayout backgroundLayout = me.findViewById(R.id.main_background);
        backgroundLayout.setBackgroundResource(R.drawable.main_background);
        backgroundLayout.setVisibility(View.VISIBLE);

        me.imageLeft = me.findViewById(R.id.num_1);
        me.imageRight = me.findViewById(R.id.num_2);

        me.button1 = me.findViewById(R.id.btn_1);
        me.button2 = me.findViewById(R.id.btn_2);
        me.button3 = me.findViewById(R.id.btn_3);

        // Only below API level M are the buttons wired to onClick here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            me.button1.setOnClickListener(me);
            me.button2.setOnClickListener(me);
            me.button3.setOnClickListener(me);
        }

        // Language 1 picks the Arabic clips; any other code picks the English clips.
        me.language = MainActivity.languageCode;
        if (me.language == 1) {
            me.numberSoundIds = new int[]{R.raw.num1, R.raw.num2, R.raw.num3, R.raw.num4, R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8, R.raw.num9, R.raw.num10};
            me.soundRes = R.raw.plus;
        } else {
            me.numberSoundIds = new int[]{R.raw.enum1, R.raw.enum2, R.raw.enum3, R.raw.enum4, R.raw.enum5, R.raw.enum6, R.raw.enum7, R.raw.enum8, R.raw.enum9, R.raw.enum10};
            me.soundRes = R.raw.eplus;
        }
        // mediaPlayer starts as an idle player, and loadQuestion releases it before the first
        // clip.
        me.mediaPlayer = new MediaPlayer();

        Intent intent = me.getIntent();
        // A missing extra defaults to level 1.
        me.level = intent.getIntExtra("level", 1);

        // When Back has already cleared active, no problems are built and no question starts.
        if (me.active) {
            switch (me.level) {
                case 1:
                    me.operation = 1;
                    me.soundRes = (me.language != 1) ? R.raw.eplus : R.raw.plus;

                    ((TextView) me.findViewById(R.id.math_icon)).setText("+");

                    LevelBuilder.addProblem(1, 1, me.problems);
                    LevelBuilder.addProblem(1, 2, me.problems);
                    LevelBuilder.addProblem(1, 3, me.problems);
                    LevelBuilder.addProblem(1, 4, me.problems);
                    LevelBuilder.addProblem(2, 2, me.problems);
                    LevelBuilder.addProblem(2, 3, me.problems);
                    LevelBuilder.addProblem(3, 3, me.problems);
                    LevelBuilder.addProblem(4, 2, me.problems);
                    LevelBuilder.addProblem(3, 4, me.problems);
                    LevelBuilder.addProblem(4, 4, me.problems);
                    break;
                case 2:
                    me.operation = 2;
                    me.soundRes = (me.language == 1) ? R.raw.minus : R.raw.eminus;

                    ((TextView) me.findViewById(R.id.math_icon)).setText("-");

                    LevelBuilder.addProblem(2, 1, me.problems);
                    LevelBuilder.addProblem(3, 1, me.problems);
                    LevelBuilder.addProblem(4, 1, me.problems);
                    LevelBuilder.addProblem(3, 2, me.problems);
                    LevelBuilder.addProblem(4, 2, me.problems);
                    LevelBuilder.addProblem(4, 3, me.problems);
                    LevelBuilder.addProblem(5, 3, me.problems);
                    LevelBuilder.addProblem(5, 4, me.problems);
                    LevelBuilder.addProblem(5, 2, me.problems);
                    LevelBuilder.addProblem(5, 1, me.problems);
                    break;
                case 3:
                    me.operation = 3;
                    me.soundRes = (me.language == 1) ? R.raw.times : R.raw.etimes;

                    ((TextView) me.findViewById(R.id.math_icon)).setText("x");

                    LevelBuilder.addProblem(1, 1, me.problems);
                    LevelBuilder.addProblem(1, 2, me.problems);
                    LevelBuilder.addProblem(1, 3, me.problems);
                    LevelBuilder.addProblem(1, 4, me.problems);
                    LevelBuilder.addProblem(2, 2, me.problems);
                    LevelBuilder.addProblem(2, 3, me.problems);
                    LevelBuilder.addProblem(3, 3, me.problems);
                    LevelBuilder.addProblem(4, 2, me.problems);
                    LevelBuilder.addProblem(1, 5, me.problems);
                    LevelBuilder.addProblem(6, 1, me.problems);
                    break;
            }
            me.loadQuestion();
            me.animateChoices();
        }
    }

    public static void finishLevel(GameActivity me) {
        // Three misses play one clip and hand off to LevelRetryListener. Otherwise the next level
        // is unlocked first.
        if (me.wrongCount >= 3) {

            try {
                if (me.mediaPlayer != null) {
                    me.mediaPlayer.release();
                    me.mediaPlayer = null;
                }
                me.mediaPlayer = (me.language == 1) ?
                        MediaPlayer.create(me, R.raw.num_l8) :
                        MediaPlayer.create(me, R.raw.enum_l8);
                me.mediaPlayer.setOnCompletionListener(new LevelRetryListener(me));
                me.mediaPlayer.start();

            } catch (NullPointerException ne) {
                // No clip could be made: the level starts again at once.
                new LevelRetryListener(me).onCompletion(me.mediaPlayer);
            }
        } else {

            me.preferences = me.getSharedPreferences("Levels", Context.MODE_PRIVATE);
            me.preferencesEditor = me.preferences.edit();

            // The unlock key is two above the level just played: finishing level 1 writes level_3
            // = true into the Levels preferences. commit writes it synchronously before the clip
            // starts.
            me.level = me.level + 2;
            String s = LevelBuilder.builderOf("level_").append(me.level).toString();

            me.preferencesEditor.putBoolean(s, true);
            me.preferencesEditor.commit();

            try {
                if (me.mediaPlayer != null) {
                    me.mediaPlayer.release();
                    me.mediaPlayer = null;
                }
                // The finish clip matches the language, and when it ends LevelCompleteListener
                // takes over.
                me.mediaPlayer = (me.language == 1) ?
                        MediaPlayer.create(me, R.raw.num_l5) :
                        MediaPlayer.create(me, R.raw.enum_l5);
                me.mediaPlayer.setOnCompletionListener(new LevelCompleteListener(me));
                me.mediaPlayer.start();

            } catch (NullPointerException ne) {
                // No clip could be made: the home screen opens at once.
                new LevelCompleteListener(me).onCompletion(me.mediaPlayer);
            }

        }
    }
}
