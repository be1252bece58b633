/*
 * Lists the code-library devices of the current gateway and handles editing and deleting them.
 * Tapping a row opens EncodeSaveFragment in edit mode, and the top-right icon opens
 * EncodeTypeFragment to add a device. A long press turns on multi-select: the adapter shows
 * checkboxes and records checked positions in list_position, and the delete button runs one
 * removal thread per position. Each successful removal downloads the configuration and sends it to
 * handler, which writes it and reloads list_device from the database. refresh reloads from the
 * database as well.
 */
package com.dalravex.assistance.my.encoding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.httphelper.HttpMessageEntity;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 码库设备设置
 */
public class EncodeSettingFragment extends BaseRefreshFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Swapped for a new list on every reload. The adapter reads this field on each call, so it
     * follows the replacement.
     */
    private List<DevicesEntity> list_device;  // 码库数据列表
    private ListView lv_encode_setting;
    private DBManager dbManager;
    private ListDeviceAdapter adapterDeviceLv;
    private FontUtil fontUtil;
    /**
     * Adapter positions of the checked rows. It is cleared on each long press and read by the
     * delete button.
     */
    private List<Integer> list_position = new ArrayList<>();
    /**
     * Decides whether getView shows the checkboxes and attaches their listeners.
     */
    private boolean isMulDelete = false;  // 默认为不允许多选
    private Bundle bundle;
    private ProgressBarDialog progressBar;  // 进度条
    private ZytCore zytCore;
    private final int DELETE_DEVICE = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = AppContext.getDBManager();
        zytCore = AppContext.getZytCore();
        fontUtil = AppContext.getFontUtil();
        progressBar = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        bundle = getArguments();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_encode_delete, container);
        lv_encode_setting = (ListView) viewGroup.findViewById(R.id.lv_encode_setting);
        // 从布局中移除列表控件
        viewGroup.removeView(lv_encode_setting);
        showBackBtn(true);
    }


    @Override
    public void refresh() {
        // notifyDataSetChanged then makes the adapter read the new list through the field.
        list_device.clear();
        list_device = dbManager.getEncodeDevices(AppContext.getZytInfo().getGwID());
        ((ListDeviceAdapter)lv_encode_setting.getAdapter()).notifyDataSetChanged();
        // Ends the pull-to-refresh state after the reload finishes.
        mPtrFrame.setRefreshing(false);  // 结束刷新状态
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("编码库设备设置");
        // The icon button opens the device type screen. The label button, set up below, starts the
        // deletion.
        font_settingBtn.setVisibility(View.VISIBLE);
        font_settingBtn.setOnClickListener(this);

        label_settingBtn.setOnClickListener(this);  // 删除按钮事件
        label_settingBtn.setText("删除");
        // 码库设备列表事件
        lv_encode_setting.setOnItemLongClickListener(this);
        lv_encode_setting.setOnItemClickListener(this);
        // 码库设备介绍
        adapterDeviceLv = new ListDeviceAdapter();
        // The adapter is attached only when the database returned a list, because getCount calls
        // list_device.size().
        list_device = dbManager.getEncodeDevices(AppContext.getZytInfo().getGwID());
        if (list_device != null) {
            lv_encode_setting.setAdapter(adapterDeviceLv);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Any long press enters multi-select no matter which row was pressed. Earlier checks are
        // cleared, so only rows checked from now on are deleted.
        isMulDelete = true;
        list_position.clear();
        label_settingBtn.setVisibility(View.VISIBLE);  // 删除按钮
        font_settingBtn.setVisibility(View.GONE);  // 右上角图标按钮
        adapterDeviceLv.notifyDataSetChanged();
        return true;
    }

    /**
     * Leaves multi-select before any request is made. With no checked positions, that is all this
     * does. Each checked position gets its own thread, and each success sends its own
     * DELETE_DEVICE message.
     */
    private void deleteDevice(final List<Integer> list_position) {
        isMulDelete = false;  // 退出多选状态
        label_settingBtn.setVisibility(View.GONE);  // 删除按钮
        font_settingBtn.setVisibility(View.VISIBLE);  // 右上角图标按钮
        adapterDeviceLv.notifyDataSetChanged();
        for (Integer position : list_position) {
            LogUtil.e("position", "" + position);
            // The entity is read from the adapter on the UI thread before the thread starts, so
            // each thread removes the device it was given even if the list is reloaded later.
            final DevicesEntity devicesEntity = (DevicesEntity) lv_encode_setting.getAdapter().getItem(position);
            LogUtil.e("devicesEntity", devicesEntity.getName());
            Runnable r_delete = new Runnable() {
                @Override
                public void run() {
                    // 调用接口请求删除设备，成功后下载配置
                    final HttpMessageEntity httpMessageEntity = DevicesHttp.getInstance().removeEquipment(devicesEntity.getName());
                    // A null reply or a reply without mSuccess counts as a failed deletion for
                    // that device.
                    if (httpMessageEntity != null && httpMessageEntity.mSuccess) {
                        String data = DevicesHttp.getInstance().downloadConfig(zytCore.getmZytInfo().getClientID());
                        Message msg = handler.obtainMessage();
                        msg.obj = data;
                        msg.what = DELETE_DEVICE;
                        handler.sendMessage(msg);
                    } else {
                        // Toast needs a Looper on the calling thread, so the failure message is
                        // posted to the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Toast needs the UI looper, so this runs through handler.post.
                                // The progress dialog is also dismissed on this path.
                                Toast.makeText(getActivity(), "删除设备失败", Toast.LENGTH_SHORT).show();
                                progressBar.dismiss();
                            }
                        });
                    }
                }
            };
            new Thread( r_delete ).start();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.label_settingBtn:
                deleteDevice(list_position);
                break;
            case R.id.tv_font_setting:
                // Opens the type selection screen with no arguments, which is where adding a new
                // device starts.
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeTypeFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 修改码库设备操作
        DevicesEntity device = list_device.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);  // 传值序列化对象
        // isModify makes EncodeSaveFragment load its label, extfield, name and space from this
        // device.
        bundle.putBoolean("isModify", true);  // 是否为修改界面
        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeSaveFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Caches the row's child views in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tv_font_encode_setting;  // 设备图标
        TextView tv_label_encode_setting;   // 设备名称
        CheckBox cb_encode_setting;  // 选择对象
    }

    /**
     * 设备列表适配器
     */
    private class ListDeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_device.size();
        }

        @Override
        public Object getItem(int position) {
            return list_device.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, and nothing here reads it.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.encode_listview_item, null);

                viewHolder.tv_font_encode_setting = (TextView) convertView.findViewById(R.id.tv_font_encode_setting);
                viewHolder.tv_label_encode_setting = (TextView) convertView.findViewById(R.id.tv_label_encode_setting);
                viewHolder.cb_encode_setting = (CheckBox) convertView.findViewById(R.id.cb_encode_setting);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 设备图标
            IconStyleEntity icon = fontUtil.getDevicesIcon(list_device.get(position).getCustom_icon());
            // The icon glyph and its color both come from the icon style looked up by the device's
            // custom_icon.
            viewHolder.tv_font_encode_setting.setText(fontUtil.getIcon(icon.getNews_image()));
            viewHolder.tv_font_encode_setting.setTypeface(TypefaceUtil.getFontTypeface());
            viewHolder.tv_font_encode_setting.setTextColor(fontUtil.getColor(icon.getDef_color()));

            // 设备名称
            viewHolder.tv_label_encode_setting.setText(list_device.get(position).getLabel());
            // 复选框
            viewHolder.cb_encode_setting.setOnCheckedChangeListener(null);
            // The checkbox state comes from list_position, not from the view, so checks survive
            // scrolling and recycling.
            viewHolder.cb_encode_setting.setChecked(list_position.contains(position));  // 恢复选中状态
            // 是否选中并删除
            if (isMulDelete) {
                viewHolder.cb_encode_setting.setVisibility(View.VISIBLE);

                // 选中复选框时记录该列表项位置
                viewHolder.cb_encode_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {  // 选中复选框
                            // Guards against adding the same position twice if the box is checked
                            // again.
                            if (!list_position.contains(position)) {
                                list_position.add(position);  // 复选框对应列表项位置
                            }
                        } else {
                            // Integer.valueOf makes List.remove delete the value instead of the
                            // element at that index.
                            list_position.remove(Integer.valueOf(position));
                        }
                    }
                });

            } else
                viewHolder.cb_encode_setting.setVisibility(View.GONE);

            return convertView;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DELETE_DEVICE:
                    if (msg.what == DELETE_DEVICE) {
                        String data = (String) msg.obj;

                        // Writes the downloaded configuration for the gateway, then reloads the
                        // list from the database so deleted devices disappear.
                        ConfigEntity configEntity = new ConfigEntity();
                        configEntity.init(data, zytCore.getmZytInfo().getGwID());
                        configEntity.writeData();
                        // 重新获取码库信息并设置给列表控件
                        list_device.clear();
                        list_device = dbManager.getEncodeDevices(AppContext.getZytInfo().getGwID());
                        adapterDeviceLv.notifyDataSetChanged();
                        // Dismissed once for each successful deletion message.
                        progressBar.dismiss();
                    }
                    break;
            }
        }
    };
}
