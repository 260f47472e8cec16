/*
 * Stand-in for the GCM push client (not served by any registry): only the members the app calls.
 * A device has the push service when the Google services framework package is installed; the
 * registration id is made on this device and kept in its preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String PREFERENCES = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * The id is saved at once and no callback follows, unlike GCM, which answers later through the
     * app's intent service.
     */
    public static void register(Context context, String... senderIds) {
        checkDevice(context);
        String id = String.join(",", senderIds) + ":" + UUID.randomUUID();
        preferences(context).edit().putString("regId", id).commit();
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
