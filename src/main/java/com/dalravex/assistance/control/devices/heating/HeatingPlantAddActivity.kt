/*
 * Shows a form for adding or editing one line of a heating device, made of an extension number and
 * a space, and saves it through HeatingPlantModel. The launching intent's "data" bundle supplies
 * the device and, when editing, the current account, space name and line name. initData reads
 * these and builds the space picker, then initView fills the widgets from them. Saving rejects an
 * extension value already stored for the device, requires a space, then sends a "modify" request
 * and finishes with result code 2 on success.
 */
package com.dalravex.assistance.control.devices.heating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.util.ToastUtil
import com.dalravex.assistance.commom.util.TypefaceUtil
import com.dalravex.assistance.commom.widget.NumberPickerDialog
import com.dalravex.assistance.commom.widget.SimpleProgressDialog
import com.dalravex.assistance_core.dbbean.DevicesEntity
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity
import com.dalravex.assistance_core.dbbean.SpacesEntity

import kotlinx.android.synthetic.main.activity_heating_plant_setting.*

class HeatingPlantAddActivity : AppCompatActivity(), View.OnClickListener {
    val TAG = javaClass.name
    private lateinit var imm : InputMethodManager

    private var device: DevicesEntity? = null
    private var apartAccount = ""
    private var apartSpaceId = ""
    private var apartSpaceName = ""
    private var lineName = ""
    private var apartParamList: MutableList<DevicesExtParamEntity>? =null
    private lateinit var picker: NumberPickerDialog

    companion object {
        /**
         * Result code passed to setResult after a successful save; getResultCode exposes it so a
         * launching screen can compare it in onActivityResult.
         */
        private  var resultCode = 2
        fun getResultCode() :Int{
            return resultCode
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heating_plant_setting)
        // Kept so the space row can hide the soft keyboard before the picker opens at the bottom
        // of the screen.
        imm = this@HeatingPlantAddActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // initData must run before initView: initView reads apartAccount and apartSpaceName, and
        // the click listeners it sets rely on the picker built in initData.
        initData()
        initView()
    }

    private fun initData() {
        val bundle = intent.getBundleExtra("data")
        device = bundle.getParcelable<DevicesEntity>("device")
        // A missing string becomes empty, and an empty account is what marks this screen as adding
        // rather than editing.
        apartAccount = bundle.getString("apartAccount") ?: ""
        apartSpaceName = bundle.getString("apartSpaceName") ?: ""
        lineName = bundle.getString("lineName") ?: ""
        Log.d(TAG,"deviceName:"+device?.name+",apartAccount:"+apartAccount+",apartSpace:"+apartSpaceId+",lineName:"+lineName)
        // The device's stored extension params; saveApart searches their ext_value to reject an
        // extension number that already exists.
        apartParamList = AppContext.getDBManager().getWaterParams(device?.gateway_uuid,device?.uuid) as MutableList<DevicesExtParamEntity>
        val spacesList = AppContext.getDBManager().getSpacesList(AppContext.getZytInfo().gwID) as List<SpacesEntity>

        var nameList = ArrayList<String>()

        // The picker shows only labels, so querySpaceId maps a chosen label back to the space's
        // name, which is used as the id.
        spacesList.forEach {
            var label = it.label
            nameList.add(label)
        }

        picker = NumberPickerDialog(this, nameList)
        picker.setLabel("请选择所属空间")
        // When editing, preselect the current space and resolve its id, so saving without opening
        // the picker keeps the same space.
        if (apartSpaceName.isNotEmpty()){
            picker.value = apartSpaceName
            querySpaceId(spacesList,apartSpaceName)
        }

        picker.setListener(object : NumberPickerDialog.OnPickListener {
            override fun onPick(item: String) {
                tv_space.text = item
                picker.value = item
                querySpaceId(spacesList,item)
            }
        })
    }
    // Sets apartSpaceId to the name of every space whose label equals item in turn, so with
    // duplicate labels the last match wins. With no match, apartSpaceId keeps its previous value.
    private fun querySpaceId(spacesDetailList: List<SpacesEntity>, item: String) {
        var s = spacesDetailList.filter {
            return@filter it.label == item
        }
        s.forEach {
            apartSpaceId = it.name
        }
    }
    fun initView() {
        // Empty account means a new line, so the title says add; otherwise it shows account and
        // space joined by a dash.
        if (apartAccount.isEmpty()) titleTextV.text= "添加"
        else titleTextV.text= apartAccount+"—"+apartSpaceName

        btn_save.setOnClickListener(this)
        tv_apart_help.setOnClickListener(this)
        rl_space.setOnClickListener(this)
        val fontBackBtn = findViewById<View>(R.id.font_back_btn) as TextView
        fontBackBtn.visibility = View.VISIBLE
        fontBackBtn.typeface = TypefaceUtil.getFontTypeface()
        fontBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        if (apartAccount.isNotEmpty()){
            et_apart.setText(apartAccount)
        }
        if (apartSpaceName.isNotEmpty()){
            tv_space.text = apartSpaceName
        }
    }

    private fun saveApart(){
        if (et_apart.text.length==0){
            ToastUtil.showMessage(this,"请输入分机号")
        }else {
            // The duplicate check is skipped when the number is unchanged, so editing only the
            // space of an existing line is allowed.
            if (et_apart.text.toString() != apartAccount){
                // Reject an extension number already used by another line
                var indexOf = apartParamList?.indexOfFirst {
                    it.ext_value == et_apart.text.toString()
                }
                if (indexOf == null || indexOf != -1 ){
                    ToastUtil.showMessage(this,"该分路已经存在，请勿重复添加")
                    return
                }
            }
            if (tv_space.text.length==0){
                ToastUtil.showMessage(this,"请选择空间")
            }else{
                SimpleProgressDialog.showProgress(this)
                // The request runs on the model's worker thread; both callbacks arrive on the main
                // thread, where the progress dialog is closed before the toast.
                HeatingPlantModel().addApart(HeatingSetupParam(device!!,"modify",lineName,apartSpaceId,et_apart.text.toString()),{
                    SimpleProgressDialog.finishProgress()
                    ToastUtil.showMessage(this,"操作成功")
                    setResult(resultCode)
                    finish()
                }, {
                    SimpleProgressDialog.finishProgress()
                    ToastUtil.showMessage(this,"操作失败")
                })

            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalravex.assistance.zyt.R.id.tv_apart_help ->{
                val intent = Intent(this,HeatingHelpActivity::class.java)
                this@HeatingPlantAddActivity.startActivity(intent)
            }
            com.dalravex.assistance.zyt.R.id.btn_save ->{
                saveApart()

            }
            com.dalravex.assistance.zyt.R.id.rl_space ->{
                // Uses the focused view's window token, falling back to the decor view's token
                // when nothing has focus.
                imm.hideSoftInputFromWindow(this.currentFocus?.windowToken ?: window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                picker.showAtLocation(v, Gravity.BOTTOM, 0, 0)
            }
        }
    }
}
