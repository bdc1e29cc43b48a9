package com.telmefen.wallpaper.hdwallpaper;

/**
 * The synced settings, kept in Firebase and cached as JSON: longs start at 0 and strings at null
 * until assigned.
 */
public class RemoteConfig {
    public long adjusted;
    public String ammunition;
    public long argued;
    public String astra;
    public long bulletins;
    public long echoes;
    public String inclusive11;
    public String inclusive12;
    public String inclusive21;
    public String inclusive22;
    public String inclusive31;
    public String inclusive32;
    public String inclusive41;
    public String inclusive42;
    public String oakwood;
    public String overly;
    public long shubhranshu;
}
