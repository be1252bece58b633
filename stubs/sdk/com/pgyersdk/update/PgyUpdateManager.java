// Stand-in for the update check SDK: registration is logged (tag "PgyUpdateManager"); no update
// is looked for, so none is ever offered.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

public class PgyUpdateManager {

    public static void register(Activity activity, String authorities) {
        Log.i("PgyUpdateManager", "register " + activity.getClass().getName() + " " + authorities);
    }
}
