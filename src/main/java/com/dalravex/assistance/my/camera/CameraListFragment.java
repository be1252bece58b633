/*
 * Shows the camera devices known under the stored camera token and leads the user to the detail,
 * add, user or registration screens. onStart fetches the devices (passing "1-50") on a background
 * thread, but only when the camera manager already holds a token. The reply comes back to the main
 * thread through handler as a GET_DEVICES message. There each device is merged with its local
 * database record into a map, and ListAdapter renders those maps. The add button first refreshes
 * the token by phone number (GET_TOKEN) while a progress dialog shows; then either a confirmation
 * dialog or the registration screen follows.
 */
package com.dalravex.assistance.my.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.camerabean.DeviceListBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.manager.CameraManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraListFragment extends BaseTitleFragment {
    private ZytCore mZytCore;
    private CameraManager cameraManager;
    private DBManager dbManager;
    private ListAdapter listAdapter;
    /**
     * Message codes that handler uses to tell the device-list reply (1) from the token reply (0).
     * Both background threads post through the same handler.
     */
    private static int GET_DEVICES = 1;
    private static int GET_TOKEN = 0;

    private Unbinder unbinder;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Shown when the add button is pressed and dismissed only when handler processes the GET_TOKEN
     * reply, so it spans the whole token request.
     */
    private ProgressBarDialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core object supplies the camera manager, which holds the token and phone number, and
        // the database manager, which holds local device names. init, getUserToken and handler all
        // read these fields, so they must be set here before onStart.
        mZytCore = AppContext.getZytCore();
        cameraManager = mZytCore.getmCameraManager();
        dbManager = mZytCore.getmDBManager();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
    }

    @Override
    public void addView(LayoutInflater inf, ViewGroup mContentView) {
        View mView = inf.inflate(R.layout.fragment_camera_list, mContentView);
        // Binds listView. The unbinder is released in onDestroyView, after which ButterKnife
        // leaves listView null.
        unbinder = ButterKnife.bind(this, mView);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("摄像头设置");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the map built in handler, which puts devicesId, name and
                // label for every device, so these three lookups find their keys.
                HashMap<String, Object> tag = (HashMap<String, Object>) parent.getAdapter().getItem
                        (position);
                String devicesId = tag.get("devicesId").toString();
                String name = tag.get("name").toString();
                String label = tag.get("label").toString();
                Bundle bundle = new Bundle();
                // The detail key is spelled devicesID while the map key is devicesId. isAdd is
                // false here and true in addDevices, which also passes an empty id and name.
                bundle.putString("devicesID", devicesId);
                bundle.putString("name", name);
                bundle.putString("label", label);
                bundle.putBoolean("isAdd", false);
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraDetailedFragment.class.getName(), bundle);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The device request needs the token, so with a null or empty token no request is made and
        // the list stays unfilled. A later onStart that finds a stored token, for example after
        // registration pops back here, loads it.
        if (!TextUtils.isEmpty(mZytCore.getmCameraManager().getToken())) {
            init();
        }
    }

    /**
     * The HTTP call returns its bean synchronously, so it runs off the main thread. The reply,
     * possibly null, is posted as GET_DEVICES, and no message is sent once the fragment is being
     * removed.
     */
    private void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceListBean data = CameraHttp.getInstance().deviceList("1-50", mZytCore
                        .getmCameraManager().getToken());
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_DEVICES;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @OnClick({R.id.addDeviceBtn, R.id.updateUserBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            // The token request starts on a background thread and the dialog appears right after;
            // handler dismisses the dialog when the reply is handled.
            case R.id.addDeviceBtn:
                getUserToken();
                progress.show();
                break;
            case R.id.updateUserBtn:
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraUserFragment.class.getName(), null);
                break;
        }
    }


    /**
     * Requests a fresh user token using the phone number stored in the camera manager, and posts
     * the reply, possibly null, as GET_TOKEN.
     */
    private void getUserToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserTokenBean data = CameraHttp.getInstance().getUserToken(cameraManager.getPhoneNumber());
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_TOKEN;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Created on the main thread, so handleMessage runs there and may touch views and dialogs;
     * both background requests deliver their results here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_DEVICES) {
                DeviceListBean deviceListBean = (DeviceListBean) msg.obj;
                // A null bean or a result code other than "0" leaves the list as it was.
                if (deviceListBean != null && deviceListBean.getResult().getCode().equals("0")) {
                    List<HashMap<String, Object>> items = new ArrayList<>();
                    for (int i = 0; i < deviceListBean.getResult().getData().getDevices().size(); i++) {
                        HashMap<String, Object> item = new HashMap<>();
                        String devicesId = deviceListBean.getResult().getData().getDevices().get(i)
                                .getDeviceId();
                        // Looks up the local record by gateway id and device id, so a device gets
                        // the name and label saved on this gateway.
                        DevicesEntity devicesEntity = (DevicesEntity) dbManager
                                .getSingleDevicesEntity("01090456", mZytCore.getmZytInfo().getGwID(),
                                        devicesId);
                        if (devicesEntity != null) {
                            item.put("label", devicesEntity.getLabel());
                            item.put("name", devicesEntity.getName());
                        } else {
                            item.put("label", "摄像头");
                            item.put("name", "");
                        }
                        item.put("devicesId", devicesId);
                        items.add(item);
                    }
                    // If the reply arrives after onDestroyView, listView is null; the adapter is
                    // then not set and the result is dropped.
                    if (listView != null) {
                        listAdapter = new ListAdapter(items);
                        listView.setAdapter(listAdapter);
                    }
                }
            }
            if (msg.what == GET_TOKEN) {
                UserTokenBean data = (UserTokenBean) msg.obj;
                // A null reply or a non-"0" code keeps whatever token was stored before. The check
                // below can therefore still go on with an earlier token.
                if (data != null) {
                    if (data.getResult().getCode().equals("0")) {
                        cameraManager.setToken(data.getResult().getData().getUserToken());
                    }
                }
                // A non-empty token leads to the confirmation dialog. An empty one opens the
                // registration fragment, which stores a token and pops back to this list.
                if (!TextUtils.isEmpty(mZytCore.getmCameraManager().getToken())) {
                    addDevices();
                } else {
                    UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraRegisterUserFragment.class.getName(), null);
                }
                progress.dismiss();
            }
        }
    };

    /**
     * The dialog asks whether the device is already on the network. Yes opens the detail fragment
     * with an empty id and name and isAdd true; no opens CameraAddFragment. Each button cancels
     * the dialog after navigating.
     */
    private void addDevices() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定设备是否已经入网！");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("devicesID", "");
                bundle.putString("name", "");
                bundle.putBoolean("isAdd", true);
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraDetailedFragment.class.getName(), bundle);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraAddFragment.class.getName(), null);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void back() {
        // Pops the top back-stack entry, returning to the screen that opened this list.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Backed by the list of maps built in handler; getItem returns the map itself, which the item
     * click listener reads.
     */
    class ListAdapter extends BaseAdapter {
        DeviceListBean deviceListBean;
        List<HashMap<String, Object>> list;

        public ListAdapter(DeviceListBean deviceListBean) {
            this.deviceListBean = deviceListBean;
        }

        public ListAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and stores its three TextViews
            // in a ViewHolder tag. Recycled rows then reuse them without findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item,
                        null, false);
                holder.devicesID = (TextView) convertView.findViewById(R.id.devicesID);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.tv_font_camera = (TextView) convertView.findViewById(R.id.tv_font_camera);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.devicesID.setText(list.get(position).get("devicesId").toString());
            // The name TextView shows the map's label value, not its name value.
            holder.name.setText(list.get(position).get("label").toString());
            holder.tv_font_camera.setTypeface(TypefaceUtil.getFontTypeface());
            return convertView;
        }
    }

    class ViewHolder {
        TextView devicesID, name, tv_font_camera;
    }
}
