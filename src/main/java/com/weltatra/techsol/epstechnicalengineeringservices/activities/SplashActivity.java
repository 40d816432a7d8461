/*
 * Shows a full-screen splash with the app's version for four seconds, then opens MainActivity in a
 * fresh task. onCreate fills the version label, hides the system bars and posts a delayed
 * Runnable. A back press or destruction of the activity removes that Runnable, so the main screen
 * does not open afterwards.
 */
package com.weltatra.techsol.epstechnicalengineeringservices.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.R;

public class SplashActivity extends Activity {

    // Splash screen timer
    private static final long SPLASH_DISPLAY_LENGTH = 4000;
    /**
     * Kept as fields so that onBackPressed and onDestroy can remove the same pending Runnable that
     * was posted.
     */
    Handler handler;
    Runnable myRunnable;
    TextView tvVersion;
    private static final int REQUEST_PERMS = 100;
    /**
     * This permission list is never requested.
     */
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        hideSystemUI();
        setUpSplashTimer();
    }

    private void initViews() {
        tvVersion = findViewById(R.id.tvVersion);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The label shows the version name after a "v " prefix. If the package lookup fails,
            // the label keeps its layout text.
            tvVersion.setText("v " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
// Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge. The LAYOUT flags
        // place content behind the bars, so it does not shift when they appear.
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void setUpSplashTimer() {
        handler = new Handler();
        myRunnable = new Runnable() {
            @Override
            public void run() {
                startNextActivity();
            }
        };

        handler.postDelayed(myRunnable, SPLASH_DISPLAY_LENGTH);
    }


    private void startNextActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        // The application context is not an activity, so NEW_TASK is needed to start from it.
        // CLEAR_TASK removes the splash from the stack, so Back in MainActivity does not return
        // here.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(mainIntent);
    }

    @Override
    public void onBackPressed() {
        // A back press during the wait cancels the pending start, so leaving the splash does not
        // open the main screen.
        handler.removeCallbacks(myRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash (rotated, or closed) cancels its pending start, so MainActivity opens
        // once and the old activity is released.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
}
