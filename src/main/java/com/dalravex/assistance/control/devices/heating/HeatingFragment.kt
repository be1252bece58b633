/*
 * Controls a heating device made of several apart entries loaded from the local database, each
 * wrapped as a HeatingData row. onCreate builds the temperature picker and the row list, and
 * onViewCreated wires the empty layout, the controls and the recycler before showing the normal
 * state. The temperature picker, the master switch, pull-to-refresh and the adapter callbacks all
 * send requests through sendCmd. Replies arrive in updateUI, which updates the matching rows,
 * brings the master switch in line, and after each read reply requests the next row, so one read
 * walks the whole list in order. Adding and editing happen in HeatingPlantAddActivity, and its
 * result reloads the rows.
 */
package com.dalravex.assistance.control.devices.heating

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.solrono.assistance.HA_ATTRID_E
import com.solrono.assistance.HA_ATTRID_E.*
import com.solrono.assistance.HA_ATTR_E.*
import com.solrono.assistance.HA_CMDID_E
import com.solrono.assistance.HA_CMDID_E.*
import com.solrono.assistance.MSG_TYPE_E
import com.solrono.assistance.ProtocolMessage
import com.solrono.assistance.zyt
import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.util.ToastUtil
import com.dalravex.assistance.commom.widget.LinearDivider
import com.dalravex.assistance.commom.widget.NumberPickerDialog
import com.dalravex.assistance.commom.widget.SimpleProgressDialog
import com.dalravex.assistance.control.devices.AbstraceEqtFragment
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity
import kotlinx.android.synthetic.main.fragment_heating_plant.*

class HeatingFragment : AbstraceEqtFragment(), View.OnClickListener {
    private val TAG = HeatingFragment::class.java.name
    // This list instance is handed to the adapter and is only refilled in place, never reassigned,
    // so the adapter keeps seeing current rows.
    private var apartList: MutableList<HeatingData> = ArrayList()
    // Holds labels from "10.0℃" to "35.0℃", 26 entries. The picker and the adapter share it, and
    // updateUI tests reported set temperatures against it.
    private val temperatureList = ArrayList<String>()
    private var adapter: HeatingAdapter? = null
    private var emptyLayout: EmptyLayout? = null
    // onActivityResult must see this same code before it reloads.
    private val requestCode = 1
    private lateinit var picker: NumberPickerDialog
    // onPick compares the picked value with this string to choose between a mode command and a
    // temperature command.
    private val mode = "自动"

    // Decides which toggle updateView reapplies and whether onResume reads status.
    private var state: HeatingFragment.State =
        HeatingFragment.State.NORMAL

    enum class State {
        NORMAL,
        EDIT
    }

    // Builds the picker and the rows before any view exists, because initView and initRecycler use
    // both.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPicker()
        initData()
    }

    // The range is inclusive, so 22 becomes "22.0℃". It runs only from onCreate, because a second
    // call would append duplicate labels.
    private fun initPicker() {
        (10..35).forEach {
            temperatureList.add(it.toString() + ".0℃")
        }
        picker = NumberPickerDialog(activity, temperatureList)
        picker.setLabel("总开关")
    }

    // Clears and refills the shared list instead of replacing it, so the adapter shows new rows
    // after notifyDataSetChanged.
    private fun initData() {
        val waterParams = AppContext.getDBManager()
                .getWaterParams(devicesEntity.gateway_uuid, devicesEntity.uuid) as MutableList<DevicesExtParamEntity>
        apartList.clear()
        waterParams.mapTo(apartList) {
            HeatingData(it)
        }
    }

    override fun addView(inflater: LayoutInflater?, container: ViewGroup?) {
        inflater?.inflate(R.layout.fragment_heating_plant, container)
        showBackBtn(true)
    }

    // initEmpty and initRecycler must run before toggleNormal, which uses emptyLayout and the
    // adapter.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEmpty()
        initView()
        initRecycler()
        toggleNormal()
    }

    // The null check keeps a recreated view from stacking a second empty layout. Its add button
    // opens the edit screen with the device under the key "device".
    private fun initEmpty() {
        if (emptyLayout == null) {
            val emptyView =
                View.inflate(activity, R.layout.empty_heating_plant, null)
            emptyLayout = EmptyLayout(activity, ll_content)
            emptyLayout?.addEmptyLayout(emptyView)
            val addButton = emptyView.findViewById<View>(R.id.tv_add)
            addButton.setOnClickListener { v: View? ->
                val bundle = Bundle()
                bundle.putParcelable("device", devicesEntity)
                jumpToEdit(bundle)
            }
        }
    }

    private fun initView() {
        titleTextV.text = devicesEntity.label
        label_settingBtn.setOnClickListener(this)

        tv_temperature.setOnClickListener(this)

        sr_refresh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red)

        // Shows progress until updateUI or updateError clears it. A temperature is sent with "℃"
        // stripped, so "22.0℃" goes out as "22.0". These commands use apart "255".
        picker.setListener(object : NumberPickerDialog.OnPickListener {
            override fun onPick(it: String) {
                SimpleProgressDialog.showProgress(activity)
                tv_temperature.text = it
                Log.d(TAG, "temperature:" + it.substringBefore("℃"))
                picker.setValue(it)
                if (it == mode) {
                    sendCmd(
                        HA_CMDID_DEV_AIR_MODE,
                        HA_ATTRID_AIR_MODE,
                        zyt.ha_attr2str(HA_ATTR_AUTO),
                        "255"
                    )
                } else {
                    sendCmd(
                        HA_CMDID_DEV_TEMP,
                        HA_ATTRID_SET_TEMP,
                        it.substringBefore("℃"),
                        "255"
                    )
                }
            }
        })
        sw_on_off.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(component: CompoundButton, isChecked: Boolean) {
                // Only a user press sends a command. When updateUI sets isChecked in code, this
                // listener still fires, but nothing is sent.
                if (component.isPressed) {
                    SimpleProgressDialog.showProgress(activity)
                    if (isChecked) {
                        sendCmd(
                            HA_CMDID_DEV_ON_OFF,
                            HA_ATTRID_ON_OFF_STATUS,
                            zyt.ha_attr2str(HA_ATTR_ON),
                            "255"
                        )
                    } else {
                        sendCmd(
                            HA_CMDID_DEV_ON_OFF,
                            HA_ATTRID_ON_OFF_STATUS,
                            zyt.ha_attr2str(HA_ATTR_OFF),
                            "255"
                        )
                    }
                }
            }
        })

        sr_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // With no rows no reply will arrive, so the spinner is stopped here. Otherwise the
                // read starts at the first row and updateUI chains the others.
                if (apartList.isEmpty()) {
                    sr_refresh.isRefreshing = false
                    return
                }
                sendCmd(HA_CMDID_DEV_READ, null, "", apartList[0].apart.ext_value)
            }
        })
    }

    // Hides the master row. If there are no rows, it falls back to the NORMAL state and shows the
    // empty layout instead of entering edit mode.
    private fun toggleEdit() {
        rl_master.visibility = View.GONE
        if (apartList.isEmpty()) {
            label_settingBtn.visibility = View.GONE
            emptyLayout?.showEmptyLayout()
            label_settingBtn.text = "编辑"
            state = HeatingFragment.State.NORMAL
            adapter?.toggleNormal()
        } else {
            state = HeatingFragment.State.EDIT
            adapter?.toggleEdit()
            label_settingBtn.visibility = View.VISIBLE
            label_settingBtn.text = "完成"
            emptyLayout?.showContent()
        }
    }

    // The settings button is shown only when rows exist, because there is nothing to edit
    // otherwise.
    private fun toggleNormal() {
        rl_master.visibility = View.VISIBLE
        state = HeatingFragment.State.NORMAL
        adapter?.toggleNormal()
        label_settingBtn.text = "编辑"
        if (apartList.isEmpty()) {
            label_settingBtn.visibility = View.GONE
            emptyLayout?.showEmptyLayout()
        } else {
            label_settingBtn.visibility = View.VISIBLE
            emptyLayout?.showContent()
        }
    }

    // Flips between the two states. The settings button drives it.
    private fun toggleView() {
        if (state == HeatingFragment.State.NORMAL) {
            toggleEdit()
        } else if (state == HeatingFragment.State.EDIT) {
            toggleNormal()
        }
    }

    // Reapplies the current state after the rows change, so the empty layout and the button match
    // the new list.
    private fun updateView() {
        if (state == HeatingFragment.State.NORMAL) {
            toggleNormal()
        } else if (state == HeatingFragment.State.EDIT) {
            toggleEdit()
        }
    }

    // The adapter gets the same temperatureList and apartList objects, and its callback routes row
    // actions back into this fragment.
    private fun initRecycler() {
        adapter = HeatingAdapter(activity, temperatureList, apartList, devicesEntity)
        rv_apart.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_apart.addItemDecoration(LinearDivider(activity, LinearDivider.VERTICAL, 13))
        rv_apart.adapter = adapter
        adapter?.callback = object : HeatingAdapter.OnCallbackListener {

            // A deletion is re-read from the database rather than removed locally, and then the
            // state is reapplied in case the list became empty.
            override fun onDeleteDevice() {
                initData()
                adapter?.notifyDataSetChanged()
                updateView()
            }

            override fun onSendCmd(
                cmdId: HA_CMDID_E,
                attr: HA_ATTRID_E,
                attr_value: String,
                apart: String
            ) {
                sendCmd(cmdId, attr, attr_value, apart)
            }

            override fun onEditDevice(bundle: Bundle) {
                jumpToEdit(bundle)
            }
        }
    }

    // Reads status on every return to the screen, but not while in edit mode.
    override fun onResume() {
        super.onResume()
        if (state == HeatingFragment.State.NORMAL) {
            readStatus()
        }
    }

    // Starts the read chain at the first row. updateUI requests each following row.
    private fun readStatus() {
        if (apartList.isEmpty()) {
            return
        }
        sendCmd(HA_CMDID_DEV_READ, null, "", apartList[0].apart.ext_value)
    }

    private fun jumpToEdit(bundle: Bundle) {
        val intent = Intent(activity, HeatingPlantAddActivity::class.java)
        intent.putExtra("data", bundle)
        startActivityForResult(intent, requestCode)
    }

    // Reloads only when both the request code and the add activity's result code match. Any other
    // result leaves the rows unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        if (this.requestCode == requestCode && resultCode == HeatingPlantAddActivity.getResultCode()) {
            initData()
            readStatus()
            updateView()
        }
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            // Entering edit mode first checks for the local network through HeatingPlantModel and
            // shows a toast if that fails. Leaving edit mode is not checked.
            R.id.label_settingBtn -> if (state == HeatingFragment.State.NORMAL) {
                val model =
                    HeatingPlantModel()
                model.checkIsNativeNet(activity, {
                    toggleView()
                }, {
                    ToastUtil.showMessage(activity, "请在内网下编辑")
                })
            } else {
                toggleView()
            }
            com.dalravex.assistance.zyt.R.id.tv_temperature -> picker.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        }
    }

    // Every request carries the device name and the apart value under HA_ATTRID_LINE. The extra
    // attribute is set only when it is non-null and its value is non-empty, so reads send just the
    // name and the line.
    private fun sendCmd(
        cmdId: HA_CMDID_E,
        attr: HA_ATTRID_E?,
        attr_value: String,
        apart: String
    ) {
        val pm = ProtocolMessage(MSG_TYPE_E.MSG_REQUEST)
        pm.attrEditable.cmdId = cmdId
        pm.attrEditable.setEqName(devicesEntity.name)
        pm.attrEditable.setValue(HA_ATTRID_LINE, apart)
        if (null != attr && 0 != attr_value.length) {
            pm.attrEditable.setValue(attr, attr_value)
        }
        Log.d(TAG, "cmdId:${cmdId},attr:${attr},attr_value:${attr_value},apart:${apart}")
        action(pm)
    }

    // Any reply, whatever its content, clears the progress dialog and the refresh spinner. Nothing
    // happens once the activity is finishing.
    override fun updateUI(report: ProtocolMessage?) {
        super.updateUI(report)
        if (activity.isFinishing) {
            return
        }
        SimpleProgressDialog.finishProgress()
        if (sr_refresh.isRefreshing) {
            sr_refresh.isRefreshing = false
        }

        val apartAccount: String? = report?.attr?.getValue(HA_ATTRID_LINE)
        val onlineState: String? = report?.attr?.getValue(HA_ATTRID_ONLINE)
        // Stays false unless the report says HA_ATTR_ON, including when the attribute is missing.
        var online = false
        when (zyt.str2ha_attr(onlineState)) {
            HA_ATTR_ON -> online = true
            HA_ATTR_OFF -> online = false
            else -> {}
        }

        val on_offState: String? = report?.attr?.getValue(HA_ATTRID_ON_OFF_STATUS)
        var on_off = false
        when (zyt.str2ha_attr(on_offState)) {
            HA_ATTR_ON -> on_off = true
            HA_ATTR_OFF -> on_off = false
            else -> {}
        }
        var curTemp: String? = report?.attr?.getValue(HA_ATTRID_CUR_TEMP)
        var setTemp: String? = report?.attr?.getValue(HA_ATTRID_SET_TEMP)

        // A "255" reply applies to every row. If the set temperature plus "℃" is a picker label,
        // as "22.0" becomes "22.0℃", all rows are turned on with that temperature. Otherwise each
        // row copies the master switch.
        if ("255" == apartAccount) {
            Log.d(TAG, "temperatureList.contains(setTemp):" + temperatureList.contains(setTemp))
            if (temperatureList.contains(setTemp + "℃")) {
                apartList.forEach {
                    it.on_off = true
                    it.setTemp = setTemp?.substringBefore("℃")!!
                    Log.d(TAG, "setTemp:" + it.setTemp)
                }
            } else {
                apartList.forEach {
                    it.on_off = sw_on_off.isChecked
                }
            }
        } else {
            // For a single apart, only rows with that ext_value change, and only the fields
            // present in the report. setTemp drops "℃" when it is present and is kept whole
            // otherwise.
            apartList.filter { it.apart.ext_value == apartAccount }.forEach {
                if (on_offState != null) it.on_off = on_off
                if (onlineState != null) it.online = online
                curTemp?.let { t -> it.curTemp = t }
                setTemp?.let { t -> it.setTemp = t.substringBefore("℃", t) }
                Log.d(TAG, "setTemp:" + it.setTemp)
            }
        }
        // When online, the master switch ends up checked only if at least one row is on. The first
        // block unchecks it when no row is on, and the second checks it when any row is on.
        if (online) {
            if (sw_on_off.isChecked) {
                apartList.find {
                    it.on_off   //no apart is on: uncheck the master switch
                }.let {
                    if (it == null) sw_on_off.isChecked = false
                }
            }
            if (!sw_on_off.isChecked) {
                apartList.find {
                    it.on_off   //try to find apart opened to set sw_on_off check
                }.let {
                    if (it != null) sw_on_off.isChecked = true
                }
            }
        }

        // Chains the reads. With rows A, B and C, a reply from A reads B, a reply from B reads C,
        // and a reply from C stops. An unknown apart gives -1 and also stops.
        val cmdId = report?.attr?.cmdId
        if (cmdId == HA_CMDID_DEV_READ) {
            val index = apartList.indexOfFirst { it.apart.ext_value == apartAccount }
            if (index != -1 && index < apartList.size - 1) {
                sendCmd(HA_CMDID_DEV_READ, null, "", apartList[index + 1].apart.ext_value)
            }
        }
        Log.d(
            TAG,
            "apart:" + apartAccount + ",online:" + online + ",on_off:" + on_off + ",curTemp:" + curTemp + ",setTemp:" + setTemp
        )
        adapter?.notifyDataSetChanged()
    }

    // Clears the same progress and spinner as updateUI, so a failed request does not leave the
    // screen waiting.
    override fun updateError(report: ProtocolMessage?) {
        super.updateError(report)
        Log.d(TAG, "updateError")
        SimpleProgressDialog.finishProgress()
        ToastUtil.showMessage(activity, "抱歉！控制失败了")
        if (sr_refresh.isRefreshing) {
            sr_refresh.isRefreshing = false
        }
    }

    override fun isSingle(): Boolean {
        return false
    }

    override fun isRead(): Boolean {
        return false
    }

    override fun showType(): Int {
        return 2
    }

    // Drops the adapter and empty layout references, so later adapter?. and emptyLayout?. calls do
    // nothing.
    override fun onDestroy() {
        super.onDestroy()
        val model =
            HeatingPlantModel()
        model.onDestroy()
        adapter = null
        emptyLayout = null
    }
}
