/*
 * Resolves the launcher activity through the package manager and requires it to be tamra or a
 * subclass. It then launches that activity with AsyncTask work inline and prints the activity
 * name, the gallery size, names and selected item, the shown bitmap's size and colour, and the
 * three button labels. Nothing is asserted; a failure comes only from an exception.
 */
package com.telmefen.wallpaper.hdwallpaper;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/**
 * The README's start command, not a test: launches the manifest's launcher activity in
 * Robolectric with the bundled settings and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and an empty result throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException when the launcher class is neither tamra nor a
        // subclass of it.
        Class<? extends tamra> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(tamra.class);
        tamra activity = Robolectric.buildActivity(activityClass).setup().get();

        Gallery gallery = activity.findViewById(R.id.chapel);
        String[] names = activity.getResources().getStringArray(R.array.fond);
        System.out.println("Started " + launcher.activityInfo.name);
        System.out.println("Gallery: " + gallery.getAdapter().getCount() + " wallpapers " + Arrays.toString(names)
                + ", selected " + names[gallery.getSelectedItemPosition()]);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.respects)).getDrawable()).getBitmap();
        // Masking with 0xffffff drops alpha, so the colour prints as six hex digits; for example,
        // opaque rgb(200,30,30) prints #c81e1e.
        System.out.printf("Wallpaper shown: %dx%d, colour #%06x%n", shown.getWidth(), shown.getHeight(), shown.getPixel(0, 0) & 0xffffff);
        System.out.println("Buttons: " + ((Button) activity.findViewById(R.id.prayers)).getText() + ", "
                + ((Button) activity.findViewById(R.id.exporter)).getText() + ", "
                + ((Button) activity.findViewById(R.id.sciences)).getText());
    }
}
