/*
 * Manages interstitial ads from AdMob, Facebook Audience Network and Unity Ads, picking one by
 * comparing the lowercased name given to setAdNetwork with network names that init reads from the
 * "announces" preferences. There are two load paths: loadInterstitial shows its ad as soon as it
 * is ready through showAdAfterLoad, while loadInterstitialWithPlacement only preloads and waits
 * for isAdReady and showAd. Both show paths bump per-day counters and either show at once or open
 * the folder activity as a delay screen, ending in showLoadedAd directly or via onActivityResult.
 * All state is static and shared, so init and setAdNetwork must run before any load, and the
 * latest load call decides which activity and placement later callbacks use.
 */
package com.telmefen.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so the process holds at most one auto-shown and one preloaded ad per
 * network, and no instance is ever needed.
 */
public class AdManager {

    /**
     * Context for toasts raised while loading, set to the activity passed to either load method.
     */
    private static Context context;
    /**
     * Activity of the most recent load call; showAd and isAdReady compare its class name with the
     * caller's, and the show paths and listeners use it directly.
     */
    private static Activity adActivity;
    /**
     * Activity that last called showAd; on that path it launches the delay screen.
     */
    private static Activity launcher;
    /**
     * Application context of the activity that last called showAd, used for toasts in isAdReady,
     * showAd and showLoadedAd.
     */
    private static Context appContext;
    /**
     * Placement of the latest loadInterstitial call; click counters of auto-shown ads are keyed by
     * its value at click time, not at load time.
     */
    public static String adPlacement;
    /**
     * Placement of the latest loadInterstitialWithPlacement call, used the same way for clicks on
     * preloaded ads.
     */
    public static String adPlacementName;
    public static String lastPlacement;
    /**
     * Placement under which the last show was counted, set by showAd and showAdAfterLoad.
     */
    public static String placementKey;
    /**
     * True after showAdAfterLoad and false after showAd; showLoadedAd uses it to choose between
     * the ad from loadInterstitial and the preloaded one.
     */
    private static boolean autoShow;
    /**
     * Game and placement ids parsed from the last Unity unit given to loadInterstitial; the Alt
     * pair below holds the ones from loadInterstitialWithPlacement.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";
    /**
     * Lowercased name from setAdNetwork; while it is null, the load, ready and show methods throw
     * inside their try blocks and only log or toast.
     */
    private static String adNetwork;
    /**
     * Number of load calls since init; isAdReady reports false while it is 0.
     */
    private static int loadCount;
    /**
     * Text appended to logged load errors, read by init.
     */
    private static String errorSuffix;

    /**
     * Fallback text parsed as requestCode when no "daycare" value is stored.
     */
    private static String remixPref;
    /**
     * Names matched against adNetwork; this one also marks init as done, since getString with an
     * empty default leaves it non-null.
     */
    private static String facebookNetwork;
    private static String admobNetwork;
    private static String unityNetwork;
    /**
     * Removed from the yyyy-mm-dd text of java.sql.Date to build per-day counter keys.
     */
    private static String dateDash;
    private static AdRequest adRequest;

    /**
     * AdMob ad created by loadInterstitial and shown when autoShow is true; admobInterstitial
     * below is the preloaded one from loadInterstitialWithPlacement.
     */
    private static com.google.android.gms.ads.InterstitialAd admobAd;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Facebook ad preloaded by loadInterstitialWithPlacement; facebookInterstitial below belongs
     * to loadInterstitial.
     */
    private static InterstitialAd facebookAd;
    private static InterstitialAd facebookInterstitial;

    /**
     * The "announces" preferences, reassigned by nearly every method; listeners and showLoadedAd
     * read whichever instance was stored last.
     */
    private static SharedPreferences prefs;

    /**
     * Request code for the delay screen, parsed once by init; onActivityResult reacts only to
     * results carrying it.
     */
    private static int requestCode;
    private static String empty;

    /**
     * The name is lowercased but the stored names are compared as they are, so a stored name only
     * matches when it is saved in lowercase. A null name throws here.
     */
    public static void setAdNetwork( String ad ) {

        adNetwork = ad.toLowerCase();

    }

    // Reads the network names and settings stored in the preferences, only once
    public static void init( final Activity activity ) {

        // getString with an empty default never returns null, so after the first call this guard
        // skips every later one and the values stay cached for the process.
        if( facebookNetwork == null ){

            prefs = activity.getSharedPreferences( "announces", 0 );

            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString( "unlike", empty );
            remixPref = prefs.getString( "remix", empty );
            facebookNetwork = prefs.getString( "follow", empty );
            admobNetwork = prefs.getString( "lola", empty );
            unityNetwork = prefs.getString( "mahaj", empty );
            // The stored "daycare" text, or remixPref when absent, must be a decimal integer;
            // otherwise parseInt throws out of init.
            requestCode = Integer.parseInt( prefs.getString( "daycare", remixPref ) );
            dateDash = "-";

        }

    }

    /**
     * Reads today's show counter for a placement, the one showAd and showAdAfterLoad increment.
     * The key joins "outlaw", the date as yyyymmdd and the placement, so each new day starts at 0.
     * init must have run first, because dateDash and empty are set there.
     */
    public static long getShowCount( Activity activity, String placement ) {

        String key = "outlaw" + new Date( System.currentTimeMillis() ).toString().replace( dateDash, empty ) + placement;

        prefs = activity.getSharedPreferences( "announces", 0 );
        return prefs.getLong( key, 0 );

    }

    /**
     * Reads today's click counter for a placement, built like the show key but with "church"; the
     * ad listeners increment it.
     */
    public static long getClickCount( Activity activity, String placement ) {

        String key = "church" + new Date( System.currentTimeMillis() ).toString().replace( dateDash, empty ) + placement;

        prefs = activity.getSharedPreferences( "announces", 0 );
        return prefs.getLong( key, 0 );

    }

    // Increments the request counter of the placement and decides whether this request gets an ad
    public static Boolean shouldShow( Activity activity, String placement, Long startAfter, Long eachNth, Long maxPerDay ) {

        prefs = activity.getSharedPreferences( "announces", 0 );

        SharedPreferences.Editor editor = prefs.edit();
        // This request counter has no date part, so it keeps growing across days, and it is bumped
        // even when the answer is false.
        String countkey = "sabarinathan" + placement;
        Long offset = prefs.getLong( countkey, 0 ) + 1;
        editor.putLong( countkey, offset );
        editor.apply();

        prefs = activity.getSharedPreferences( "announces", 0 );

        // Read under a key with no date part and compared with maxPerDay.
        Long count = prefs.getLong( "chairman" + placement, 0 );
        // Example with startAfter 2 and eachNth 3: requests 1 and 2 fail the first test, request 3
        // gives shifted 0 and passes, 4 and 5 give 1 and 2 and fail, and 6 gives 3 and passes. An
        // eachNth of 0 makes the remainder throw ArithmeticException, and a null argument throws
        // when unboxed.
        Long shifted = offset - startAfter - 1;

        if( offset > startAfter && shifted % eachNth == 0 && count < maxPerDay ){

            return true;

        }

        return false;

    }

    /**
     * Loads an interstitial and, once it is ready, shows it through showAdAfterLoad. It uses admobAd,
     * facebookInterstitial and unityPlacement, so it never disturbs an ad preloaded by
     * loadInterstitialWithPlacement.
     */
    public static void loadInterstitial( String adUnit, final Activity activity, final Long showAfter, final String placement ) {

        prefs = activity.getSharedPreferences( "announces", 0 );

        try {

            // These statics point every later listener, show and readiness check at this call's
            // activity and placement, replacing those of any earlier load.
            adActivity = activity;
            context = activity;
            adPlacement = placement;
            lastPlacement = placement;

            loadCount++;

            // A null adNetwork lands in the catch below; a name matching none of the three
            // networks does nothing on this path.
            if( adNetwork.equals( admobNetwork ) ){

                admobAd = new com.google.android.gms.ads.InterstitialAd( activity );
                admobAd.setAdUnitId( adUnit );
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener( new AdListener() {

                    @Override
                    public void onAdLoaded() {

                        // Checks the static field, so a show arriving after destroyAd cleared
                        // admobAd is skipped.
                        if( admobAd != null ){

                            // showAfter becomes the delay: 0 shows at once, and any other value
                            // first opens the delay screen.
                            showAdAfterLoad( adActivity, showAfter, placement );

                        }

                    }

                    @Override
                    public void onAdFailedToLoad( int error ) {

                        System.out.println( error + errorSuffix );

                        // The "strait" flag turns on error toasts here and elsewhere, and it is
                        // also passed to Unity as the test-mode switch below.
                        if( prefs.getBoolean( "strait", false ) ){

                            Toast.makeText( context, error + errorSuffix, Toast.LENGTH_LONG ).show();

                        }

                    }

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdLeftApplication() {

                        // Leaving the app through the ad counts as a click: today's counter for
                        // adPlacement and the one for the placement name stored under "summarized"
                        // each go up by one.
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = new Date( System.currentTimeMillis() ).toString();

                        String key = "church" + date.replace( dateDash, empty ) + adPlacement;
                        long offset = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, offset );

                        key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                        offset = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, offset );

                        editor.apply(); // apply changes to settings

                        prefs = adActivity.getSharedPreferences( "announces", 0 );

                    }

                    @Override
                    public void onAdOpened() {}

                } );

                admobAd.loadAd( adRequest );

            }else if( adNetwork.equals( facebookNetwork ) ){

                facebookInterstitial = new InterstitialAd( activity, adUnit );

                facebookInterstitial.setAdListener( new InterstitialAdListener() {

                    @Override
                    public void onError( Ad ad, AdError adError ) {

                        System.out.println( adError.getErrorMessage() );

                        if( prefs.getBoolean( "strait", false ) ){

                            Toast.makeText( context, adError.getErrorMessage(), Toast.LENGTH_LONG ).show();

                        }

                    }

                    @Override
                    public void onAdLoaded( Ad ad ) {

                        if( facebookInterstitial != null ){

                            showAdAfterLoad( adActivity, showAfter, placement );

                        }

                    }

                    @Override
                    public void onAdClicked( Ad ad ) {

                        // A Facebook click is counted exactly like an AdMob leave-app event.
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = new Date( System.currentTimeMillis() ).toString();

                        String key = "church" + date.replace( dateDash, empty ) + adPlacement;
                        long offset = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, offset );

                        key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                        offset = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, offset );

                        editor.apply(); // apply changes to settings

                        prefs = adActivity.getSharedPreferences( "announces", 0 );

                    }

                    @Override
                    public void onLoggingImpression( Ad ad ) {}

                    @Override
                    public void onInterstitialDisplayed( Ad ad ) {}

                    @Override
                    public void onInterstitialDismissed( Ad ad ) {}

                } );

                facebookInterstitial.loadAd();

            }else if( adNetwork.equals( unityNetwork ) ){

                // Unity ad units are given as "gameId#placementId"
                String[] unitParts = adUnit.split( "#" );

                // Cleared first, so a malformed unit leaves no ids from an earlier call.
                unityGameId = "";
                unityPlacement = "";

                if( unitParts.length == 2 ){

                    unityGameId = unitParts[0];
                    unityPlacement = unitParts[1];

                    // initialize runs only when the placement is not ready yet. If it is already
                    // ready, it goes straight to showAdAfterLoad.
                    if( !UnityAds.isReady( unityPlacement ) ){

                        // The final argument, the "strait" flag, is Unity's test-mode switch.
                        UnityAds.initialize( adActivity, unityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady( String s ) {

                                // The listener fires for every placement Unity reports ready, so
                                // only the placement parsed above triggers the show.
                                if( s.equals( unityPlacement ) ){

                                    showAdAfterLoad( adActivity, showAfter, placement );

                                }

                            }

                            @Override
                            public void onUnityAdsStart( String s ) {}

                            @Override
                            public void onUnityAdsFinish( String s, UnityAds.FinishState finishState ) {

                                // Completed and errored plays both raise the click counters, per
                                // placement and under "summarized".
                                if( finishState == UnityAds.FinishState.COMPLETED ){

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = new Date( System.currentTimeMillis() ).toString();

                                    String key = "church" + date.replace( dateDash, empty ) + adPlacement;
                                    long offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                                    offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    editor.apply(); // apply changes to settings

                                    prefs = adActivity.getSharedPreferences( "announces", 0 );

                                }else if( finishState == UnityAds.FinishState.SKIPPED ){

                                    // skipped ads are not counted

                                }else if( finishState == UnityAds.FinishState.ERROR ){

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = new Date( System.currentTimeMillis() ).toString();

                                    String key = "church" + date.replace( dateDash, empty ) + adPlacement;
                                    long offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                                    offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    editor.apply(); // apply changes to settings

                                    prefs = adActivity.getSharedPreferences( "announces", 0 );

                                }

                            }

                            @Override
                            public void onUnityAdsError( UnityAds.UnityAdsError unityAdsError, String s ) {

                                System.out.println( s );

                                if( prefs.getBoolean( "strait", false ) ){

                                    Toast.makeText( context, s, Toast.LENGTH_LONG ).show();

                                }

                            }

                        }, prefs.getBoolean( "strait", false ) );

                    }else {

                        // A placement that is already ready is shown without a second initialize.
                        showAdAfterLoad( adActivity, showAfter, placement );

                    }

                }else {

                    if( prefs.getBoolean( "strait", false ) ){

                        // Unit text without exactly one "#" ends here, with nothing loaded.
                        Toast.makeText( context, prefs.getString( "unwilling", empty ), Toast.LENGTH_LONG ).show();

                    }

                }

            }

        }catch( Exception e ){

            // Any exception, including the one from a null adNetwork, is reported the same way and
            // the load is dropped.
            System.out.println( e.getMessage() );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Preloads an interstitial without showing it; a later isAdReady and showAd, with autoShow
     * false, show it through showLoadedAd. It fills admobInterstitial, facebookAd and the Unity
     * Alt ids, but shares adActivity, context, loadCount and prefs with loadInterstitial, so the
     * last load of either kind decides which activity showAd accepts.
     */
    public static void loadInterstitialWithPlacement( String adUnit, final Activity activity, final String placement ) {

        prefs = activity.getSharedPreferences( "announces", 0 );

        try {

            adActivity = activity;
            context = activity;

            // Clicks on the ads loaded here, and Unity finishes, are counted under adPlacementName.
            adPlacementName = placement;
            lastPlacement = placement;
            loadCount++;

            if( adNetwork.equals( admobNetwork ) ){

                admobInterstitial = new com.google.android.gms.ads.InterstitialAd( activity );
                admobInterstitial.setAdUnitId( adUnit );
                adRequest = new AdRequest.Builder().build();

                admobInterstitial.setAdListener( new AdListener() {

                    // Nothing happens on load; readiness is polled through isAdReady.
                    @Override
                    public void onAdLoaded() {}

                    @Override
                    public void onAdFailedToLoad( int error ) {

                        Log.e( "commission", error + errorSuffix );

                        if( prefs.getBoolean( "strait", false ) ){

                            Toast.makeText( context, error + errorSuffix, Toast.LENGTH_LONG ).show();

                        }

                    }

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdLeftApplication() {

                        // Clicks are counted under adPlacementName and the "summarized" placement,
                        // as on the other path.
                        SharedPreferences.Editor editor = prefs.edit();

                        String date = new Date( System.currentTimeMillis() ).toString();

                        String key = "church" + date.replace( dateDash, empty ) + adPlacementName;
                        long otherCount = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, otherCount );

                        key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                        otherCount = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, otherCount );

                        editor.apply();

                        prefs = adActivity.getSharedPreferences( "announces", 0 );

                    }

                    @Override
                    public void onAdOpened() {}

                } );

                admobInterstitial.loadAd( adRequest );

            }else if( adNetwork.equals( facebookNetwork ) ){

                facebookAd = new InterstitialAd( activity, adUnit );

                facebookAd.setAdListener( new InterstitialAdListener() {

                    @Override
                    public void onError( Ad ad, AdError adError ) {

                        Log.e( "commission", adError.getErrorMessage() + errorSuffix );

                        if( prefs.getBoolean( "strait", false ) ){

                            Toast.makeText( context, adError.getErrorMessage(), Toast.LENGTH_LONG ).show();

                        }

                    }

                    @Override
                    public void onAdLoaded( Ad ad ) {}

                    @Override
                    public void onAdClicked( Ad ad ) {

                        SharedPreferences.Editor editor = prefs.edit();

                        String date = new Date( System.currentTimeMillis() ).toString();

                        String key = "church" + date.replace( dateDash, empty ) + adPlacementName;
                        long otherCount = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, otherCount );

                        key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                        otherCount = prefs.getLong( key, 0 ) + 1;
                        editor.putLong( key, otherCount );

                        editor.apply();

                        prefs = adActivity.getSharedPreferences( "announces", 0 );

                    }

                    @Override
                    public void onLoggingImpression( Ad ad ) {}

                    @Override
                    public void onInterstitialDisplayed( Ad ad ) {}

                    @Override
                    public void onInterstitialDismissed( Ad ad ) {}

                } );

                facebookAd.loadAd();

            }else if( adNetwork.equals( unityNetwork ) ){

                // Unity ad units are given as "gameId#placementId"
                String[] unitParts = adUnit.split( "#" );

                unityGameIdAlt = "";
                unityPlacementAlt = "";

                if( unitParts.length == 2 ){

                    unityGameIdAlt = unitParts[0];
                    unityPlacementAlt = unitParts[1];

                    // Unity is initialized only when the placement is not ready yet; a ready
                    // placement needs nothing more until showAd.
                    if( !UnityAds.isReady( unityPlacementAlt ) ){

                        UnityAds.initialize( adActivity, unityGameIdAlt, new IUnityAdsListener() {

                            // The ready event is ignored; isAdReady asks UnityAds.isReady instead.
                            @Override
                            public void onUnityAdsReady( String s ) {}

                            @Override
                            public void onUnityAdsStart( String s ) {}

                            @Override
                            public void onUnityAdsFinish( String s, UnityAds.FinishState finishState ) {

                                // Completed and errored plays raise the click counters for
                                // adPlacementName and "summarized"; skipped plays do not.
                                if( finishState == UnityAds.FinishState.COMPLETED ){

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = new Date( System.currentTimeMillis() ).toString();

                                    String key = "church" + date.replace( dateDash, empty ) + adPlacementName;
                                    long offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                                    offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    editor.apply(); // apply changes to settings

                                    prefs = adActivity.getSharedPreferences( "announces", 0 );

                                }else if( finishState == UnityAds.FinishState.SKIPPED ){

                                    // skipped ads are not counted

                                }else if( finishState == UnityAds.FinishState.ERROR ){

                                    SharedPreferences.Editor editor = prefs.edit();

                                    String date = new Date( System.currentTimeMillis() ).toString();

                                    String key = "church" + date.replace( dateDash, empty ) + adPlacementName;
                                    long offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    key = "church" + date.replace( dateDash, empty ) + prefs.getString( "summarized", empty );
                                    offset = prefs.getLong( key, 0 ) + 1;
                                    editor.putLong( key, offset );

                                    editor.apply(); // apply changes to settings

                                    prefs = adActivity.getSharedPreferences( "announces", 0 );

                                }

                            }

                            @Override
                            public void onUnityAdsError( UnityAds.UnityAdsError unityAdsError, String s ) {

                                System.out.println( s );

                                if( prefs.getBoolean( "strait", false ) ){

                                    Toast.makeText( context, s, Toast.LENGTH_LONG ).show();

                                }

                            }

                        }, prefs.getBoolean( "strait", false ) );
                    }

                }

            }else {

                // Unlike loadInterstitial, a network name matching none of the three gets the
                // "unwilling" message here, while a malformed Unity unit passes silently.
                if( prefs.getBoolean( "strait", false ) ){

                    Toast.makeText( context, context.getSharedPreferences( "announces", 0 ).getString( "unwilling", empty ), Toast.LENGTH_LONG ).show();

                }

            }

        }catch( Exception e ){

            System.out.println( e.getMessage() );

            Log.e( "commission", e.getMessage() + errorSuffix );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Tells whether the ad preloaded by loadInterstitialWithPlacement can be shown from the given
     * activity. It answers false when either activity is null, when no load has happened, when the
     * caller's class differs from the loading activity's, or when the preloaded ad is missing or
     * not loaded; errors also yield false.
     */
    public static boolean isAdReady( final Activity activity ) {

        if( adActivity == null ) return false;
        if( activity == null ) return false;

        prefs = activity.getSharedPreferences( "announces", 0 );

        // Activities are matched by local class name, so a new instance of the same screen still
        // counts as the loader.
        if( !adActivity.getLocalClassName().equals( activity.getLocalClassName() ) ) return false;

        try {

            if( loadCount == 0 ) return false;

            if( adNetwork.equals( admobNetwork ) ){

                if( admobInterstitial == null ) return false;
                return admobInterstitial.isLoaded();

            }else if( adNetwork.equals( facebookNetwork ) ){

                if( facebookAd == null ) return false;
                return facebookAd.isAdLoaded();

            }else if( adNetwork.equals( unityNetwork ) ){

                unityGameId = "";
                unityPlacement = "";

                // Only the Alt placement from loadInterstitialWithPlacement is checked.
                return UnityAds.isReady( unityPlacementAlt );

            }else {

                if( prefs.getBoolean( "strait", false ) ){

                    Toast.makeText( appContext, prefs.getString( "unwilling", empty ), Toast.LENGTH_LONG ).show();

                }

            }

            return false;

        }catch( Exception e ){

            Log.e( "commission", e.getMessage() + errorSuffix );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( appContext, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

            return false;

        }

    }

    /**
     * Shows the preloaded ad for a placement after counting the show. It refuses when the caller's
     * class differs from the activity that last loaded; otherwise it bumps today's show counters
     * and either shows at once or, with a nonzero delay, opens the delay screen.
     */
    public static void showAd( final Activity activity, final long delay, String placement ) {

        prefs = activity.getSharedPreferences( "announces", 0 );

        // False makes showLoadedAd pick admobInterstitial, facebookAd or the Alt Unity placement.
        autoShow = false;

        try {

            launcher = activity;
            appContext = activity.getApplicationContext();

            // A null adActivity, meaning nothing has loaded yet, throws here and is caught below.
            if( !adActivity.getLocalClassName().equals( launcher.getLocalClassName() ) ){

                if( prefs.getBoolean( "strait", false ) ){

                    Toast.makeText( appContext, prefs.getString( "wise", empty ), Toast.LENGTH_LONG ).show();

                }

                // A refused show is not counted.
                return;

            }

            placementKey = placement;

            SharedPreferences.Editor editor = prefs.edit();

            String date = new Date( System.currentTimeMillis() ).toString();

            String key = "outlaw" + date.replace( dateDash, empty ) + placementKey;
            long count = prefs.getLong( key, 0 ) + 1;
            editor.putLong( key, count );

            // The same show is also counted under the placement name stored in "summarized",
            // giving a daily total next to the per-placement count.
            key = "outlaw" + date.replace( dateDash, empty ) +
                    prefs.getString( "summarized", empty );
            count = prefs.getLong( key, 0 ) + 1;
            editor.putLong( key, count );

            editor.apply();

            prefs = activity.getSharedPreferences( "announces", 0 );

            // The delay travels as the "gently" extra; the ad appears only if the screen's result
            // reaches onActivityResult with requestCode and RESULT_OK, though the show is already
            // counted.
            if( delay != 0 ){

                Intent intent = new Intent( appContext, folder.class );
                intent.putExtra( "gently", delay );
                intent.putExtra( "disease", prefs.getString( "disease", empty ) );
                launcher.startActivityForResult( intent, requestCode );

            }else {

                showLoadedAd();

            }

        }catch( Exception e ){

            Log.e( "commission", e.getMessage() + errorSuffix );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( appContext, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Called from loadInterstitial once its ad is ready. The delay screen is launched from
     * adActivity, the activity that loaded the ad.
     */
    public static void showAdAfterLoad( final Activity activity, final long delay, String placementKey ) {

        prefs = activity.getSharedPreferences( "announces", 0 );

        // True makes showLoadedAd use admobAd, facebookInterstitial or unityPlacement, the ones
        // loadInterstitial filled.
        autoShow = true;

        try {

            // The parameter hides the static field, hence the class prefix.
            AdManager.placementKey = placementKey;

            SharedPreferences.Editor editor = prefs.edit();

            String date = new Date( System.currentTimeMillis() ).toString();

            // Counts the show before it happens, per placement and under "summarized", exactly as
            // showAd does.
            String key = "outlaw" + date.replace( dateDash, empty ) + placementKey;
            long count = prefs.getLong( key, 0 ) + 1;
            editor.putLong( key, count );

            key = "outlaw" + date.replace( dateDash, empty ) +
                    prefs.getString( "summarized", empty );
            count = prefs.getLong( key, 0 ) + 1;
            editor.putLong( key, count );

            editor.apply();

            prefs = activity.getSharedPreferences( "announces", 0 );

            if( delay != 0 ){

                // Only this delayed path copies "cnet" into "vibhas" before the delay screen;
                // showLoadedAd later overwrites "vibhas" with the "atlanta" value just before
                // showing.
                prefs.edit().putString( "vibhas", prefs.getString( "cnet", empty ) ).apply();

                Intent intent = new Intent( context, folder.class );
                intent.putExtra( "gently", delay );
                intent.putExtra( "disease", prefs.getString( "disease", empty ) );
                // The screen is started from adActivity, the loading activity, so its result
                // returns there.
                adActivity.startActivityForResult( intent, requestCode );

            }else {

                showLoadedAd();

            }

        }catch( Exception e ){

            // This catch only toasts and writes no log.
            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( context, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Releases the ads of the current network: AdMob references are dropped, while Facebook ads
     * are destroyed but their fields keep the destroyed objects. A null adNetwork makes the call
     * do nothing.
     */
    public static void destroyAd( Activity activity ) {

        try {

            if( adNetwork != null ){

                if( adNetwork.equals( admobNetwork ) ){

                    // Nulling these makes the onAdLoaded check in loadInterstitial skip a show
                    // that arrives later, and makes isAdReady report false for AdMob.
                    if( admobInterstitial != null ){

                        admobInterstitial = null;

                    }

                    if( admobAd != null ){

                        admobAd = null;

                    }

                }else if( adNetwork.equals( facebookNetwork ) ){

                    if( facebookAd != null ){

                        facebookAd.destroy();

                    }

                    if( facebookInterstitial != null ){

                        facebookInterstitial.destroy();

                    }

                }else if( adNetwork.equals( unityNetwork ) ){

                    // Unity ads need no cleanup

                }else {

                    if( prefs.getBoolean( "strait", false ) ){

                        Toast.makeText( activity, prefs.getString( "unwilling", empty ), Toast.LENGTH_LONG ).show();

                    }

                }

            }

        }catch( Exception e ){

            Log.e( "commission", e.getMessage() );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( activity, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Only the request code from init together with RESULT_OK shows the ad; a cancel or any other
     * code drops it.
     */
    static void onActivityResult( int requestCode, int resultCode, Intent data ) {

        if( requestCode == AdManager.requestCode && resultCode == Activity.RESULT_OK ){

            showLoadedAd();

        }

    }

    /**
     * Shows whichever ad autoShow selects for the current network, after copying the "atlanta"
     * preference into "vibhas". AdMob and Facebook are skipped silently when their field is null,
     * while Unity is asked to show whether or not the placement is ready. It relies on prefs and
     * adActivity set by earlier calls.
     */
    static void showLoadedAd() {

        try {

            // Read once, but "vibhas" is written only when a show call is actually made.
            String vibhasValue = prefs.getString( "atlanta", empty );

            if( adNetwork.equals( admobNetwork ) ){

                if( autoShow ){

                    if( admobAd != null ){

                        prefs.edit().putString( "vibhas", vibhasValue ).apply();

                        admobAd.show();

                    }

                }else {

                    if( admobInterstitial != null ){

                        prefs.edit().putString( "vibhas", vibhasValue ).apply();

                        admobInterstitial.show();

                    }

                }

            }else if( adNetwork.equals( facebookNetwork ) ){

                if( autoShow ){

                    if( facebookInterstitial != null ){

                        prefs.edit().putString( "vibhas", vibhasValue ).apply();

                        facebookInterstitial.show();

                    }

                }else {

                    if( facebookAd != null ){

                        prefs.edit().putString( "vibhas", vibhasValue ).apply();

                        facebookAd.show();

                    }

                }

            }else if( adNetwork.equals( unityNetwork ) ){

                if( autoShow ){

                    prefs.edit().putString( "vibhas", vibhasValue ).apply();

                    // Unity shows on adActivity, the loading activity, even on the showAd path.
                    UnityAds.show( adActivity, unityPlacement );

                }else {

                    prefs.edit().putString( "vibhas", vibhasValue ).apply();

                    UnityAds.show( adActivity, unityPlacementAlt );

                }

            }else {

                if( prefs.getBoolean( "strait", false ) ){

                    Toast.makeText( appContext, prefs.getString( "unwilling", empty ), Toast.LENGTH_LONG ).show();

                }

            }

        }catch( Exception e ){

            Log.e( "commission", e.getMessage() );

            if( prefs.getBoolean( "strait", false ) ){

                Toast.makeText( appContext, e.getMessage(), Toast.LENGTH_LONG ).show();

            }

        }

    }

}
