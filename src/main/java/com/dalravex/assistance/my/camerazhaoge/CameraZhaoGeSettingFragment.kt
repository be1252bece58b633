/*
 * Shows a form for adding or editing a camera: user, password, camera ID, alias and space. The
 * fragment arguments "device" and "isAdd" pick the mode in onCreate, before onViewCreated fills
 * the fields. The space list from the database links each label shown to the user with the name
 * sent to the server. Saving and deleting run HTTP calls on a background thread, rewrite the
 * downloaded configuration, and then post to the handler. The handler closes the progress dialog
 * on the main thread and returns to the camera list.
 */
package com.dalravex.assistance.my.camerazhaoge

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment
import com.dalravex.assistance.commom.util.SPUtil
import com.dalravex.assistance.commom.util.ToastUtil
import com.dalravex.assistance.commom.widget.NumberPickerDialog
import com.dalravex.assistance.commom.widget.ProgressBarDialog
import com.dalravex.assistance_core.dbbean.DevicesEntity
import com.dalravex.assistance_core.dbbean.SpacesEntity
import com.dalravex.assistance_core.httpbaen.ConfigEntity
import com.dalravex.assistance_core.httphelper.DevicesHttp
import com.dalravex.assistance_core.manager.AssistanceManager
import com.dalravex.assistance_core.manager.ZytCore
import com.dalravex.assistance_core.utils.UUIDUtil

class CameraZhaoGeSettingFragment : BaseTitleFragment() {
    var progress: ProgressBarDialog? = null
    var mZytCore: ZytCore? = null

    private var spaceList: List<SpacesEntity>? = null
    private lateinit var picker: NumberPickerDialog
    private lateinit var imm: InputMethodManager

    /**
     * Stays true unless the arguments carry an "isAdd" value.
     */
    private var isAdd = true//默认为添加，false为修改
    var deviceEntity: DevicesEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore()
        progress = ProgressBarDialog(activity!!, R.style.DialogStyle)
        // Spaces belong to the current gateway; each label fills the picker and each name is the
        // space id sent on save.
        spaceList = AppContext.getDBManager().getSpacesList(AppContext.getZytInfo().gwID) as List<SpacesEntity>
        val spaceNameList = java.util.ArrayList<String>()
        spaceList?.forEach {
            spaceNameList.add(it.label)
        }

        picker = NumberPickerDialog(activity!!, spaceNameList)
        picker.setLabel("请选择所属空间")
        // Only the chosen label is written to tv_space; the id is looked up again when saving, so
        // the value querySpaceId returns here is not used.
        picker.setListener(object : NumberPickerDialog.OnPickListener {
            override fun onPick(it: String?) {
                view!!.findViewById<TextView>(R.id.tv_space).text = it
                picker.setValue(it)
                querySpaceId(it!!)
            }
        })
        // When the "isAdd" key is absent, the mode stays add.
        if (arguments != null) {
            deviceEntity = arguments!!.getParcelable("device")
            isAdd = arguments!!.getBoolean("isAdd", true)
        }
    }

    /**
     * 根据空间名称获取空间id
     */
    fun querySpaceId(label: String): String {
        // Returns the name of the first space whose label matches, or "" when nothing matches or
        // the list is null. For example, label "客厅" on a space named "s1" gives "s1".
        spaceList?.filter {
            it.label.equals(label)
        }?.forEach {
            return it.name
        }
        return ""
    }

    /**
     * 根据空间id获取空间名称
     */
    private fun querySpaceLabel(id: String): String {
        // The reverse of querySpaceId: maps a space name to its label, or "" when there is no
        // match.
        spaceList?.filter {
            it.name.equals(id)
        }?.forEach {
            return it.label
        }
        return ""
    }
    override fun addView(inflater: LayoutInflater?, container: ViewGroup?) {
        inflater?.inflate(R.layout.fragment_camera_zg_setting, container)
        showBackBtn(true)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAdd) {
            titleTextV.text = "添加摄像头"
            view!!.findViewById<Button>(R.id.btn_delete).visibility = View.GONE
        } else {
            // Credentials are read back with the same keys saveEquipment writes: the camera ID
            // followed by "user" or "ps".
            view!!.findViewById<EditText>(R.id.et_camera_user).setText(SPUtil.get(activity!!, "${deviceEntity?.inside_id}user", "") as String)
            view.findViewById<EditText>(R.id.et_camera_ps).setText(SPUtil.get(activity!!, "${deviceEntity?.inside_id}ps", "") as String)
            view.findViewById<EditText>(R.id.et_camera_id).setText(deviceEntity?.inside_id)
            view.findViewById<EditText>(R.id.et_camera_name).setText(deviceEntity?.label)
            // Converts the stored space id back to the label the picker uses, so a later save can
            // map it forward again.
            view.findViewById<TextView>(R.id.tv_space).text = querySpaceLabel(deviceEntity?.spatial_name!!)

            titleTextV.text = "修改摄像头"
            view.findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
        }
        // The delete listener is attached in add mode too, but the button is hidden there.
        view!!.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            deleteDevice()
        }
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            saveEquipment()
        }

        view.findViewById<RelativeLayout>(R.id.rl_space).setOnClickListener {
            picker.showAtLocation(it, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Server-side removal uses the device name, not the camera ID typed in the form.
     */
    private fun deleteDevice() {
        if (progress != null) {
            progress!!.show()
        }
        Thread(Runnable {
            val dh = DevicesHttp.getInstance()
            val data =
                    dh.removeEquipment(deviceEntity?.name)
            // A null or failed response only closes the progress dialog; the configuration is not
            // refreshed and the screen stays open.
            if (data == null || !data.mSuccess) {
                handler.post { progress?.dismiss() }
                return@Runnable
            }
            // Replaces local data with a fresh configuration for this client, written under the
            // gateway ID, before the handler returns to the list.
            val data2 = DevicesHttp.getInstance().downloadConfig(mZytCore?.getmZytInfo()?.getClientID())
            val configEntity = ConfigEntity()
            configEntity.init(data2, mZytCore?.getmZytInfo()?.gwID)
            configEntity.writeData()
            handler.sendEmptyMessage(0)
        }).start()
    }
    private fun saveEquipment() {
        // Fields are checked in screen order; the first empty one shows its toast and stops the
        // save before anything is stored.
        if (view!!.findViewById<EditText>(R.id.et_camera_user).text.isEmpty()) {
            ToastUtil.showMessage(activity!!, "请输入绑定的摄像头用户")
            return
        }
        if (view!!.findViewById<EditText>(R.id.et_camera_ps).text.isEmpty()) {
            ToastUtil.showMessage(activity!!, "请输入绑定的摄像头用户密码")
            return
        }
        if (view!!.findViewById<EditText>(R.id.et_camera_id).text.isEmpty()) {
            ToastUtil.showMessage(activity!!, "请输入摄像头上的ID号")
            return
        }
        if (view!!.findViewById<EditText>(R.id.et_camera_name).text.isEmpty()) {
            ToastUtil.showMessage(activity!!, "请输入摄像头的别称")
            return
        }
        if (view!!.findViewById<TextView>(R.id.tv_space).text.isEmpty()) {
            ToastUtil.showMessage(activity!!, "请选择空间")
            return
        }

        if (progress != null) {
            progress!!.show()
        }
        // Credentials are stored before the request, whatever its result. Camera ID "ABC123" gives
        // the keys "ABC123user" and "ABC123ps".
        SPUtil.put(activity!!, "${view!!.findViewById<EditText>(R.id.et_camera_id).text}user", view!!.findViewById<EditText>(R.id.et_camera_user).text.toString())
        SPUtil.put(activity!!, "${view!!.findViewById<EditText>(R.id.et_camera_id).text}ps", view!!.findViewById<EditText>(R.id.et_camera_ps).text.toString())


        Thread(Runnable {
            val params = HashMap<String, Any>()
            // These fixed values go with every save, new or edited.
            params["haid"] = "01090459"
            params["customicon"] = "equiment_security_camermac"
            params["label"] = UUIDUtil.getUTF8Encode(view!!.findViewById<EditText>(R.id.et_camera_name).text.toString())
            params["controlequipmentname"] = "75"
            params["typename"] = "2"
            params["checked"] = "off"
            // The server receives the space id, not the visible label.
            params["spatialname"] = querySpaceId(view!!.findViewById<TextView>(R.id.tv_space).text as String)
            params["equipmentid"] = view!!.findViewById<EditText>(R.id.et_camera_id).text.toString()

            // Only an edited device with a non-empty name sends "name"; a new device omits it.
            if (deviceEntity?.name?.isNotEmpty() == true) {
                params["name"] = deviceEntity?.name!!
            }
            val data = DevicesHttp.getInstance().saveEquipment(params)
            // Any non-empty response counts as success and triggers the configuration refresh.
            if (data!!.isNotEmpty()) {
                val data2 = DevicesHttp.getInstance().downloadConfig(mZytCore?.getmZytInfo()?.getClientID())
                val configEntity = ConfigEntity()
                configEntity.init(data2, mZytCore?.getmZytInfo()?.gwID)
                configEntity.writeData()
                // When the fragment is being removed, no message is sent, so the handler does not
                // pop the back stack.
                if (!isRemoving) {
                    val message = handler.obtainMessage()
                    message.what = 1
                    message.obj = data
                    handler.sendMessage(message)
                }
            } else {
                handler.post { progress?.dismiss() }
            }
        }).start()
    }
    /**
     * Pops one entry, unlike the handler, which returns to the camera list entry.
     */
    override fun back() {
        fragmentManager!!.popBackStack()
    }

    /**
     * Created without a Looper, so it uses the thread that creates the fragment; the worker
     * threads reach the UI through it.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Ignores messages that arrive after the fragment is detached, since fragmentManager
            // would be null.
            if (!isAdded) return
            when (msg?.what) {
                0 -> {
                    if (progress != null) {
                        progress!!.dismiss()
                    }

                    // Flag 0 pops every entry above CameraListZhaoGeSetting and keeps that entry
                    // showing.
                    fragmentManager!!.popBackStack(CameraListZhaoGeSetting::class.java.name, 0)
                }
                1 -> {
                    if (progress != null) {
                        progress!!.dismiss()
                    }
                    val data = msg.obj as String
                    // The sender already checked that data is non-empty; this check repeats it
                    // before leaving the screen.
                    if (data.isNotEmpty()) {
                        Log.e("test", "添加设备成功")
                        fragmentManager!!.popBackStack(CameraListZhaoGeSetting::class.java.name, 0)
                    }
                }
            }
        }
    }

}
