// Stand-in for the crash report SDK: registration is logged (tag "PgyCrashManager"); no crash
// is sent anywhere.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

    public static void register(Context context) {
        Log.i("PgyCrashManager", "register " + context.getPackageName());
    }
}
