/*
 * Saves the language picked on this screen: each button handler sets MainActivity.languageCode
 * (Arabic to 1, English to 2), writes the same value under "language" in the Levels preferences
 * with a synchronous commit, and closes the screen so the caller resumes.
 */
package com.SolleRix.LearnMath;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Language extends AppCompatActivity {

    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language);
    }

    public void English(View v) {
        MainActivity.languageCode = 2;

        SharedPreferences languagePrefs = getSharedPreferences("Levels", MODE_PRIVATE);
        prefsEditor = languagePrefs.edit();
        prefsEditor.putInt("language", 2);
        prefsEditor.commit();

        finish();
    }

    public void Arabic(View v) {
        MainActivity.languageCode = 1;

        SharedPreferences languagePrefs = getSharedPreferences("Levels", MODE_PRIVATE);
        prefsEditor = languagePrefs.edit();
        prefsEditor.putInt("language", 1);
        prefsEditor.commit();

        finish();
    }

}
