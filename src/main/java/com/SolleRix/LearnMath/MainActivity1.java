/*
 * Start menu with two destinations: this app's level picker and a separate app launched by package
 * name. Taps are ignored for the first second and after a launch. The launched flag lets onResume
 * accept taps again on return. If the other package yields no launch intent, a dialog offers its
 * store listing, trying the store app first and then the web page.
 */
package com.SolleRix.LearnMath;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity1 extends AppCompatActivity {

    /**
     * Set just before any launch, so onResume re-enables taps only after a launch.
     */
    public boolean launched = false;
    public CountDownTimer delayTimer;
    public boolean navEnabled = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main1);

            // Only onFinish matters: taps count from one second after the layout appears.
            delayTimer = new CountDownTimer(1000,1)
            {

                @Override
                public void onFinish() {
                    navEnabled = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
    }

    /**
     * Clearing navEnabled before startActivity stops a double tap from opening two level pickers.
     */
    public void LearnMath(View view)
    {
        if(navEnabled) {
            navEnabled = false;
            launched = true;
            startActivity(new Intent(MainActivity1.this, MainActivity.class));
        }
    }
    public void LearnReadAndWrite(View view)
    {
        if(navEnabled) {
            try {
                // Returns null when the package is not installed or has no launcher activity; that
                // case shows the dialog and leaves taps enabled.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.SolleRix.LearnReadAndWrite");
                if (intent != null) {
                    launched = true;
                    navEnabled = false;
                    startActivity(intent);
                } else {
                    showDownloadDialog();
                }
            } catch (android.content.ActivityNotFoundException anfe1) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(launched)
        {
            launched = false;
            navEnabled = true;
        }
    }
    /**
     * The isFinishing check, along with catching BadTokenException, keeps the dialog from being
     * shown on a window that is closing.
     */
    public final void showDownloadDialog()
    {
        if(!isFinishing()) {
            try {
                final Dialog dialog = new Dialog(MainActivity1.this, R.style.dialogStyle);
                dialog.setContentView(R.layout.dialog2);

                // Only the layout's own background shows.
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                dialog.setCanceledOnTouchOutside(false);

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                TextView txt = dialog.findViewById(R.id.dialog_msg);
                Button no_btn = dialog.findViewById(R.id.No);
                Button yes_btn = dialog.findViewById(R.id.Yes);
                yes_btn.setText("تحميل");
                // The dialog keeps only the Yes button, relabelled, and cannot be closed by
                // touching outside it.
                no_btn.setVisibility(View.GONE);
                txt.setText("لم يتم تحميل الحزم بعد قم بتحميل حزم تعليم القراءة والكتابة للاطفال حت تتمكن من الوصل اليها.");

                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e) {

                            }

                        }
                        try {
                            // setPackage limits the intent to the com.android.vending app. If no
                            // activity handles it, the https page is tried next, and if that also
                            // fails a toast is shown.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.SolleRix.LearnReadAndWrite")).setPackage("com.android.vending"));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.SolleRix.LearnReadAndWrite")));
                            } catch (android.content.ActivityNotFoundException anfe1) {
                                Toast.makeText(MainActivity1.this, "يجب تحميل جوجل بلاي اولا.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                dialog.show();
            }catch(WindowManager.BadTokenException e) {
            }
        }
    }

}
