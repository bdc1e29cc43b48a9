package com.telmefen.wallpaper.hdwallpaper;

/**
 * One ad placement's settings, read from a RemoteConfig string of eight comma-separated values:
 * maxShowsPerDay,maxClicksPerDay,startAfter,eachNth,maxPerDay,network,adUnit,delay. An empty or
 * short string leaves the numbers at 0 and the strings empty, so no ad is set up.
 */
public class PlacementSettings {
    public long maxShowsPerDay;
    public long maxClicksPerDay;
    public long startAfter;
    public long eachNth;
    public long maxPerDay;
    public String network = "";
    public String adUnit = "";
    public long delay;

    public PlacementSettings(String config) {
        String[] parts = config.split(",");
        if (parts.length < 8) {
            return;
        }
        maxShowsPerDay = Long.parseLong(parts[0]);
        maxClicksPerDay = Long.parseLong(parts[1]);
        startAfter = Long.parseLong(parts[2]);
        eachNth = Long.parseLong(parts[3]);
        maxPerDay = Long.parseLong(parts[4]);
        network = parts[5];
        adUnit = parts[6];
        delay = Long.parseLong(parts[7]);
    }
}
