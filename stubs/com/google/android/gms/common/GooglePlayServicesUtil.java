/* Stand-in for the Google Play services library, which is not rebuilt here. */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    /** SUCCESS when the Play services package is installed on the device. */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks installation; the library also checks version and enabled state.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
