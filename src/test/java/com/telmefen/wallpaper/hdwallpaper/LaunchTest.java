/*
 * Launches tamra once with AsyncTask work run inline. It then checks what a first start leaves
 * behind: the defaults seeded into the "announces" preferences, a three-item gallery, the first
 * wallpaper decoded into the main image view, and ad counters that can already be read.
 */
package com.telmefen.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void decodeInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void launchSeedsSettingsAndShowsFirstWallpaper() {
        tamra activity = Robolectric.buildActivity(tamra.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("announces", 0);

        assertEquals("drawable", prefs.getString("sudeep", ""));
        assertEquals(1, prefs.getLong("disneyland", 0));
        assertEquals(0, prefs.getLong("merck", -1));
        // The key is "chairman" followed by the stored "unlawful" string, and its value must lie
        // between 1 and 100 inclusive.
        long draw = prefs.getLong("chairman" + prefs.getString("unlawful", ""), 0);
        assertTrue(draw >= 1 && draw <= 100);

        Gallery gallery = activity.findViewById(R.id.chapel);
        assertEquals(3, gallery.getAdapter().getCount());
        ImageView shown = activity.findViewById(R.id.respects);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The height of 160 and the pixel rgb(200,30,30) together identify the first wallpaper's
        // decoded bitmap.
        assertEquals(160, bitmap.getHeight());
        assertEquals(Color.rgb(200, 30, 30), bitmap.getPixel(5, 5));
        // init has run: the counters' date keys can be built.
        assertEquals(0, AdManager.getShowCount(activity, "slot21"));
    }
}
