/*
 * Sends heating line changes to the server and checks whether the gateway answers on the local
 * network. The work runs on one background pool shared by all instances through the companion
 * object. Results come back by posting the next or error callback to the main looper through
 * handler, so callers can update views in them. addApart saves the line, and on success downloads
 * and writes the client config before calling next. onDestroy shuts the shared pool down, and a
 * later instance fetches a fresh one in init.
 */
package com.dalravex.assistance.control.devices.heating

import android.content.Context
import android.os.Handler
import android.util.Log

import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.util.ThreadPoolUtil
import com.dalravex.assistance.commom.widget.SimpleProgressDialog
import com.dalravex.assistance_core.manager.AssistanceManager
import com.dalravex.assistance_core.manager.GatewayInfoEntity

import com.dalravex.assistance_core.httpbaen.ConfigEntity
import com.dalravex.assistance_core.httpbaen.Params
import com.dalravex.assistance_core.httphelper.DevicesHttp

import java.net.URLEncoder
import java.util.HashMap

class HeatingPlantModel {
    val TAG = javaClass.name
    val handler = Handler(AppContext.getInstance().mainLooper)

    companion object {
        // Set by checkIsNativeNet: true once the gateway answered on the local network, false when
        // polling ran out.
        var isNativeNet = false
        private var threadPoolProxy: ThreadPoolUtil.ThreadPoolProxy? = null
    }

    init {
        // Only the first instance, or the first one after onDestroy, fetches a pool; all others
        // reuse it.
        if (threadPoolProxy ==null) {
            threadPoolProxy = ThreadPoolUtil.getSinglePool()

        }
    }


    fun addApart(setupParam: HeatingSetupParam,next: (String)->Unit,error: ()->Unit) {
        threadPoolProxy?.execute(object :Runnable{
            override fun run() {
                Log.d(TAG,"name:"+ setupParam.device.name+"/line_name:"+setupParam.lineName+"/line_spatialname:"+setupParam.lineSpace+"/action:"+setupParam.action)

                val params = HashMap<String, Any>()
                params.put("name",setupParam.device.name)
                params.put("line_name",setupParam.lineName)
                params.put("line_spatialname", setupParam.lineSpace)
                params.put("action",setupParam.action)
                // The extension number travels as XML built by Params and URL-encoded as UTF-8; if
                // encoding throws, xml_data is simply left out of params.
                var xml_data = Params.getParams().getXml("1", setupParam.apartAccount)
                Log.d(TAG,"xml_data:"+xml_data)
                try{params.put("xml_data", URLEncoder.encode(xml_data,"UTF-8"))}catch(e:Exception){e.printStackTrace()}
                var name = DevicesHttp.getInstance().saveEquipment(params)
                Log.d("HeatingPlantAddActivity","name:"+name)

                // An empty returned name counts as failure. On success the local config is
                // refreshed from the server and written before next runs, so it includes the saved
                // line.
                if (name.length>0) {
                    var downloadConfig = DevicesHttp.getInstance().downloadConfig(AppContext.getZytInfo().getClientID())
                    val configEntity = ConfigEntity()
                    configEntity.init(downloadConfig, AppContext.getZytInfo().getGwID())
                    configEntity.writeData()
                    handler.post(object : Runnable {
                        override fun run() {
                            next(name)
                        }
                    })
                } else {
                    handler.post(object : Runnable {
                        override fun run() {
                            error()
                        }
                    })
                }
            }

        })
    }


    /**
     * The progress dialog is shown on the calling thread, and the polling then happens on the
     * worker thread.
     */
    fun checkIsNativeNet(context: Context,next: ()->Unit,error: ()->Unit){
        SimpleProgressDialog.showProgress(context)
        threadPoolProxy?.execute(object :Runnable{
            override fun run() {
                var isData: GatewayInfoEntity? = null
                var mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore()
                val uuid = mZytCore.getmZytInfo().gwID
                Log.e("test", "gwID" + uuid)
                // Restart the IP broadcast and poll for the gateway on the local network
                mZytCore.getmLocalQueryManager().stopIPBroadCast()
                mZytCore.getmLocalQueryManager().startIPBroadCast()
                // Polls up to 60 times, 100 ms apart, about 6 seconds in all, and stops at the
                // first non-null answer for this gateway id.
                for (i in 1..60) {
                    try {
                        Thread.sleep(100)
                        isData = mZytCore.getmLocalQueryManager().getOnLineGateway(uuid)
                        if (isData != null) {
                            break
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }

                if (isData!=null) {
                    // Stores the gateway's local IP for later local requests.
                    mZytCore.getmZytInfo().setmGwLocalhostIP(isData.ip)
                    isNativeNet = true
                    SimpleProgressDialog.finishProgress()
                    handler.post(object : Runnable{
                        override fun run() {
                            next()
                        }

                    })
                }

                if (isData==null) {
                    SimpleProgressDialog.finishProgress()
                    isNativeNet = false
                    handler.post(object : Runnable{
                        override fun run() {
                            error()
                        }

                    })
                }
                // The broadcast is stopped in both outcomes once polling ends.
                mZytCore.getmLocalQueryManager().stopIPBroadCast()
            }

        })

    }
    /**
     * Since the pool lives in the companion object, this stops it for every instance. Until a new
     * instance is constructed, the safe calls in addApart and checkIsNativeNet submit nothing.
     */
    fun onDestroy() {
        if (threadPoolProxy!=null) {
            threadPoolProxy?.shutdown()
        }
        threadPoolProxy = null
    }
}
