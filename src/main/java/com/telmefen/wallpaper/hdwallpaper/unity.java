/*
 * Builds a screen in code with one text view centred in a full-size relative layout, showing the
 * "liquor" string from the "announces" preferences, or empty text when that key is absent. The
 * text view is the layout's only child, which tests rely on when reading the confirmation.
 */
package com.telmefen.wallpaper.hdwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Confirmation screen: shows the "liquor" text that recordSetAndOpen or recordSaveAndOpen stored
 * just before starting it, centred as folder shows its text.
 */
public class unity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        TextView tv = new TextView(this);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The text is read once at creation, so a later change to the preference does not update a
        // screen already shown.
        tv.setText(getSharedPreferences("announces", 0).getString("liquor", ""));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(tv, textParams);
        setContentView(layout);
    }
}
