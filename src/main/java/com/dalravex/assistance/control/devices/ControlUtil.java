/*
 * Keeps one lazily created, process-wide instance of this class. Other code sets and reads the
 * AbstraceEqtFragment reference it stores through it.
 */
package com.dalravex.assistance.control.devices;

import android.content.Context;

/**
 * 入口工具类
 */

public class ControlUtil {

    /**
     * This field is volatile so that a thread that sees it as non-null also sees a fully built
     * instance, which double-checked locking in getInstance needs.
     */
    private static volatile ControlUtil mControlUtil = null;
    private Context context;        // 上下文


    private ControlUtil(){
    }

    public static ControlUtil getInstance(){        // 单例模式
        if(mControlUtil == null)
            synchronized (ControlUtil.class){
                // This second check runs inside the lock. Two threads that both passed the first
                // check would otherwise each create an instance.
                if(mControlUtil == null)
                    mControlUtil = new ControlUtil();
            }
        return mControlUtil;
    }

        public void createTitle() {
        }

    /**=================================== get set ================================================================*/

    public AbstraceEqtFragment getAbstraceEqtFragment() {
        return abstraceEqtFragment;
    }

    public void setAbstraceEqtFragment(AbstraceEqtFragment abstraceEqtFragment) {
        this.abstraceEqtFragment = abstraceEqtFragment;
    }

    private AbstraceEqtFragment abstraceEqtFragment;


}
