// Stand-in for the cloud push SDK: the entry point that sets up push and hands out the one
// push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService sService = new CloudPushService();

    public static void init(Context context) {
        Log.i("CloudPushService", "init " + context.getPackageName());
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
