/*
 * Lists devices loaded from the local database by a fixed haid and the current gateway ID, showing
 * each one's label and inside_id in a pull-to-refresh list. The title button opens
 * CameraZhaoGeSettingFragment without arguments, while tapping a row opens it with that row's
 * device and isAdd=false. onStart and refresh both replace the shared data list, which the inner
 * adapter reads on every call.
 */
package com.dalravex.assistance.my.camerazhaoge

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dalravex.assistance.R
import com.dalravex.assistance.commom.AppContext
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment
import com.dalravex.assistance.commom.util.TypefaceUtil
import com.dalravex.assistance.commom.util.UIHelper
import com.dalravex.assistance_core.dbbean.DevicesEntity
import com.dalravex.assistance_core.dbhelper.DBManager
import com.dalravex.assistance_core.manager.ZytCore

import kotlinx.android.synthetic.main.fragment_camera_list_zg.*

class CameraListZhaoGeSetting:BaseRefreshFragment() {
    private val TAG=javaClass.name
    private var mZytCore: ZytCore? = null
    // Swapped for a new list on each load instead of being changed in place, so
    // notifyDataSetChanged must follow every swap.
    private var data:List<DevicesEntity> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept so the loads can read the gateway ID; if it is null, the query gets a null gateway
        // ID.
        this.mZytCore= AppContext.getZytCore()
    }

    override fun addView(inflater: LayoutInflater?, container: ViewGroup?) {
        inflater?.inflate(R.layout.fragment_camera_list_zg,container)
        showBackBtn(true)
        label_settingBtn.visibility=View.VISIBLE
        label_settingBtn.text="添加"
        titleTextV.text="摄像头设置"
        label_settingBtn.setOnClickListener {
            // No bundle is passed, so the settings fragment gets no device, unlike a row tap.
            UIHelper.replaceFragmentToBack(activity, R.id.fl_content_mine, CameraZhaoGeSettingFragment::class.java.name,null)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lv_content.adapter=ListAdapter()

        lv_content.setOnItemClickListener { adapterView, view, i, l ->
            val bundle=Bundle()
            // Position i indexes the same data list the adapter draws, and the cast needs the
            // entity to be Parcelable.
            bundle.putParcelable("device",data[i] as Parcelable)
            Log.d(TAG, "data="+data.size )
            bundle.putBoolean("isAdd",false)
            UIHelper.replaceFragmentToBack(activity, R.id.fl_content_mine,CameraZhaoGeSettingFragment::class.java.name,bundle)
        }
    }
    override fun onStart() {
        super.onStart()
        val dbManager = DBManager.getDbManager(activity)
        // Runs on every start, so coming back to this fragment reloads the list.
        data = dbManager.getDeviceByHaid("01090459", mZytCore?.getmZytInfo()?.gwID) as List<DevicesEntity>
        (lv_content.adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun refresh() {
        //再次获取摄像头数据
        val dbManager = DBManager.getDbManager(activity)
        data = dbManager.getDeviceByHaid("01090459", mZytCore?.getmZytInfo()?.gwID) as List<DevicesEntity>
        (lv_content.adapter as BaseAdapter).notifyDataSetChanged()
        // Stops the pull-to-refresh indicator only if it is still running.
        if (mPtrFrame.isRefreshing){
            mPtrFrame.isRefreshing = false
        }
    }

    override fun back() {
        fragmentManager.popBackStack()
    }


    inner class ListAdapter:BaseAdapter(){
        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(i: Int): Any {
            return data[i]
        }

        override fun getItemId(i: Int): Long {
            // The position serves as the ID, so IDs change when the list is reloaded.
            return i.toLong()
        }

        /**
         * Inflates and looks up the three views only when there is no recycled row; reused rows
         * take their holder from the view tag.
         */
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            val viewHolder: ViewHolder
            val rootView: View
            if (view == null) {
                viewHolder = ViewHolder()
                rootView = LayoutInflater.from(activity).inflate(R.layout.listview_item, null,false)
                viewHolder.devicesID = rootView.findViewById(R.id.devicesID) as TextView
                viewHolder.name = rootView.findViewById(R.id.name) as TextView
                viewHolder.tv_font_camera = rootView.findViewById(R.id.tv_font_camera) as TextView
                rootView.setTag(viewHolder)
            } else {
                rootView = view
                viewHolder = view.tag as ViewHolder
            }
            viewHolder.devicesID!!.setText(data[i].label)
            viewHolder.name!!.setText(data[i].inside_id)
            // The font is set again on every bind, including reused rows.
            viewHolder.tv_font_camera!!.typeface = TypefaceUtil.getFontTypeface()
            return rootView
        }

    }
    // Fields are null until getView fills them on inflation, which is why they are read with !!.
    inner class ViewHolder {
        var devicesID: TextView? = null
        var name: TextView? = null
        var tv_font_camera:TextView? = null
    }

}
