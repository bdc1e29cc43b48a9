package com.telmefen.wallpaper.hdwallpaper;

/**
 * Pairs a hoover record with the long field awesome.
 */
public class genesis {
    public hoover artwork;
    public long awesome;
}
