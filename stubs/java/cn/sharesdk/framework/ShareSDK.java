/*
 * Stand-in for the ShareSDK library's ShareSDK class, which is not served. A plain stand-in
 * written from the app's calls: it hands out one Platform object per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        // Nothing to read: the stand-in has no configuration. Platforms are made on demand.
    }

    /**
     * Drops the platform objects; a later getPlatform makes new ones.
     */
    public static synchronized void stopSDK(Context context) {
        sPlatforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            sPlatforms.put(name, platform);
        }
        return platform;
    }
}
