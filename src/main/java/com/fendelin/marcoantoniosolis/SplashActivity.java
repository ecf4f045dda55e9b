package com.fendelin.marcoantoniosolis;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts ad preloading, then opens PrefActivity after 5 seconds and closes itself.
 */
public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdsAdmbActivity.AdsLoadNSave(this);

        /* Thread to start PrefActivity
         * and close this Splash-Screen after 5 seconds.*/
        Thread SplashThread = new Thread () {
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    // continue to the next screen
                } finally {
                    // A splash that was left, or rotated into a new one, opens nothing.
                    if (!isFinishing() && !isChangingConfigurations()) {
                        Intent intent = new Intent(getApplicationContext(), PrefActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        SplashThread.start();
    }
}
