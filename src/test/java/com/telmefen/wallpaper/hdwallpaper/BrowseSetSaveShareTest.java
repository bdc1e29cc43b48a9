/*
 * Drives tamra under Robolectric through browsing, setting, saving and sharing wallpapers. Results
 * are checked by the bitmap shown, the system wallpaper, files in Downloads, the share intent,
 * counters in the "announces" preferences and the text of the unity confirmation screen. Each test
 * starts from launch(), which makes AsyncTask work run inline and sets the activity up. Helpers
 * then select gallery items, read the shown pixel and answer storage permission requests. Colours
 * identify wallpapers: positions 1 and 2 are green and blue, and with nothing selected the save
 * writes "red".
 */
package com.telmefen.wallpaper.hdwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseSetSaveShareTest {
    /**
     * These are the pixel colours expected from the wallpapers at gallery positions 1 and 2, so
     * checking one pixel identifies which image was decoded.
     */
    private static final int GREEN = Color.rgb(30, 160, 60);
    private static final int BLUE = Color.rgb(30, 70, 200);

    private tamra activity;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        // Runs AsyncTask work on the calling thread, so a decode finishes before the next
        // assertion; a test that must reorder tasks overrides this again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(tamra.class).setup().get();
        prefs = activity.getSharedPreferences("announces", 0);
    }

    private int shownColour() {
        // Reads pixel (5,5) of the main image view's bitmap, which requires the view to hold a
        // BitmapDrawable; anything else throws ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.respects)).getDrawable()).getBitmap();
        return shown.getPixel(5, 5);
    }

    private void select(int position) {
        ((Gallery) activity.findViewById(R.id.chapel)).setSelection(position);
        // The selection callback and the posted decode results are delivered through the main
        // looper, so idling it makes the new image visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String confirmationText() {
        // Consumes the next started intent, so each start can be read only once; building unity
        // from that intent lets it read the text tamra stored.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(unity.class.getName(), next.getComponent().getClassName());
        unity screen = Robolectric.buildActivity(unity.class, next).setup().get();
        // The content frame's first child is unity's relative layout, and that layout's first
        // child is the text view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    private File savedFile(String name) {
        // Rebuilds the saved file's name, for example wallpaper "red" becomes HD_red_wallpaper.png
        // in the public Downloads folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HD_" + name + "_wallpaper.png");
    }

    private byte[] resourceBytes(int resId) throws Exception {
        // Returns the drawable resource's raw bytes, so the comparison shows the save copies the
        // resource byte for byte rather than re-encoding a bitmap.
        try (InputStream in = activity.getResources().openRawResource(resId)) {
            return in.readAllBytes();
        }
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void answerPermissionRequest(int result) {
        // Answers the most recent request; the assertion ties it to the storage permission, and
        // every requested permission gets the same result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The result goes straight to the activity's callback, then the looper idles so any work
        // the callback posts runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsingDecodesTheSelectedWallpaper() {
        select(1);
        assertEquals(GREEN, shownColour());
    }

    @Test
    public void aNewSelectionCancelsTheDecodeStillRunning() {
        List<Runnable> pending = new ArrayList<>();
        // Queues decode tasks instead of running them, so the test controls the order in which
        // they finish.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        select(1);
        select(2);
        // The older decode finishes last, yet only the latest selection is shown.
        for (int i = pending.size() - 1; i >= 0; i--) pending.get(i).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BLUE, shownColour());
    }

    @Test
    public void setMakesTheSelectedWallpaperTheDeviceWallpaper() {
        select(1);
        activity.findViewById(R.id.prayers).performClick();

        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag, so its
        // pixel shows which wallpaper was applied.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(GREEN, wallpaper.getPixel(5, 5));
        // One set raises both "merck" and "mammalian" from their default of 0 to 1.
        assertEquals(1, prefs.getLong("merck", 0));
        assertEquals(1, prefs.getLong("mammalian", 0));
        assertEquals("Wallpaper set", confirmationText());
    }

    @Test
    public void saveCopiesTheWallpaperBytesOnceIntoDownloads() throws Exception {
        grantStorage();
        // Two clicks with storage already granted: the file holds the resource bytes exactly once,
        // while "connor" and "dismiss" count both saves as 2.
        activity.findViewById(R.id.exporter).performClick();
        activity.findViewById(R.id.exporter).performClick();

        assertArrayEquals(resourceBytes(R.drawable.red), Files.readAllBytes(savedFile("red").toPath()));
        assertEquals(2, prefs.getLong("connor", 0));
        assertEquals(2, prefs.getLong("dismiss", 0));
        assertEquals("Saved in Downloads as HD_red_wallpaper.png", confirmationText());
    }

    @Test
    public void saveAsksForPermissionAndResumesOnlyOnGrant() throws Exception {
        select(2);
        activity.findViewById(R.id.exporter).performClick();
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertFalse(savedFile("blue").exists());
        assertEquals(0, prefs.getLong("connor", 0));

        // There is no second click: granting the same request must resume the pending save of the
        // blue wallpaper at position 2.
        grantStorage();
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(resourceBytes(R.drawable.blue), Files.readAllBytes(savedFile("blue").toPath()));
    }

    @Test
    public void shareSendsThePngThroughTheFileProviderAfterTheGrant() {
        // Share is clicked before storage is granted, so the chooser is expected only after the
        // grant is answered.
        activity.findViewById(R.id.sciences).performClick();
        grantStorage();
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority must be the package name, and the same URI must serve as both the
        // stream extra and the intent data.
        assertEquals("com.telmefen.wallpaper.hdwallpaper", uri.getAuthority());
        assertEquals(uri, send.getData());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared copy sits in cache/images as image_wallpaper.png; a non-empty file shows the
        // PNG was written before the chooser started.
        File shared = new File(new File(activity.getCacheDir(), "images"), "image_wallpaper.png");
        assertTrue(shared.length() > 0);
    }
}
