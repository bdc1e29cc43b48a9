/*
 * Shows a gallery of bundled wallpaper thumbnails, decodes the selected full-size image on a
 * background task, and lets the user set it as wallpaper, save a copy to Downloads or share it. On
 * create, key/value settings are decoded from a raw resource into the "announces" preferences and
 * read into string fields. A cached JSON RemoteConfig is then compared with a count kept in
 * Firebase Realtime Database, and the remote node is fetched and cached when the two differ.
 * processConfig, tryAdPlacement, onResume and the adapter's getView read that cached config and
 * preference counters to decide when AdManager loads or shows an interstitial. Paths, keys and
 * names mostly come from the decoded preferences, so loadPreferencesFromRaw has to run before any
 * of them are read.
 */
package com.telmefen.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is both the gallery's selection listener and the click listener for its three
 * buttons. Every preference read and write goes through the "announces" file.
 */
public class tamra extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    boolean unusedFlag;
    ConfigNode spareWrapper;
    private ImageView imageView;
    /**
     * The gallery view.
     */
    private Gallery gallery;
    /**
     * The running full-image decode. onPostExecute clears it only after a successful display, so a
     * non-null value that is not FINISHED means a decode may still be in flight.
     */
    private WallpaperLoader loaderTask;
    boolean loading;
    /**
     * Counts getView calls since the adapter's last ad attempt and is reset to 0 after each
     * attempt.
     */
    int scrollCount=0;
    /**
     * Thumbnail and full-size resource ids, matched by gallery position; see collectResourceIds
     * for when the two stay aligned.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> resIds;
    boolean loaded;
    /**
     * Parsed from the same "horizons" key as threshold, so both hold the same number. It is the
     * PNG quality argument in shareImage and the upper bound of the random draws in onCreate.
     */
    int quality;
    Long storedCount;
    Long remoteCount;
    long assetValue;
    /**
     * Counts ad attempts made from getView. While it is 0, the first-attempt limit
     * config.bulletins applies; after that, config.argued applies.
     */
    long adCounter;
    long threshold;
    String vibhasCompare;
    int permissionCode;
    int permissionAction;
    ConfigNode snapshot;
    String avianKey;
    String indexesValue;
    String engagedValue;
    String baseUrl;
    String unlawfulKey;
    String amazedValue;
    String vibhasValue;
    String selectedName;
    String expensiveValue;
    String fileExtension;
    String copiedValue;
    String storageValue;
    String pittValue;
    String remixValue;
    String numericValue;
    String resourceType;
    String divingValue;
    String renderValue;
    String pfizerValue;
    String fileTail;
    String filePrefix;
    String pathSeparator;
    String glassesValue;
    String atlantaValue;
    String unlikeValue;
    String fileBase;
    String ballisticValue;
    String cacheDirName;
    String testerValue;
    String empty;
    String gamblingValue;
    String niravValue;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    RemoteConfig config;
    ConfigNode wrapper;
    RemoteConfig draft;
    RemoteConfig localConfig;
    String mimeTypeKey;
    String timestampKey;
    String chooserTitle;
    String mediaKeySuffix;
    long resumeCount;
    DatabaseReference dbReference;
    FirebaseDatabase database;
    /**
     * Random value in 1..quality. With quality 100 and config.shubhranshu 30, values 31..100 (70
     * of the 100) make processConfig clear "ved" for this launch.
     */
    long pickedIndex;
    /**
     * The bitmap currently shown in imageView. It is recycled when a newer decode replaces it.
     */
    private Bitmap previousBitmap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount=0L;
        adCounter=0L;
        // Mode 0 is MODE_PRIVATE. The same file is reopened after every apply so that prefs
        // reflects the latest writes.
        prefs = getSharedPreferences("announces", 0);
        editor = prefs.edit();
        // Must run before the reads below, because those keys are written by the decoded resource.
        // Without it, every value would fall back to the empty string.
        loadPreferencesFromRaw();
        empty = "";
        remixValue = prefs.getString("remix", empty);
        numericValue = prefs.getString("numeric", empty);
        engagedValue = prefs.getString("engaged", empty);
        divingValue = prefs.getString("diving", empty);
        gamblingValue = prefs.getString("gambling", empty);
        vibhasValue = prefs.getString("shocked", empty);
        unlawfulKey = prefs.getString("unlawful", empty);
        avianKey = prefs.getString("avian", empty);
        renderValue = prefs.getString("render", empty);
        pfizerValue = prefs.getString("pfizer", empty);
        indexesValue = prefs.getString("indexes", empty);
        glassesValue = prefs.getString("glasses", empty);
        storageValue = prefs.getString("storage", empty);
        pittValue = prefs.getString("pitt", empty);
        baseUrl = prefs.getString("tokyo", empty);
        atlantaValue = prefs.getString("atlanta", empty);
        vibhasCompare = prefs.getString("cnet", empty);
        testerValue = prefs.getString("tester", empty);
        copiedValue = prefs.getString("copied", empty);
        unlikeValue = prefs.getString("unlike", empty);
        fileBase = prefs.getString("relating", empty);
        cacheDirName = prefs.getString("duel", empty);
        fileTail = prefs.getString("tyagraja", empty);
        filePrefix = prefs.getString("fishermen", empty);
        niravValue = prefs.getString("nirav", empty);
        pathSeparator = prefs.getString("neoplasms", empty);
        fileExtension = prefs.getString("formatted", empty);
        ballisticValue = prefs.getString("ballistic", empty);
        mediaKeySuffix = prefs.getString("femme", empty);
        timestampKey = prefs.getString("choral", empty);
        mimeTypeKey = prefs.getString("monmouth", empty);
        amazedValue = prefs.getString("amazed", empty);
        resourceType = prefs.getString("sudeep", empty);
        chooserTitle = prefs.getString("realtime", empty);

        // Long.parseLong throws NumberFormatException unless "horizons", or remixValue when
        // "horizons" is absent, holds a number.
        threshold = Long.parseLong(prefs.getString("horizons", remixValue));
        assetValue = Long.parseLong(prefs.getString("asset", remixValue));
        quality = Integer.parseInt(prefs.getString("horizons", remixValue));
        try {

            int first = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollCount = 0;
        // Initialised before processConfig or the adapter can call any other AdManager method.
        AdManager.init(this);

        Random randNum = new Random();
        // Random.nextInt throws IllegalArgumentException when quality is 0 or less.
        pickedIndex = randNum.nextInt(quality) + 1;
        editor = prefs.edit();
        // "merck" and "connor" are reset for each launch and then incremented by recordSetAndOpen
        // and recordSaveAndOpen, so they count sets and saves in the current launch only.
        // "disneyland" counts launches overall.
        editor.putString("vibhas", vibhasValue);
        editor.putLong("disneyland", prefs.getLong("disneyland", 0) + 1);
        editor.putLong("merck", 0);
        editor.putLong("connor", 0);
        editor.putLong("rowling", 0);
        Random randNum1 = new Random();
        // Each placement key gets its own "chairman"+key value, drawn independently in 1..quality.
        editor.putLong("chairman" + divingValue, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + gamblingValue, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + unlawfulKey, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + avianKey, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + pfizerValue, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + indexesValue, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + storageValue, randNum1.nextInt(quality) + 1);
        editor.putLong("chairman" + pittValue, randNum1.nextInt(quality) + 1);

        // "ved" starts true on every launch, and only processConfig's pickedIndex check can clear
        // it. "strait" starts false and gates the error toasts.
        editor.putBoolean("ved", true);
        editor.putBoolean("strait", false);
        editor.putString("disease", prefs.getString("rosenberg", empty));
        editor.apply();
        prefs = getSharedPreferences("announces", 0);
        // The gallery is built before any network work, so thumbnails show even while the config
        // lookup is pending.
        initViews();

        Gson gson = new Gson();
        // "compassion" holds the cached RemoteConfig as JSON and "counselors" holds the count it
        // was cached with.
        String dataAsJson = prefs.getString("compassion", empty);
        wrapper = new ConfigNode();
        storedCount = 0L;
        if (!dataAsJson.equals(empty)) {
            wrapper.artwork = gson.fromJson(dataAsJson, RemoteConfig.class);
            storedCount = prefs.getLong("counselors", 0);
            wrapper.awesome = storedCount;
        }
        // When nothing is cached, or the cached count is 0, a default config is built from
        // preference values and the count becomes threshold. That ensures processConfig always
        // finds JSON to parse, even offline.
        if (storedCount == 0L) {
            saveLocalDraft();
            storedCount = threshold;
        }

        // Decision outline. A remote count equal to the cached one uses the cache. A remote count
        // of 999 uses the cache when the cached count is at least threshold. Any other count
        // fetches the whole node. For example, cached 5 and remote 7 triggers a fetch, while
        // cached 5 and remote 999 with threshold 3 uses the cache.
        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteCount = null;
                    database = FirebaseDatabase.getInstance();
                    dbReference = database.getReference(baseUrl + prefs.getString("acta", empty)).child("awesome");
                    loaded = false;
                    // A single-value listener fires once and is then removed. Its callbacks run on
                    // the main thread, so they may touch views and fields directly.
                    database.getReference(baseUrl + prefs.getString("acta", empty)).child("awesome").addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            loaded = true;
                            remoteCount = dataSnapshot.getValue(Long.class);
                            if (remoteCount == null) {
                                // A missing count means the node does not exist yet. A default
                                // node is written, and threshold stands in as the remote count.
                                createRemoteDraft();
                                remoteCount = threshold;

                            }
                            // Long.equals compares the values, whereas == on two boxed Longs would
                            // compare references.
                            if (remoteCount.equals(storedCount)) {
                                processConfig();

                            } else if (remoteCount == 999L && storedCount >= threshold) {
                                processConfig();
                            } else {

                                fetchRemoteSnapshot();

                            }
                        }


                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            loaded = true;
                            SharedPreferences prfs = getSharedPreferences("announces", 0);
                            if (prfs.getBoolean("strait", false)) {
                                Toast.makeText(tamra.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // On the failure paths, the cached config is used only when its count
                            // is at least threshold. A freshly saved local draft always passes,
                            // because it stores threshold itself.
                            if (storedCount >= threshold) {
                                processConfig();
                            }
                        }
                    });
                } else {
                    SharedPreferences prfs = getSharedPreferences("announces", 0);
                    if (prfs.getBoolean("strait", false)) {
                        Toast.makeText(tamra.this, "northwest", Toast.LENGTH_LONG).show();
                    }

                    if (storedCount >= threshold) {
                        processConfig();
                    }
                }
            } catch (Exception ex) {
                SharedPreferences prfs = getSharedPreferences("announces", 0);
                if (prfs.getBoolean("strait", false)) {
                    Toast.makeText(tamra.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (storedCount >= threshold) {
                    processConfig();
                }
            }
        } else {
            if (storedCount >= threshold) {
                processConfig();
            }
        }
    }

    private void requestStoragePermission() {
        // permissionCode is never assigned, so requests go out with code 0.
        // onRequestPermissionsResult ignores the code and relies on permissionAction instead.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionCode);
    }

    /**
     * Fills the same fields from the same preferences as saveLocalDraft, so remote and local
     * defaults agree. Each Long.parseLong throws if its key is missing or not numeric.
     */
    private void createRemoteDraft() {
        draft = new RemoteConfig();
        draft.shubhranshu = Long.parseLong(prefs.getString("alongside", empty));
        draft.adjusted = 0L;
        draft.bulletins = Long.parseLong(prefs.getString("seymour", empty));
        draft.argued = Long.parseLong(prefs.getString("welsh", empty));
        draft.echoes = Long.parseLong(prefs.getString("indraneel", empty));
        draft.oakwood = prefs.getString("finch", empty);
        draft.overly = prefs.getString("thinking", empty);
        draft.ammunition = prefs.getString("presumed", empty);
        draft.astra = copiedValue;
        draft.inclusive11 = empty;
        draft.inclusive12 = empty;
        draft.inclusive21 = empty;
        draft.inclusive22 = empty;
        draft.inclusive31 = empty;
        draft.inclusive32 = empty;
        draft.inclusive41 = empty;
        draft.inclusive42 = empty;
        ConfigNode wrapper = new ConfigNode();
        wrapper.awesome = threshold;
        wrapper.artwork = draft;

        // Writes {awesome: threshold, artwork: draft} at the node path. This does not touch the
        // local cache, which saveLocalDraft or an earlier fetch already filled.
        database.getReference(baseUrl + prefs.getString("acta", empty)).setValue(wrapper);

    }

    /**
     * Stores the default config as JSON in "compassion" and threshold in "counselors". onCreate's
     * count checks then treat it like a cached remote config.
     */
    private void saveLocalDraft() {
        draft = new RemoteConfig();
        draft.shubhranshu = Long.parseLong(prefs.getString("alongside", empty));
        draft.adjusted = 0L;
        draft.bulletins = Long.parseLong(prefs.getString("seymour", empty));
        draft.argued = Long.parseLong(prefs.getString("welsh", empty));
        draft.echoes = Long.parseLong(prefs.getString("indraneel", empty));
        draft.oakwood = prefs.getString("finch", empty);
        draft.overly = prefs.getString("thinking", empty);
        draft.ammunition = prefs.getString("presumed", empty);
        draft.astra = copiedValue;
        draft.inclusive11 = empty;
        draft.inclusive12 = empty;
        draft.inclusive21 = empty;
        draft.inclusive22 = empty;
        draft.inclusive31 = empty;
        draft.inclusive32 = empty;
        draft.inclusive41 = empty;
        draft.inclusive42 = empty;
        Gson gson = new Gson();
        String json = gson.toJson(draft);

        editor.putLong("counselors", threshold);
        editor.putString("compassion", json);
        editor.apply();
        prefs = getSharedPreferences("announces", 0);
    }

    /**
     * Reads the whole node rather than only its count, caches the artwork JSON and count, then
     * applies the config. If the node is absent, nothing is cached and processConfig does not run.
     */
    private void fetchRemoteSnapshot() {
        database.getReference(baseUrl + prefs.getString("acta", empty)).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                snapshot = dataSnapshot.getValue(ConfigNode.class);
                if (snapshot != null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();

                    String dataAsJson = gson.toJson(snapshot.artwork);

                    editor.putString("compassion", dataAsJson);
                    editor.putLong("counselors", snapshot.awesome);
                    editor.apply();
                    prefs = getSharedPreferences("announces", 0);

                    processConfig();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // This toast appears regardless of "strait", and processConfig is not called on
                // this path.
                Toast.makeText(tamra.this, "jay", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Relies on "compassion" holding JSON, which onCreate ensures by saving a local draft when
     * nothing is cached. The config is re-read from the cache on every call, not taken from the
     * field.
     */
    private void processConfig() {

        Gson gson = new Gson();

        config = gson.fromJson(prefs.getString("compassion", empty), RemoteConfig.class);
        if (pickedIndex > config.shubhranshu) {
            editor.putBoolean("ved", false);
            editor.apply();
            prefs = getSharedPreferences("announces", 0);

        }

        // When the config marks a tester, only "strait" is set and neither placement is loaded.
        if (config.astra.equals(testerValue)) {
            editor.putBoolean("strait", true);
            editor.apply();
            prefs = getSharedPreferences("announces", 0);
        } else {

            if (config.inclusive21 == null) {
                config.inclusive21 = "";
            }
            // A null placement string becomes "" before it is parsed into limits, network, ad unit
            // and delay.
            PlacementSettings launchAd = new PlacementSettings(config.inclusive21);

            // The ad is set up only while both AdManager counters are under the config limits,
            // "fractures" is below 1, and "ved" survived the pickedIndex draw.
            if (AdManager.getShowCount(this, unlawfulKey) < launchAd.maxShowsPerDay &&
                    AdManager.getClickCount(this, unlawfulKey) < launchAd.maxClicksPerDay &&
                    prefs.getLong("fractures", 0) < 1 &&
                    prefs.getBoolean("ved", false) &&
                    (AdManager.shouldShow(this, unlawfulKey, launchAd.startAfter, launchAd.eachNth, launchAd.maxPerDay))) {
                AdManager.setAdNetwork(launchAd.network);
                AdManager.loadInterstitial(launchAd.adUnit, this, launchAd.delay, unlawfulKey);
            }

            if (config.inclusive22 == null) {
                config.inclusive22 = "";
            }
            PlacementSettings preloadedAd = new PlacementSettings(config.inclusive22);

            // Unlike the launch placement, this one is only loaded here, without a shouldShow
            // check. tryAdPlacement shows it later. When both conditions pass, this setAdNetwork
            // call is the one that remains in effect.
            if (AdManager.getShowCount(this, avianKey) < preloadedAd.maxShowsPerDay &&
                    AdManager.getClickCount(this, avianKey) < preloadedAd.maxClicksPerDay &&
                    prefs.getLong("fractures", 0) < 1 &&
                    prefs.getBoolean("ved", false)) {
                AdManager.setAdNetwork(preloadedAd.network);
                AdManager.loadInterstitialWithPlacement(preloadedAd.adUnit, this, avianKey);
            }

        }
    }

    public boolean hasStoragePermission() {
        // Only write access is checked. On API 23 and above it is granted together with read
        // access, since both belong to the same storage permission group.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void setWallpaperFromResource(int i) {
        // The position comes from the gallery, which counts thumbIds, so it must also be a valid
        // index into resIds. try-with-resources closes the stream on both paths.
        try (InputStream wallpaper = getResources().openRawResource(this.resIds.get(i))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            recordSetAndOpen();
        } catch (IOException e) {
            // On failure, nothing is recorded and no activity is started.
            Log.e("lively", e.getMessage());
        }
    }

    private void tryAdPlacement() {

        // The cache is re-read on each call. The ad is shown only if it is already loaded and
        // every counter and flag check passes.
        config = new Gson().fromJson(prefs.getString("compassion", empty), RemoteConfig.class);
        if (config.inclusive22 == null) {
            config.inclusive22 = "";
        }
        PlacementSettings preloadedAd = new PlacementSettings(config.inclusive22);

        if (AdManager.getShowCount(this, avianKey) < preloadedAd.maxShowsPerDay &&
                AdManager.getClickCount(this, avianKey) < preloadedAd.maxClicksPerDay &&
                prefs.getLong("fractures", 0) < 1 &&
                prefs.getBoolean("ved", false) &&
                (AdManager.shouldShow(this, avianKey, preloadedAd.startAfter, preloadedAd.eachNth, preloadedAd.maxPerDay)) &&
                AdManager.isAdReady(this)) {
            AdManager.showAd(this, preloadedAd.delay, avianKey);
        }
    }

    /**
     * getIdentifier returns 0 for names with no resource, and those are skipped. Both lists, and
     * positions in R.array.lexmark, stay aligned only when every name resolves. The gallery counts
     * thumbIds but decodes resIds at the same position.
     */
    private void collectResourceIds(Resources res, String pkg, int wallpaperArrayId, int thumbArrayId) {
        for (String name : res.getStringArray(wallpaperArrayId)) {
            int resId = res.getIdentifier(name, resourceType, pkg);
            if (resId != 0) this.resIds.add(resId);
        }
        for (String name : res.getStringArray(thumbArrayId)) {
            int resId = res.getIdentifier(name, resourceType, pkg);
            if (resId != 0) this.thumbIds.add(resId);
        }
    }

    private void initResourceLists() {
        // 24 is only the initial capacity; the lists grow to hold however many names resolve.
        this.thumbIds = new ArrayList(24);
        this.resIds = new ArrayList(24);
        collectResourceIds(getResources(), getApplication().getPackageName(), R.array.lexmark, R.array.fond);
    }

    /**
     * "liquor" gets the value of "smiling". "merck" counts sets in this launch, while "mammalian"
     * keeps counting across launches. The unity activity is started afterwards.
     */
    public void recordSetAndOpen() {

        editor = prefs.edit();
        editor.putString("liquor", prefs.getString("smiling", empty));
        editor.putLong("merck", prefs.getLong("merck", 0) + 1);
        editor.putLong("mammalian", prefs.getLong("mammalian", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("announces", 0);
        Intent intent = new Intent(this, unity.class);
        startActivity(intent);


    }

    public void recordSaveAndOpen() {

        editor = prefs.edit();
        // Uses selectedName as set by saveSelectedToDownloads just before. Apart from the leading
        // "lexicon" value, this is the same name suffix as the saved file's path.
        editor.putString("liquor", prefs.getString("lexicon", empty) + prefs.getString("edmund",empty) + filePrefix + selectedName + fileTail + ballisticValue);
        // "connor" counts saves in this launch, while "dismiss" keeps counting across launches.
        editor.putLong("connor", prefs.getLong("connor", 0) + 1);
        editor.putLong("dismiss", prefs.getLong("dismiss", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("announces", 0);
        Intent intent = new Intent(this, unity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // exporter saves to Downloads, prayers sets the wallpaper, and sciences shares. Below API
        // 23, storage permission is granted at install time, so no runtime check is made.
        switch (v.getId()) {
            case R.id.exporter:


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Do the file write
                    if (hasStoragePermission()) {
                        if (saveSelectedToDownloads(gallery.getSelectedItemPosition())) {
                            recordSaveAndOpen();
                        }
                    } else {
                        // Remembers which action to resume once the permission result arrives: 1
                        // means save and 2 means share.
                        permissionAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    // Do the file write
                    if (saveSelectedToDownloads(gallery.getSelectedItemPosition())) {
                        recordSaveAndOpen();
                    }
                }
                break;
            case R.id.prayers:
                setWallpaperFromResource(gallery.getSelectedItemPosition());
                break;
            case R.id.sciences:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Do the file write
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        permissionAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    // Do the file write
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;


        }
    }

    /**
     * Decodes the full image and re-encodes it as a PNG under the cache directory, then shares it
     * through a FileProvider URI. Every share uses the same file name, so each one overwrites the
     * previous copy.
     */
    private void shareImage(int position) {
        InputStream resource = getResources().openRawResource(resIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(resource);
        File cachePath;
        try {
            resource.close();
            cachePath = new File(getCacheDir(), cacheDirName);
            cachePath.mkdirs();
            // The write path is joined with pathSeparator, while the URI below is built with
            // File(parent, child). The two name the same file only when pathSeparator is "/". PNG
            // is lossless, so the quality argument does not change the output.
            FileOutputStream out = new FileOutputStream(cachePath + pathSeparator + fileBase + fileTail + fileExtension);

            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        cachePath = new File(getCacheDir(), cacheDirName);
        File newFile = new File(cachePath, fileBase + fileTail + fileExtension);
        // getUriForFile throws IllegalArgumentException unless this authority and the cacheDirName
        // directory are declared in the manifest's provider paths.
        Uri contentUri = FileProvider.getUriForFile(this, "com.telmefen.wallpaper.hdwallpaper", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        AdManager.destroyAd(this);
        super.onDestroy();
        // Cancelling an unfinished decode makes onPostExecute recycle its bitmap instead of
        // writing to a view.
        if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            loaderTask.cancel(true);
            loaderTask = null;
        }
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Asks the running decode to stop, so that only the latest selection ends up displayed.
        // Because setCallbackDuringFling is false, this runs only once a fling settles.
        if (loaderTask != null && loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            loaderTask.cancelDecoding();
        }
        if (!this.loading) {
            loaderTask = (WallpaperLoader) new WallpaperLoader(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("announces", 0);
        // The first resume follows onCreate and does nothing. Every later resume, such as
        // returning from the unity activity or the share chooser, reaches the ad check.
        resumeCount += 1;
        if (resumeCount > 1) {
            boolean canShow = false;
            if (resumeCount == 2) {
                canShow = true;
            }
            if (resumeCount > 2) {
                canShow = true;
            }
            if (canShow) {
                // Relies on config having been set earlier by processConfig or getView.
                if (config.inclusive22 == null) {
                    config.inclusive22 = "";
                }
                PlacementSettings preloadedAd = new PlacementSettings(config.inclusive22);
                if (AdManager.getShowCount(this, avianKey) < preloadedAd.maxShowsPerDay &&
                        AdManager.getClickCount(this, avianKey) < preloadedAd.maxClicksPerDay &&
                        prefs.getLong("fractures", 0) < 1 &&
                        prefs.getBoolean("ved", false)) {
                    if (AdManager.isAdReady(this)) {
                        // An ad is skipped here only when AdManager.lastPlacement equals avianKey and
                        // isAdReady holds.
                        boolean samePlacement = AdManager.lastPlacement.equals(avianKey);
                        if (!samePlacement) {
                            AdManager.destroyAd(this);
                            AdManager.setAdNetwork(preloadedAd.network);
                            AdManager.loadInterstitialWithPlacement(preloadedAd.adUnit, this, avianKey);
                        }
                    } else {

                        // No ad is ready, so the preloaded placement is loaded for a later show.
                        AdManager.setAdNetwork(preloadedAd.network);
                        AdManager.loadInterstitialWithPlacement(preloadedAd.adUnit, this, avianKey);
                    }
                }
            }
            if (!canShow) {
                finish();
            }
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
        // entry in the request. A denial takes no action.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionAction == 1) {

                if (saveSelectedToDownloads(gallery.getSelectedItemPosition())) {
                    recordSaveAndOpen();
                }
            }
            if (permissionAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Results are passed through to AdManager, and the activity itself handles none.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter with our images.
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * The enclosing activity, the same instance as tamra.this because initViews passes this.
         */
        tamra activity;
        private LayoutInflater inflater;

        ImageAdapter(tamra context) {
            this.activity = context;
            inflater = context.getLayoutInflater();
        }

        public int getCount() {
            // The gallery's size comes from thumbIds, while full-size decoding indexes resIds at
            // the same position.
            return this.activity.thumbIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each view request counts as one scroll step. With bulletins 10, the first ad attempt
            // comes on the 16th call (16 - 5 > 10). Afterwards, with argued 20, an attempt comes
            // on every 21st call.
            scrollCount++;
            config = new Gson().fromJson(prefs.getString("compassion", empty), RemoteConfig.class);
            if (config != null) {
                if (adCounter == 0L) {
                    if (scrollCount - 5 > config.bulletins) {
                        this.activity.tryAdPlacement();
                        this.activity.scrollCount = 0;
                        adCounter++;
                    }
                } else if (this.activity.scrollCount > config.argued) {
                    this.activity.tryAdPlacement();
                    this.activity.scrollCount = 0;
                    adCounter++;
                }
            }
            ImageView image;
            // A recycled view is reused when the gallery supplies one; otherwise a new one is
            // inflated.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.hearted, parent, false);
            } else {
                image = (ImageView) convertView;
            }
            int thumbRes = this.activity.thumbIds.get(position);
            image.setImageResource(thumbRes);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                // The format string has no specifiers, so the id and position arguments do not
                // appear in the log.
                Log.e("mileage", String.format("torso", thumbRes, position));
            }
            return image;
        }
    }

    private boolean saveSelectedToDownloads(int position) {


        // The same position indexes resIds and the lexmark name array; these match only when every
        // name resolves to a resource.
        InputStream resource = getResources().openRawResource(resIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(resource);


        selectedName = getResources().getStringArray(R.array.lexmark)[position];
        // Target is the public Downloads directory, named from the "edmund" value, filePrefix, the
        // wallpaper name, fileTail and ballisticValue.
        String saveFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("edmund", empty) + filePrefix + selectedName + fileTail + ballisticValue;
        File saveFile = new File(saveFilePath);

        int imageResource = getResources().getIdentifier(selectedName, resourceType, getPackageName());

        // The resource is looked up again by name, and its raw bytes are copied unchanged, so the
        // saved file keeps the bundled file's format.
        InputStream original = this.getResources().openRawResource(imageResource);
        try {
            resource.close();
            copyStream(original, saveFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void copyStream(InputStream is, File dest)
            throws IOException {
        // createNewFile returns false when the file already exists, and that result is ignored.
        dest.getParentFile().mkdirs();
        dest.createNewFile();

        // The file is overwritten, so saving the same wallpaper again leaves one copy of its bytes.
        try (InputStream input = is; FileOutputStream fos = new FileOutputStream(dest)) {

            byte[] buffer = new byte[1024];
            int count;
            while (true) {
                // read returns -1 at end of stream, so the loop stops on the first non-positive
                // count.
                count = input.read(buffer);
                if (count > 0)
                    fos.write(buffer, 0, count);
                else
                    break;
            }
        }
    }

    private void insertMediaRecord(File imageFile) {
        ContentValues image = new ContentValues();

        image.put(
                filePrefix + mediaKeySuffix,
                imageFile.getAbsolutePath());
        image.put(
                mimeTypeKey,
                fileBase + "/*");
        image.put(timestampKey, System.currentTimeMillis());

        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                image);
    }

    /**
     * Makes sure a directory exists, creating it when missing.
     *
     * @param path The absolute path of the directory.
     * @return true if the directory exists or was created, false otherwise
     */
    public static boolean ensureDirectory(String path) {
        File uploadDir = new File(path);
        boolean result = true;
        // exists() is also true for a plain file at this path, in which case true is returned as
        // well.
        if (!uploadDir.exists()) {
            if (uploadDir.mkdirs()) {

            } else {
                Log.e("returned :: ", "annals");
                result = false;
            }
        }
        return result;
    }

    public boolean isPlayServicesAvailable(Context context) {
        // Only SUCCESS counts; results such as update-required are treated as unavailable.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Each instance runs once, as AsyncTask allows. onItemSelected creates a new one for every
     * selection.
     */
    class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * The Activity the task will be started from.
         */
        tamra activity;
        /**
         * The options used to decode the bitmap.
         */
        BitmapFactory.Options options;

        /**
         * Creates a loader that decodes full-size wallpapers for the given activity.
         *
         * @param activity The Activity context to use.
         */
        WallpaperLoader(tamra activity) {
            this.activity = activity;

            this.options = new BitmapFactory.Options();
            options.inDither = false;

            // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 image takes 1080 × 1920 × 4 =
            // 8,294,400 bytes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Cancel the decoding operation
         */
        void cancelDecoding() {
            // requestCancelDecode sets options.mCancel, which onPostExecute checks along with
            // isCancelled.
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        /**
         * Load the image in a background thread.
         */
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;
            try {

                return BitmapFactory.decodeResource(
                        this.activity.getResources(),
                        this.activity.resIds.get(params[0]),
                        this.options
                );
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        /**
         * Assign the image to the ImageView.
         */
        protected void onPostExecute(Bitmap b) {

            // A null result leaves loaderTask set until the next selection replaces it.
            if (b == null) return;
            if (!isCancelled() && !options.mCancel) {

                // The old bitmap is recycled and the new one assigned on the main thread before
                // any redraw, so the view never draws the recycled bitmap.
                if (this.activity.previousBitmap != null) {
                    this.activity.previousBitmap.recycle();
                }


                ImageView currentImageView = this.activity.imageView;

                currentImageView.setImageBitmap(b);
                this.activity.previousBitmap = b;


                Drawable drawable = currentImageView.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                currentImageView.postInvalidate();
                this.activity.loaderTask = null;
            } else {
                // A cancelled task's bitmap was never shown, so it is freed here.
                b.recycle();
            }
        }
    }

    // Decodes the bundled settings resource and stores its key/value pairs in the preferences.
    private String loadPreferencesFromRaw() {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = this.getResources().openRawResource(R.raw.mourning);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // The buffer is sized from available(), and a single read fills it.
            int size = inputStream.available();
            char[] buffer = new char[size];
            bufferedReader.read(buffer);
            bufferedReader.close();
            String result = new String(buffer);
            // The key is the hex text produced by XOR-ing two fixed strings, so xorDecode XORs
            // with hex characters.
            String key = xorKey("com.telmefen.wallpaper.hdwallpapergoogle", "repapllawdh.repapllaw.repapllawnoegip.moc");
            String decoded = xorDecode(result, key);
            editor = prefs.edit();
            // Each line is split on double quotes. A line like "a":"b" splits into ["", "a", ":",
            // "b"], storing key a with value b. Lines with fewer than four pieces are skipped.
            String[] parts = decoded.split("\n");
            for (int count = 0; count < parts.length; count++) {
                String strs[] = parts[count].split("\"");
                if (strs.length > 3) {
                    String name = strs[1];
                    String value = strs[3];
                    editor.putString(name, value);
                }

            }
            editor.apply();
            prefs = getSharedPreferences("announces", 0);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // The caller ignores the return value; the useful result is the preferences written above.
        return "";
    }

    private void initViews() {
        scrollCount = 0;
        // The lists must exist before the adapter is attached, because getCount reads thumbIds.
        initResourceLists();
        // The content view is set before any findViewById call.
        setContentView(R.layout.coastal);
        this.gallery = findViewById(R.id.chapel);
        this.gallery.setAdapter(new ImageAdapter(this));
        this.gallery.setOnItemSelectedListener(this);
        this.gallery.setCallbackDuringFling(false);
        findViewById(R.id.prayers).setOnClickListener(this);
        findViewById(R.id.exporter).setOnClickListener(this);
        findViewById(R.id.sciences).setOnClickListener(this);
        this.imageView = findViewById(R.id.respects);
    }

    // Decodes a hex string whose bytes were XOR-ed with the repeated key.
    private static String xorDecode(String input, String key) {
        StringBuilder output = new StringBuilder();
        // Each pair of hex digits consumes one key character, so the key is doubled until it
        // covers half the input length. For example, 6 hex digits yield 3 characters using key
        // characters 0, 1 and 2.
        while (key.length() < input.length() / 2) {
            key = key + key;
        }
        for (int i = 0; i < input.length(); i += 2) {

            String hexPair = input.substring(i, i + 2);
            int decimal = Integer.parseInt(hexPair, 16);
            int ascii = decimal;
            int Key = key.charAt(i / 2);
            output.append(Character.toString((char) (ascii ^ Key)));
        }
        return output.toString();
    }

    // XORs the input with the repeated key and returns the result as a hex string.
    private static String xorKey(String input, String key) {
        String output = "";
        // The key is doubled until it is at least as long as the input, giving one key character
        // per input character.
        while (key.length() < input.length()) {
            key = key + key;
        }
        for (int i = 0; i < input.length(); i++) {
            Integer key1 = Integer.valueOf(key.charAt(i));
            Integer key2 = Integer.valueOf(input.charAt(i));
            int xor = key1 ^ key2;
            String toAscii = java.lang.Integer.toHexString(xor);
            // Single-digit results are zero-padded so each character becomes two digits; an XOR of
            // 10 gives "a", which becomes "0a".
            if (toAscii.length() < 2) {
                toAscii = "0" + toAscii;
            }
            if (i == 0)
                output = toAscii;
            else output += toAscii;
        }
        return output;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
