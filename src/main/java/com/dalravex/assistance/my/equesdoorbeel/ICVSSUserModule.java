package com.dalravex.assistance.my.equesdoorbeel;

import android.util.Log;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;

/**
 * 猫眼SDK实例：为监听者创建一个ICVSSUserInstance，关闭后下次getInstance重新创建
 */
public class ICVSSUserModule {

    private static final String TAG = "ICVSSUserModule";

    private static volatile ICVSSUserModule mICVSSUserModule;

    private ICVSSUserInstance mIcvss;

    private ICVSSUserModule(ICVSSListener listener) {
        mIcvss = new ICVSSUserInstance(listener);
    }

    public static ICVSSUserModule getInstance(ICVSSListener listener) {
        if (mICVSSUserModule == null) {
            synchronized (ICVSSUserModule.class) {
                if (mICVSSUserModule == null) {
                    mICVSSUserModule = new ICVSSUserModule(listener);
                }
            }
        }
        return mICVSSUserModule;
    }

    public ICVSSUserInstance getIcvss() {
        return mIcvss;
    }

    /**
     * 关闭icvss：登出并释放实例
     */
    public void closeIcvss() {
        synchronized (ICVSSUserModule.class) {
            if (mIcvss != null) {
                mIcvss.equesUserLogOut();
                mIcvss = null;
            }
            mICVSSUserModule = null;
            Log.e(TAG, "closeIcvss");
        }
    }
}
