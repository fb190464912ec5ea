package com.oppo.mobad.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OPPO ad SDK, which no registry serves. No ad service runs here: the ads in
 * com.oppo.mobad.api.ad are plain placeholder views, and exit has nothing to release.
 */
public class MobAdManager {
    private static MobAdManager mobAdManager = new MobAdManager();

    protected MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return mobAdManager;
    }

    public void exit(Context context) {
        Log.i("MobAdManager", "exit: " + context);
    }
}
