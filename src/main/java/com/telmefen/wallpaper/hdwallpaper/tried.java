package com.telmefen.wallpaper.hdwallpaper;

/**
 * One ad placement's settings, read from a hoover config string of eight comma-separated values:
 * splendid,jojo,stories,burr,videsh,bodhan,tomcat,dheeman. An empty or short string leaves the
 * numbers at 0 and the strings empty, so no ad is set up.
 */
public class tried {
    public long splendid;
    public long jojo;
    public long stories;
    public long burr;
    public long videsh;
    public String bodhan = "";
    public String tomcat = "";
    public long dheeman;

    public tried(String config) {
        String[] parts = config.split(",");
        if (parts.length < 8) {
            return;
        }
        splendid = Long.parseLong(parts[0]);
        jojo = Long.parseLong(parts[1]);
        stories = Long.parseLong(parts[2]);
        burr = Long.parseLong(parts[3]);
        videsh = Long.parseLong(parts[4]);
        bodhan = parts[5];
        tomcat = parts[6];
        dheeman = Long.parseLong(parts[7]);
    }
}
