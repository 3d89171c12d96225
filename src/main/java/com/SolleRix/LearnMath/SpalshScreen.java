/*
 * Splash screen shown for two seconds, then replaced by MainActivity1; finish removes it so Back
 * does not return to it.
 */
package com.SolleRix.LearnMath;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

public class SpalshScreen extends AppCompatActivity {
    public CountDownTimer delayTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalsh_screen);
        // The 1 ms tick does nothing; only onFinish acts, after 2000 ms.
        delayTimer = new CountDownTimer(2000,1)
        {

            @Override
            public void onFinish() {
                startActivity(new Intent(SpalshScreen.this,MainActivity1.class));
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        delayTimer.start();
    }

    @Override
    public void onDestroy() {
        // A splash closed or rebuilt before the two seconds end opens nothing.
        delayTimer.cancel();
        super.onDestroy();
    }
}
