/*
 * A TextView that animates a message with trailing dots from a background thread. setStart stores
 * the message and starts one InlineThread if none is running. The thread builds each frame under
 * mLock and posts setText and visibility changes through mhandler to the thread that created the
 * view. setStop clears flag, interrupts the worker and waits for it to end, after which the worker
 * has hidden the view.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义进度条文字
 */
public class ProgressDialog extends TextView {

    private InlineThread mThread;
    /**
     * Volatile so the worker's loop sees a setStop made from another thread.
     */
    private volatile boolean flag = false;
    private int index = 0;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * view.
     */
    private Handler mhandler = new Handler();

    private StringBuilder mMsg;

    private int mLength;

    private final Object mLock = new Object();

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setStart(String msg){
        // The new message and its base length are swapped together under the lock, so the worker
        // never trims with a length that belongs to another message.
        synchronized (mLock) {
            mMsg=new StringBuilder(msg);
            mLength=mMsg.length();
        }
        if(flag) {
            // While running, the same worker keeps going and only restarts the dot count on the
            // new message.
            index = 0;
        }else{
            // Raised before the worker starts, so a setStop that comes first ends its loop.
            flag=true;
            mThread = new InlineThread();
            mThread.start();
        }
    }

    public void setStop(){
        flag=false;
        // Interrupt wakes the worker from its one-second sleep; it then finds flag false and
        // leaves the loop, so join returns without waiting out the sleep.
        mThread.interrupt();
        try {
            // Blocks the caller until the worker has posted its final GONE.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private class InlineThread extends Thread {

        @Override
        public void run() {
            super.run();
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            });
            // The base message length is kept in mLength so the dots can be trimmed back to it. The
            // text cycles "msg .", "msg . .", up to four dots, then back to one, one step per
            // second.
            while(flag){
                final String text;
                synchronized (mLock) {
                    if(index>3) {
                        index = 0;
                        mMsg.delete(mLength,mMsg.length());
                    }
                    mMsg.append(" .");
                    // The text is copied into an immutable String inside the lock, so the posted
                    // setText never reads mMsg while it is being changed.
                    text=mMsg.toString();
                }

                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setText(text);
                    }
                });

                index++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    }

}
