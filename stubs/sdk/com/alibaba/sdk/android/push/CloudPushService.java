// Stand-in for the cloud push SDK: the push channel. It reaches no push server; it logs what the
// app asks (tag "CloudPushService") and reports success, since nothing remote can fail.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.util.Log;

public class CloudPushService {

    private static final String TAG = "CloudPushService";

    public void register(Context context, CommonCallback callback) {
        Log.i(TAG, "register " + context.getPackageName());
        callback.onSuccess("");
    }

    public void bindAccount(String account, CommonCallback callback) {
        Log.i(TAG, "bindAccount " + account);
        callback.onSuccess(account);
    }
}
