package com.telmefen.wallpaper.hdwallpaper;

/**
 * The Firebase node: a RemoteConfig under "artwork" and its count under "awesome".
 */
public class ConfigNode {
    public RemoteConfig artwork;
    public long awesome;
}
