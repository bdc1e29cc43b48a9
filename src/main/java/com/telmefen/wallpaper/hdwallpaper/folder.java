/*
 * Shows a full-screen activity with one white text message centred in it, taken from the launching
 * intent's extras. When a positive timeout is given, it closes itself after that delay with
 * RESULT_OK. The returned intent holds an empty string under a key read from private preferences.
 * The timer is created in onCreate and cancelled in onDestroy so it does not outlive the activity.
 */
package com.telmefen.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class folder extends Activity {
    SharedPreferences prefs;
    String resultKey;
    /**
     * Zero or negative means the activity never closes itself.
     */
    long timeoutMillis;
    String message;
    Bundle extras;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        if (extras == null) {
            timeoutMillis = 0;
            message = "";
        } else {
            // getLong yields 0 when the key is absent, which turns the timer off.
            timeoutMillis = extras.getLong("gently");
            message = extras.getString("disease");
        }

        prefs = getSharedPreferences("announces", Context.MODE_PRIVATE);
        // Defaults to an empty key when the preference was never stored.
        resultKey = prefs.getString("fairies", "");
        // Copy the stored "cnet" value over to "vibhas"
        prefs.edit().putString("vibhas", prefs.getString("cnet", "")).apply();

        // Must run before setContentView below, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);
        TextView tv = new TextView(this);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(tv, textParams);
        setContentView(layout);

        if (timeoutMillis > 0) {
            // Interval equals total, so onTick does nothing useful and onFinish fires once, for
            // example after 3000 ms when timeoutMillis is 3000.
            timer = new CountDownTimer(timeoutMillis, timeoutMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();

                    returnIntent.putExtra(resultKey, "");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no positive timeout was passed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
