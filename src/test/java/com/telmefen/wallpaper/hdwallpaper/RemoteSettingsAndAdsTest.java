/*
 * Tests how tamra chooses its settings from the database node or the "compassion"/"counselors"
 * cache. It also tests how those settings drive the launch ad (slot21), the preloaded ad (slot22),
 * the folder delay screen and AdManager's counters. Each test writes the node with remote() or
 * seeds the cache with cache(), then launches. The ad libraries log "shown <unit>" under their own
 * tag, and shown() reads those lines back to see what was displayed. After each test the node is
 * removed so the next one starts without remote settings. Ad strings follow PlacementSettings'
 * eight comma-separated fields.
 */
package com.telmefen.wallpaper.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The remote settings sync, tester mode, the two ads, the delay screen, counters. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsAndAdsTest {
    /** The database node: the "tokyo" and "acta" settings. */
    private static final DatabaseReference NODE = FirebaseDatabase.getInstance().getReference("wallpapers/hd");
    /**
     * Used as the node count and as the config's shubhranshu and argued; offline, a cached count
     * below this value is not used.
     */
    private static final int THRESHOLD = 100;

    private ActivityController<tamra> controller;
    private tamra activity;

    @Before
    public void decodeInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void removeNode() {
        // Setting null removes the node, so a later readNode returns null and the next test's
        // launch finds no remote settings.
        NODE.setValue(null);
    }

    private static RemoteConfig config(String astra, String inclusive21, String inclusive22) {
        RemoteConfig config = new RemoteConfig();
        config.shubhranshu = THRESHOLD;
        // The first ad while browsing comes after five bound items, the next only after many more.
        config.argued = THRESHOLD;
        config.astra = astra;
        config.inclusive21 = inclusive21;
        config.inclusive22 = inclusive22;
        return config;
    }

    /**
     * tamra compares awesome with the cached "counselors" value: equal counts keep the cache, and
     * a different count fetches the whole node.
     */
    private static void remote(long awesome, RemoteConfig config) {
        ConfigNode node = new ConfigNode();
        node.awesome = awesome;
        node.artwork = config;
        NODE.setValue(node);
    }

    private static void ads(String inclusive21, String inclusive22) {
        // Count 5 with astra "user" means normal mode, so the two ad strings take effect; "tester"
        // would set up no ad.
        remote(5, config("user", inclusive21, inclusive22));
    }

    private void cache(long count, RemoteConfig config) {
        // commit writes synchronously, so the cache is in place before launch reads it.
        prefs().edit()
                .putString("compassion", new Gson().toJson(config)).putLong("counselors", count).commit();
    }

    private void launch() {
        // setup runs create, start and resume, so settings sync and ad set-up happen before this
        // returns; a second call starts another activity against the same preferences and static
        // ad state.
        controller = Robolectric.buildActivity(tamra.class).setup();
        activity = controller.get();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("announces", 0);
    }

    private static List<String> shown(String tag) {
        List<String> units = new ArrayList<>();
        // ShadowLog keeps entries across launches within one test, so two lines mean two displays.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) units.add(item.msg);
        return units;
    }

    /** Launch binds three gallery items; three selections bind three more, the sixth placing an ad. */
    private void browse() {
        Gallery gallery = activity.findViewById(R.id.chapel);
        for (int position : new int[]{1, 2, 0}) {
            gallery.setSelection(position);
            // Idling after each selection lets that item bind before the next selection is made.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the delay screen that tamra started for a result and hands its result back. */
    private void passDelayScreen(long delay) {
        // tamra starts folder for a result, and the test builds folder from that same intent so it
        // sees the delay tamra passed.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(folder.class.getName(), started.intent.getComponent().getClassName());
        folder screen = Robolectric.buildActivity(folder.class, started.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Your ad starts shortly", ((TextView) layout.getChildAt(0)).getText().toString());
        // Idling half the delay leaves the screen open, and idling the other half lets it finish
        // with RESULT_OK; for example, 1500 ms runs as two 750 ms steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 2));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 2));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the result back to tamra triggers the show; until then no "shown" line is
        // logged.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static ConfigNode readNode() {
        // A one-slot array lets the anonymous listener store its result, because captured locals
        // must be effectively final.
        ConfigNode[] node = new ConfigNode[1];
        NODE.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                node[0] = dataSnapshot.getValue(ConfigNode.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener is delivered through the main looper, so idling fills the slot before
        // returning; null means the node is absent.
        shadowOf(Looper.getMainLooper()).idle();
        return node[0];
    }

    private RemoteConfig cached() {
        // Gson returns null for an empty string, so cached() gives null when nothing is cached.
        return new Gson().fromJson(prefs().getString("compassion", ""), RemoteConfig.class);
    }

    // Remote settings

    @Test
    public void withoutRemoteNodeTheDefaultConfigIsWrittenAndUsed() {
        launch();
        // With no node and no cache, launch writes a default node with count THRESHOLD, astra
        // "user" and an empty inclusive21, and caches the same config.
        ConfigNode node = readNode();
        assertEquals(THRESHOLD, node.awesome);
        assertEquals("user", node.artwork.astra);
        assertEquals("", node.artwork.inclusive21);
        assertEquals(THRESHOLD, prefs().getLong("counselors", 0));
        assertEquals("user", cached().astra);
    }

    @Test
    public void aMatchingCountUsesTheCache() {
        // Cache and node both have count 5 but differ in astra; the cached "tester" survives and
        // turns on "strait", so no fetch replaced it.
        cache(5, config("tester", "", ""));
        remote(5, config("user", "", ""));
        launch();
        assertEquals("tester", cached().astra);
        assertTrue(prefs().getBoolean("strait", false));
    }

    @Test
    public void anotherCountFetchesCachesAndUsesTheWholeNode() {
        cache(5, config("user", "", ""));
        // Count 6 differs from the cached 5, so the node is fetched, and both its count and its
        // config replace the cache.
        remote(6, config("tester", "", ""));
        launch();
        assertEquals(6, prefs().getLong("counselors", 0));
        assertEquals("tester", cached().astra);
        assertTrue(prefs().getBoolean("strait", false));
    }

    @Test
    public void withoutNetworkTheCacheIsUsedOnlyOnceItsCountReachesTheThreshold() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network: a cached count of 99 is not used and "strait" stays unset;
        // at 100 the cache is used, and the null node shows nothing was written.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cache(THRESHOLD - 1, config("tester", "", ""));
        launch();
        assertFalse(prefs().getBoolean("strait", true));

        cache(THRESHOLD, config("tester", "", ""));
        launch();
        assertTrue(prefs().getBoolean("strait", false));
        assertNull(readNode());
    }

    // Tester mode

    @Test
    public void testerModeTurnsOnErrorToastsAndSetsUpNoAd() {
        // Valid eight-field strings are given yet no ad loads, so tester mode alone turns the ads
        // off.
        remote(5, config("tester", "10,10,0,1,101,admob,unit-tester,0", "10,10,0,1,101,admob,unit-tester,0"));
        launch();
        assertTrue(prefs().getBoolean("strait", false));
        assertTrue(shown("AdMob").isEmpty());
        assertFalse(AdManager.isAdReady(activity));
    }

    // Launch ad

    @Test
    public void launchAdFromAdMobShowsAfterTheDelayScreen() {
        // The network is given as "AdMob" in mixed case, and a delay of 1500 routes the launch ad
        // through folder before it shows and counts once for slot21.
        ads("10,10,0,1,101,AdMob,unit-launch,1500", "");
        launch();
        assertTrue(shown("AdMob").isEmpty());
        passDelayScreen(1500);
        assertEquals(List.of("shown unit-launch"), shown("AdMob"));
        assertEquals(1, AdManager.getShowCount(activity, "slot21"));
    }

    @Test
    public void launchAdFromFacebookShowsOnceLoaded() {
        // With delay 0 no delay screen starts, and the ad shows as soon as its load is delivered
        // during setup.
        ads("10,10,0,1,101,facebook,fb-launch,0", "");
        launch();
        assertEquals(List.of("shown fb-launch"), shown("FacebookAds"));
    }

    @Test
    public void launchAdFromUnityShowsThePlacementOfItsAdUnitAndCountsItsFinish() {
        // The whole ad unit string is logged, and the ad's finish counts as a click both for
        // slot21 and for total.
        ads("10,10,0,1,101,unity,game1#launch1,0", "");
        launch();
        assertEquals(List.of("shown game1#launch1"), shown("UnityAds"));
        assertEquals(1, AdManager.getClickCount(activity, "slot21"));
        assertEquals(1, AdManager.getClickCount(activity, "total"));
    }

    @Test
    public void aUnityLaunchAdWhosePlacementIsAlreadyReadyShowsToo() {
        ads("10,10,0,1,101,unity,game3#launch3,0", "");
        launch();
        // The second launch finds the placement already ready from the first and still shows it,
        // which gives two log lines.
        launch();
        assertEquals(List.of("shown game3#launch3", "shown game3#launch3"), shown("UnityAds"));
    }

    @Test
    public void anEmptyOrShortConfigStringSetsUpNoAd() {
        // The launch string has seven fields and the preloaded one has two, both fewer than the
        // eight required, so neither ad loads.
        ads("10,10,0,1,101,admob,unit-short", "10,10");
        launch();
        assertTrue(shown("AdMob").isEmpty());
        assertFalse(AdManager.isAdReady(activity));
    }

    // Preloaded ad

    @Test
    public void preloadedAdShowsWhileBrowsingThroughTheDelayScreen() {
        ads("", "10,10,0,1,101,admob,unit-browse,800");
        launch();
        assertTrue(AdManager.isAdReady(activity));
        browse();
        passDelayScreen(800);
        assertEquals(List.of("shown unit-browse"), shown("AdMob"));
        assertEquals(1, AdManager.getShowCount(activity, "slot22"));
        assertEquals(1, AdManager.getShowCount(activity, "total"));
    }

    @Test
    public void aResumeReloadsThePreloadedAdOnlyWhenNoneWaits() {
        ads("", "10,10,0,1,101,admob,unit-resume,0");
        launch();
        // Keeps the loaded interstitial object so identity can be compared after the resumes.
        Object waiting = AdManager.admobInterstitial;
        // A resume while this ad still waits for display keeps the same object.
        controller.pause().resume();
        assertSame(waiting, AdManager.admobInterstitial);

        browse();
        assertEquals(List.of("shown unit-resume"), shown("AdMob"));
        // After browsing shows and uses up the ad, a resume loads a new one, which is ready once
        // the looper delivers the load.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(waiting, AdManager.admobInterstitial);
        assertTrue(AdManager.isAdReady(activity));
    }

    @Test
    public void aPreloadedUnityAdCountsItsFinishUnderItsOwnPlacement() {
        ads("", "10,10,0,1,101,unity,game2#browse2,0");
        launch();
        browse();
        assertEquals(List.of("shown game2#browse2"), shown("UnityAds"));
        // The finish counts only under slot22, and slot21 stays at 0.
        assertEquals(1, AdManager.getClickCount(activity, "slot22"));
        assertEquals(0, AdManager.getClickCount(activity, "slot21"));
    }

    // Delay screen

    @Test
    public void theDelayScreenStaysWithoutADelay() {
        // Started without an intent carrying a delay, folder stays open even after an hour of idle
        // time.
        folder screen = Robolectric.buildActivity(folder.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertFalse(screen.isFinishing());
    }

    // Counters and caps

    @Test
    public void aReachedShowCapStopsFurtherAds() {
        // maxShowsPerDay is 1, so the first launch shows the ad and the second finds the cap
        // reached.
        ads("1,10,0,1,101,admob,unit-cap,0", "");
        launch();
        launch();
        assertEquals(List.of("shown unit-cap"), shown("AdMob"));
        assertEquals(1, AdManager.getShowCount(activity, "slot21"));
    }

    @Test
    public void shouldShowPassesOnlyEveryNthRequestAfterStartAfter() {
        launch();
        List<Boolean> answers = new ArrayList<>();
        // Six calls on key "nth" with arguments 2, 3 and 1 pass only the third and sixth; a later
        // call with 0, 1 and 0 is refused.
        for (int request = 0; request < 6; request++) answers.add(AdManager.shouldShow(activity, "nth", 2L, 3L, 1L));
        assertEquals(List.of(false, false, true, false, false, true), answers);
        assertFalse(AdManager.shouldShow(activity, "nth", 0L, 1L, 0L));
    }

    // Clean-up

    @Test
    public void destroyingTamraReleasesTheLoadedAds() {
        ads("", "10,10,0,1,101,facebook,fb-preload,0");
        launch();
        assertTrue(AdManager.isAdReady(activity));
        // Destroying the activity releases the loaded Facebook ad, so isAdReady turns false.
        controller.pause().stop().destroy();
        assertFalse(AdManager.isAdReady(activity));
    }
}
