/*
 * Shows a list of heating devices. Each row has a space label, an on/off switch, and current and
 * set temperatures, and the row layout depends on the mode held in state. In normal mode bindData
 * fills each row. It uses toggleState to grey out or disable controls according to online and
 * on_off. It passes switch flips and picked temperatures to the host as commands through callback.
 * toggleEdit changes every row to an edit layout filled by editItem and adds one trailing add row,
 * and toggleNormal goes back; both rebind all rows.
 */
package com.dalravex.assistance.control.devices.heating

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solrono.assistance.HA_ATTRID_E
import com.solrono.assistance.HA_ATTR_E
import com.solrono.assistance.HA_CMDID_E
import com.solrono.assistance.zyt
import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.adapter.BaseAdapter
import com.dalravex.assistance.commom.adapter.BaseHolder
import com.dalravex.assistance.commom.widget.NumberPickerDialog
import com.dalravex.assistance.commom.widget.SimpleProgressDialog
import com.dalravex.assistance_core.dbbean.DevicesEntity
import com.dalravex.assistance_core.dbbean.SpacesEntity

/**
 * tempList supplies the values offered in the temperature picker. devicesEntity is the device
 * whose rows are shown, and it goes into every edit bundle and delete request.
 */
class HeatingAdapter(context: Context, private val tempList: List<String>,
                     data: List<HeatingData>,private val devicesEntity: DevicesEntity) : BaseAdapter<HeatingData>(context,R.layout.item_heating_plant,data) {

    /**
     * These three view-type codes are also the mode values stored in state. NORMAL_ITEM means
     * normal mode, and either of the other two means edit mode.
     */
    private val ADD_ITEM = 0x0100
    private val NORMAL_ITEM = 0x0101
    private val EDIT_ITEM = 0x0102
    /**
     * Starts in normal mode. In edit mode getItemViewType overwrites it with ADD_ITEM or
     * EDIT_ITEM, and both still count as edit mode, so only toggleNormal leaves it.
     */
    private var state = NORMAL_ITEM
    private val TAG = this.javaClass.name

    /**
     * Host receiver for edit, command and delete events. While it is null those events are
     * dropped, but switch and picker taps still open the progress dialog.
     */
    var callback: OnCallbackListener? = null
    /**
     * Set to the row index when an online row's set-temperature area is tapped.
     */
    private var clickPos = 0

    override fun getItemCount(): Int {
        // Edit mode adds one row past the data for the add entry. For example, 3 devices give 4
        // rows: positions 0 to 2 are edit rows and 3 is the add row.
        return if (state != NORMAL_ITEM) data.size +1 else data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseHolder {
        val view = when(viewType) {
            ADD_ITEM -> {
                LayoutInflater.from(context).inflate(R.layout.item_heating_plant_add,parent,false)
            }
            NORMAL_ITEM -> {
                LayoutInflater.from(context).inflate(R.layout.item_heating_plant,parent,false)
            }
            EDIT_ITEM -> {
                LayoutInflater.from(context).inflate(R.layout.item_heating_plant_edit,parent,false)
            }
            else -> {
                // Any other view type falls back to the base adapter's holder creation.
                return super.onCreateViewHolder(parent, viewType)
            }
        }
        return BaseHolder(view)
    }

    override fun getItemViewType(position: Int):Int {
        // Outside normal mode the type depends on position and is stored back into state. With 3
        // items, position 3 gives ADD_ITEM and positions 0 to 2 give EDIT_ITEM.
        if (state != NORMAL_ITEM) {
            state = if (position >= data.size) {
                ADD_ITEM
            } else {
                EDIT_ITEM
            }
        }
        return state
    }

    override fun onBindViewHolder(holder: BaseHolder?, position: Int) {
        // With an empty list nothing is bound, so in edit mode the single add row gets no click
        // listener.
        if (data.isNotEmpty()) {
            when (getItemViewType(position)) {
                ADD_ITEM -> {
                    holder?.findView(R.id.iv_add)?.setOnClickListener {
                        // The add row passes only the device to onEditDevice, with no apart
                        // fields.
                        val bundle = Bundle()
                        bundle.putParcelable("device",devicesEntity)
                        callback?.onEditDevice(bundle)
                    }
                }
                NORMAL_ITEM -> {
                    bindData(holder,position)
                }
                EDIT_ITEM -> {
                    editItem(holder,position)
                }
            }
        }
    }

    /**
     * Fills a normal row. It looks up the space by the apart's spatial name and gateway id, shows
     * "label—account" and applies styling through toggleState. Only online devices get the switch
     * wired, and only devices that are also on get their temperatures and picker.
     */
    private fun bindData(holder: BaseHolder?, position: Int) {
        val extParam = data[position].apart

        Log.d(TAG,"extParam:${extParam.ext_line_spatialname}+gatewayId:${extParam.gateway_uuid}")
        // The lookup result must be a SpacesEntity; anything else, null included, fails the cast
        // and throws.
        val space = (AppContext.getDBManager().getSpace(extParam.ext_line_spatialname,extParam.gateway_uuid) as SpacesEntity)
        holder?.setTvText(R.id.tv_apart,"${space.label}—${extParam.ext_value}")
        toggleState(holder,data[position].online,data[position].on_off)

        if (data[position].online) {
            (holder!!.findView(com.dalravex.assistance.zyt.R.id.sw_on_off) as SwitchCompat).isChecked = data[position].on_off
            (holder.findView(com.dalravex.assistance.zyt.R.id.sw_on_off) as SwitchCompat)
                    .setOnCheckedChangeListener { component, onOff ->
                if (component.isPressed) {
                    // Only a user press reaches this point. The isPressed check ignores
                    // programmatic changes, such as the isChecked assignment above, even when a
                    // listener from an earlier binding of this recycled view is still attached.
                    SimpleProgressDialog.showProgress(context)
                    if (onOff) {
                        // The new switch position is sent as an on/off status command, and the
                        // apart's account value identifies the target.
                        callback?.onSendCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                                zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON), extParam.ext_value)
                    } else {
                        callback?.onSendCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                                zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF), extParam.ext_value)
                    }
                }
            }

            // Temperatures appear only while the device is on; otherwise both read ——℃. The set
            // temperature is formatted so that "22" becomes "22.0℃", "22.5" or "22.5℃" becomes
            // "22.5℃", and an empty value shows ——℃.
            if (data[position].on_off) {
                (holder.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).text = if (data[position].curTemp!!.isEmpty()) "——℃" else "${data[position].curTemp}℃"
                // Show the set temperature with a decimal part
                val t = if (data[position].setTemp!!.isEmpty()) "" else if (data[position].setTemp!!.any { it == '.' }) {
                    "${data[position].setTemp.substringBefore("℃")}℃"
                }else {
                    "${data[position].setTemp.substringBefore(".")}.0℃"
                }
                (holder.findView(R.id.tv_set_temperature) as TextView).text = if (t.isEmpty()) "——℃" else t
                Log.d(TAG,"set_temp:${data[position].setTemp}℃")
                holder.findView(R.id.rl_set_temperature).setOnClickListener {
                    if (data[position].online) {
                        this@HeatingAdapter.clickPos = position
                    }
                    // The picker starts at the formatted value t. Its result is expected to end in
                    // ℃, and that suffix is stripped before sending.
                    val picker = NumberPickerDialog(context,tempList)
                    picker.showAtLocation(it,Gravity.BOTTOM,0,0)
                    picker.setLabel("${space.label}—${extParam.ext_value}")
                    picker.setValue(t)
                    picker.setListener {
                        SimpleProgressDialog.showProgress(context)
                        Log.d(TAG,"set_temp:${data[position].setTemp.substringBefore(".")}℃" +
                                ",temp:${it.substringBefore("℃")}}")

                        // The picked value without its ℃ suffix is sent as the set-temperature
                        // attribute, so "23.5℃" goes out as "23.5".
                        callback?.onSendCmd(HA_CMDID_E.HA_CMDID_DEV_TEMP,HA_ATTRID_E.HA_ATTRID_SET_TEMP,
                                it.substringBefore("℃"), extParam.ext_value)
                        // The data's temperature field and the row text are updated right away,
                        // without waiting for any reply to the command.
                        data[position].temperature = it.substringBefore("℃")
                        (holder.findView(R.id.tv_set_temperature) as TextView).text = it
                    }
                }
            } else {
                (holder.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).text = "——℃"
                (holder.findView(R.id.tv_set_temperature) as TextView).text = "——℃"
            }
        }


    }


    /**
     * Styles a row by state. Offline greys every text, shows the offline marker, disables both the
     * switch and the set-temperature area, and unchecks the switch. Online hides the marker and
     * enables the switch. The temperature texts and the set-temperature area are dark and enabled
     * only while the device is on, and grey and disabled while it is off.
     */
    private fun toggleState(holder: BaseHolder?,online:Boolean,on_off:Boolean) {
        if (!online){
            holder?.apply {
                findView(R.id.tv_online)?.visibility = View.VISIBLE
            }
            (holder!!.findView(R.id.tv_apart_label) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            (holder.findView(R.id.tv_apart) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            (holder.findView(R.id.tv_room_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            (holder.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            (holder.findView(R.id.tv_set_temperature_label) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            (holder.findView(R.id.tv_set_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            // Disabling these two views is what blocks user input on offline rows.
            holder.findView(R.id.rl_set_temperature).isEnabled = false
            holder.findView(com.dalravex.assistance.zyt.R.id.sw_on_off).isEnabled = false
            (holder.findView(com.dalravex.assistance.zyt.R.id.sw_on_off) as SwitchCompat).isChecked = false
        }else {
            holder?.apply {
                findView(R.id.tv_online)?.visibility = View.GONE
            }
            (holder!!.findView(R.id.tv_apart_label) as TextView).setTextColor(Color.parseColor("#333333"))
            (holder.findView(R.id.tv_apart) as TextView).setTextColor(Color.parseColor("#333333"))
            holder.findView(com.dalravex.assistance.zyt.R.id.sw_on_off).isEnabled = true
            if (on_off) {
                holder.findView(R.id.rl_set_temperature).isEnabled = true
                (holder.findView(R.id.tv_room_temperature) as TextView).setTextColor(Color.parseColor("#333333"))
                (holder.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).setTextColor(Color.parseColor("#333333"))
                (holder.findView(R.id.tv_set_temperature_label) as TextView).setTextColor(Color.parseColor("#333333"))
                (holder.findView(R.id.tv_set_temperature) as TextView).setTextColor(Color.parseColor("#333333"))
            }else {
                holder.findView(R.id.rl_set_temperature).isEnabled = false
                (holder.findView(R.id.tv_room_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
                (holder.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
                (holder.findView(R.id.tv_set_temperature_label) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
                (holder.findView(R.id.tv_set_temperature) as TextView).setTextColor(Color.parseColor("#BCBCBC"))
            }
        }
    }

    /**
     * Fills an edit row with the same space label as normal mode. The delete icon sends a delete
     * request for this line, and tapping the row opens editing with its details. Temperatures are
     * filled for online devices whatever on_off says.
     */
    private fun editItem(holder: BaseHolder?, position: Int) {
        val extParam = data[position].apart
        val space = (AppContext.getDBManager().getSpace(extParam.ext_line_spatialname,extParam.gateway_uuid) as SpacesEntity)
        holder?.setTvText(R.id.tv_apart,"${space.label}—${extParam.ext_value}")
        holder?.findView(R.id.iv_delete)?.setOnClickListener {
            SimpleProgressDialog.showProgress(context)
            // Delete goes through addApart with the "delete" action and only the line name. Its
            // first callback notifies the host through onDeleteDevice.
            HeatingPlantModel().addApart(HeatingSetupParam(devicesEntity,
                    "delete",extParam.ext_line_name,"","")
            ,{ callback?.onDeleteDevice() },{ })
        }
        holder?.itemView?.setOnClickListener {
            // The host gets device, apartAccount, apartSpaceName and lineName to prefill the edit,
            // while the add row sends only device.
            val bundle = Bundle()
            bundle.putParcelable("device",devicesEntity)
            bundle.putString("apartAccount",extParam.ext_value)
            bundle.putString("apartSpaceName",space.label)
            bundle.putString("lineName",extParam.ext_line_name)
            callback?.onEditDevice(bundle)
        }


        // The set temperature is formatted the same way as in bindData, with empty values shown as
        // ——℃.
        if (data[position].online) {
            // Show the set temperature with a decimal part
            val t = if (data[position].setTemp.isEmpty()) "" else if (data[position].setTemp.any { it == '.' }) {
                "${data[position].setTemp.substringBefore("℃")}℃"
            }else {
                "${data[position].setTemp.substringBefore(".")}.0℃"
            }

            (holder!!.findView(com.dalravex.assistance.zyt.R.id.tv_temperature) as TextView).text = if (data[position].curTemp!!.isEmpty()) "——℃" else "${data[position].curTemp}℃"
            (holder.findView(R.id.tv_set_temperature) as TextView).text = if (t.isEmpty()) "——℃" else t
        }
    }

    /**
     * Enters edit mode: every row rebinds as an edit row, followed by one add row.
     */
    fun toggleEdit() {
        state = EDIT_ITEM
        notifyDataSetChanged()
    }

    /**
     * Returns to normal mode, which drops the add row from the count.
     */
    fun toggleNormal() {
        state = NORMAL_ITEM
        notifyDataSetChanged()
    }

    /**
     * Implemented by the host. onEditDevice receives the bundle from an edit or add tap. onSendCmd
     * receives the command id, attribute id, value string and the apart's account value.
     * onDeleteDevice is called after a delete request.
     */
    interface OnCallbackListener{
        fun onEditDevice(bundle: Bundle)
        fun onSendCmd(cmd:HA_CMDID_E, attr:HA_ATTRID_E, attr_value:String, apart: String)
        fun onDeleteDevice()
    }
}
