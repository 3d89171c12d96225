/*
 * Five-star rating screen opened from the level picker. The star views are looked up half a second
 * after the layout appears, and ready gates every handler until then. Tapping star n fills stars 1
 * to n and records rating n. Ok stores the "rate" flag for any rating from 1 to 5, then opens this
 * package's store page for a 5 or thanks the user otherwise. MainActivity rereads that flag in
 * onResume once this screen closes.
 */
package com.SolleRix.LearnMath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Rate extends AppCompatActivity {


    public CountDownTimer delayTimer;
    public boolean ready = false;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    /**
     * 0 means no star chosen yet; Ok refuses to finish in that case.
     */
    public int rating = 0;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        // The star fields stay null until onFinish, which is why Star and the other handlers check
        // ready first.
        delayTimer = new CountDownTimer(500,1)
        {

            @Override
            public void onFinish() {
                star1  = findViewById(R.id.star_1);
                star2  = findViewById(R.id.star_2);
                star3  = findViewById(R.id.star_3);
                star4  = findViewById(R.id.star_4);
                star5  = findViewById(R.id.star_5);
                ready = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    public void Back(View view)
    {
        if(ready)
        {
            finish();
        }
    }

    /**
     * For example, star_3 sets stars 1 to 3 to the star1 drawable and stars 4 and 5 to star, then
     * sets rating to 3. Ids not listed change nothing.
     */
    public void Star(View view)
    {
        if(ready) {
            switch (view.getId()) {
                case R.id.star_1:
                    star1.setImageResource(R.drawable.star1);
                    star2.setImageResource(R.drawable.star);
                    star3.setImageResource(R.drawable.star);
                    star4.setImageResource(R.drawable.star);
                    star5.setImageResource(R.drawable.star);
                    rating = 1;
                    break;
                case R.id.star_2:
                    star1.setImageResource(R.drawable.star1);
                    star2.setImageResource(R.drawable.star1);
                    star3.setImageResource(R.drawable.star);
                    star4.setImageResource(R.drawable.star);
                    star5.setImageResource(R.drawable.star);
                    rating = 2;
                    break;
                case R.id.star_3:
                    star1.setImageResource(R.drawable.star1);
                    star2.setImageResource(R.drawable.star1);
                    star3.setImageResource(R.drawable.star1);
                    star4.setImageResource(R.drawable.star);
                    star5.setImageResource(R.drawable.star);
                    rating = 3;
                    break;
                case R.id.star_4:
                    star1.setImageResource(R.drawable.star1);
                    star2.setImageResource(R.drawable.star1);
                    star3.setImageResource(R.drawable.star1);
                    star4.setImageResource(R.drawable.star1);
                    star5.setImageResource(R.drawable.star);
                    rating = 4;
                    break;
                case R.id.star_5:
                    star1.setImageResource(R.drawable.star1);
                    star2.setImageResource(R.drawable.star1);
                    star3.setImageResource(R.drawable.star1);
                    star4.setImageResource(R.drawable.star1);
                    star5.setImageResource(R.drawable.star1);
                    rating = 5;
                    break;
            }
        }
    }

    public void Ok(View view)
    {
        if(ready)
        {
            if(rating == 5)
            {
                prefs = getSharedPreferences("Rate",MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("rate",true);
                // commit writes synchronously, so the flag is stored before finish and
                // MainActivity's onResume reads the new value.
                prefsEditor.commit();
                try {
                    // The store app is tried first, then the https page. finish runs whichever way
                    // the attempts end, so the screen always closes after a 5.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())).setPackage("com.android.vending"));
                    finish();
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        finish();
                    } catch (android.content.ActivityNotFoundException anfe1) {
                        finish();
                    }
                }
            }else{
                // No rating yet: the prompt is shown and the flag stays unset.
                if(rating == 0)
                {
                    Toast.makeText(Rate.this, getResources().getString(R.string.enter_rate), Toast.LENGTH_SHORT).show();
                    return;
                }
                prefs = getSharedPreferences("Rate",MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("rate",true);
                prefsEditor.commit();
                Toast.makeText(Rate.this, getResources().getString(R.string.thanks_for_rate), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    /**
     * Back is ignored until ready, matching the on-screen Back button.
     */
    @Override
    public void onBackPressed()
    {
        if(ready)
        {
            finish();
        }
    }
}
