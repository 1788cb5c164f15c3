/*
 * Pins a platform check to a constant answer, so a tab activity starts without touching the null
 * system context.
 */
package com.tortemex.video.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * When a tab activity starts (RealTabHost), Android's ActivityThread asks whether the intent is for
 * the SDK sandbox, passing its system context, which Robolectric leaves null. No intent of this app
 * is; the answer is no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
    /**
     * Ignores both arguments, so the null context is never read.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
