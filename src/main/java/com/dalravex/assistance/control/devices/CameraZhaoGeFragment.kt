/*
 * Fragment that logs in to a camera service and then opens its player screen. On start it runs
 * Interface.login on a worker thread with a user name and password read from SPUtil under keys
 * built from the device's inside_id; a true result posts message 1 to a main-looper handler, which
 * launches PlayerActivity. The showd flag records that the player was launched, so the next
 * onStart, reached when returning from the player, clears it and finishes the host activity
 * instead of logging in again.
 */
package com.dalravex.assistance.control.devices

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.util.SPUtil

import net.dortatra.sz.flycam.Interface
import net.dortatra.sz.flycam.PlayerActivity

class CameraZhaoGeFragment : AbstraceEqtFragment() {

    private var showd = false
    override fun addView(inflater: LayoutInflater?, container: ViewGroup?) {
        inflater?.inflate(R.layout.fragment_camera_zg,container)
        this.showBackBtn(true)
    }

    override fun onStart() {
        super.onStart()
        if (!showd) {
            // Login runs off the main thread; only a true result is forwarded, and a false one
            // leaves the screen as it is.
            Thread(Runnable {
                var rt = Interface.login(activity, SPUtil.get(activity, getDevicesEntity().inside_id + "user", "")
                        , SPUtil.get(activity, getDevicesEntity().inside_id + "ps", ""), 3)
                if (rt) {
                    mHandler.sendEmptyMessage(1)
                }
            }).start()

        } else {
            showd = false
            activity.finish()
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {

            when (msg.what) {
                1 -> {
                    // The fragment may be detached by the time the message arrives, and then
                    // activity would be unavailable for building the intent.
                    if (!isAdded) return
                    // Set before starting the player so that returning to this fragment takes the
                    // finish branch in onStart.
                    showd = true
                    var intent = Intent(activity, PlayerActivity::class.java)
                    intent.putExtra("user", SPUtil.get(activity,getDevicesEntity().inside_id + "user", "") as String)
                    intent.putExtra("cameraid", getDevicesEntity().inside_id)
                    intent.putExtra("cameraname", getDevicesEntity().label)
                    startActivity(intent)
                }
            }
        }
    }

    override fun showType(): Int {
        return 2
    }

    override fun isRead(): Boolean {
        return false
    }

    override fun isSingle(): Boolean {
        return false
    }
}
