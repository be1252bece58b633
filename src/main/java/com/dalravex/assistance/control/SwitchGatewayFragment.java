/*
 * Lists the gateways the logged-in user has stored in the local database, marks the one matching
 * the current gateway ID, and lets the user switch to, delete or add a gateway. Tapping another
 * row stops the remote session, connects to the chosen gateway, refreshes camera and doorbell
 * credentials and finishes the activity; a long press confirms and removes the user from that
 * gateway. Network work is posted to mHander after startThread(), and its outcome returns to
 * MyHandler as a LOGIN, REMOVE_GW or SWITCH_GW message, where stopThread() runs first. initData
 * fills gatewayEntityList and userGatewaysList in matching order, and both are read by the same
 * list position.
 */
package com.dalravex.assistance.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.elian.GatewayListFragment;
import com.dalravex.assistance.login.LoginEntity;
import com.dalravex.assistance.login.LoginUtil;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.UserGateways;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.WorkConfig;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchGatewayFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.lv_switch_gw)
    ListView lv_switch_gw;
    private ZytCore mZytCore;
    private DBManager mDBManager;
    private Unbinder unbinder;
    /**
     * Rows shown by the adapter, built by initData in the same order as userGatewaysList, so a
     * list position selects matching entries in both lists.
     */
    private List<GatewayEntity> gatewayEntityList = new ArrayList<>();
    private SwitchGatewayAdapter adapter = new SwitchGatewayAdapter();
    private List<UserGateways> userGatewaysList;
    /**
     * Set on the first onStart, so the database load runs once per instance; later starts reload
     * only after a login.
     */
    private boolean isLoad = false;
    /**
     * Static flag checked on later onStart calls; when it is true it is cleared and a fresh login
     * runs, and a successful login reloads the list.
     */
    public static boolean isLogin = false;
    /**
     * Codes placed in Message.what so MyHandler can tell which background task finished.
     */
    private static int LOGIN = 1001;
    private static int REMOVE_GW = 1002;
    private static int SWITCH_GW = 1003;
    private MyHandler handler;
    private DoorbellHttp doorbellHttp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZytCore = AppContext.getZytCore();
        mDBManager = AppContext.getDBManager();
        // Created on the thread running onCreate, so handleMessage runs on that thread's looper,
        // where it updates the adapter and finishes the activity.
        handler = new MyHandler();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_switch_gateway, parent);
        // The Unbinder is kept so onDestroyView can clear lv_switch_gw.
        unbinder = ButterKnife.bind(this, view);
        lv_switch_gw.setAdapter(adapter);
        lv_switch_gw.setOnItemClickListener(this);
        lv_switch_gw.setOnItemLongClickListener(this); //设置ListView的条目的长按监听;
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title reads "网关" (gateway) and the right-hand button "添加" (add).
        titleTextV.setText("网关");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("添加");
        label_settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a gateway works only on Wi-Fi: the stored user name and password go to
                // GatewayListFragment with isLogin false; otherwise a toast asks the user to use
                // Wi-Fi.
                if (MobilePhoneNetworkManager.isWifiConnected(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", AppContext.getZytInfo().getUserName());
                    bundle.putString("password", AppContext.getZytInfo().getPassword());
                    bundle.putBoolean("isLogin", false);
                    UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.switch_gateway_layout,
                            GatewayListFragment.class.getName(), bundle);
                } else {
                    ToastUtil.showMessage("请在WiFi下进行");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isLoad) {
            isLoad = true;
            initData();
        } else {
            if (isLogin) {
                isLogin = false;
                login(AppContext.getZytInfo().getUserName(), AppContext.getZytInfo().getPassword());
            }
        }
    }

    /**
     * Runs LoginUtil's login with the given credentials on mHander and returns the LoginEntity as
     * a LOGIN message; MyHandler reloads the list on success or shows the returned message.
     */
    private void login(final String userName, final String password) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LoginEntity loginEntity = LoginUtil.getInstance().login(getActivity(), userName, password, true);
                // The result is delivered only while mhandlerThread exists and is not interrupted;
                // otherwise it is dropped and MyHandler never sees this call.
                if (mhandlerThread != null && !mhandlerThread.isInterrupted()) {
                    Message msg = handler.obtainMessage();
                    msg.what = LOGIN;
                    msg.obj = loginEntity;
                    handler.sendMessage(msg);
                }
            }
        };
        // Each background task calls startThread() before posting, and MyHandler calls
        // stopThread() for every message it handles.
        startThread();
        mHander.post(run);
    }

    private void initData() {
        // This value is only logged; the database query keys on ZytInfo's user name.
        String userName = WorkConfig.getValuesString(getActivity(), WorkConfig.USER_NAME);
        userGatewaysList = mDBManager.queryUserGateways(AppContext.getZytInfo().getUserName());
        Log.e("test", "有网关数据userName=" + userName);
        // Cleared first so a reload after login replaces the rows instead of appending to them.
        gatewayEntityList.clear();
        for (int i = 0; i < userGatewaysList.size(); i++) {
            GatewayEntity gatewayEntity = mDBManager.queryGateway(userGatewaysList.get(i).getGateways_gateway_uuid());
            // The user type comes from the user-gateway row, not the gateway row; getView uses it
            // for the main/sub user suffix and removeUser sends it along.
            gatewayEntity.setUser_type(userGatewaysList.get(i).getUser_type());
            gatewayEntityList.add(gatewayEntity);
            Log.e("test", "有网关数据=" + gatewayEntity.getGateway_uuid());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound before stopThread(); the binding throws if unbind is called twice.
        unbinder.unbind();
        stopThread();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtil.e("onItemClick", "onItemClick");
        // Tapping the gateway already in use only closes the activity; nothing reconnects.
        if (AppContext.getZytInfo().getGwID().equals(gatewayEntityList.get(i).getGateway_uuid())) {
            getActivity().finish();
        } else {
            // Both items are read at the same position i, which relies on initData's matching
            // order, and both are captured for the runnable.
            GatewayEntity gatewayEntity = (GatewayEntity) adapterView.getAdapter().getItem(i);
            UserGateways userGateways = userGatewaysList.get(i);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // The current remote session is stopped before connecting. If connectRemote
                    // fails, ZytInfo and GW_ID stay unchanged, the current gateway's session is
                    // started again and the failure is shown.
                    AppContext.getZytCore().getmMessageManager().stopRemote();
                    boolean result = AppContext.getAssistanceManager().connectRemote(AppContext.getZytInfo().getUserName(),
                            AppContext.getZytInfo().getPassword(), gatewayEntity.getGateway_uuid());
                    if (result) {
                        // On success the gateway's ID, label, version and device ID and the user's
                        // type go into ZytInfo, and the ID is saved under GW_ID, so getView and
                        // later sessions see the new gateway.
                        AppContext.getZytInfo().setGwID(gatewayEntity.getGateway_uuid());
                        AppContext.getZytInfo().setGwName(gatewayEntity.getLabel());
                        AppContext.getZytInfo().setGwVersion(gatewayEntity.getGateway_version());
                        AppContext.getZytInfo().setUserType(userGateways.getUser_type());
                        AppContext.getZytInfo().setDeviceID(gatewayEntity.getDevice_id());
                        WorkConfig.setValuesString(getActivity(), WorkConfig.GW_ID, gatewayEntity.getGateway_uuid());

                        Log.e("test", "切换成功");
                        Log.e("Quill", "run(SwitchGatewayFragment.java" + ":132)-->>" + "切换后的ID：" + AppContext.getZytInfo().getGwID());
                        // notifyDataSetChanged goes through runOnUiThread because the ListView
                        // must be updated on the UI thread; the checkmark then moves to the new
                        // row.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // The camera token is set only when the lookup returns result 1 and the
                        // token call returns code "0"; otherwise it is cleared to "". If the
                        // lookup returns null or another result, the phone number and token are
                        // cleared too.
                        CameraUserBean cameraUserBean = LoginHttp.getInstance().getCameraUser(gatewayEntity.getGateway_uuid(), AppContext.getZytInfo().getUserToken());
                        if (cameraUserBean != null && cameraUserBean.getResult() == 1) {
                            mZytCore.getmCameraManager().setPhoneNumber(cameraUserBean.getExtdata().getPhoneNum());
                            if (!TextUtils.isEmpty(cameraUserBean.getExtdata().getPhoneNum())) {
                                UserTokenBean cameraUserTokenBean = CameraHttp.getInstance().getUserToken(mZytCore.getmCameraManager().getPhoneNumber());
                                if (cameraUserTokenBean == null || !cameraUserTokenBean.getResult().getCode().equals("0")) {
                                    mZytCore.getmCameraManager().setToken("");
                                } else {
                                    mZytCore.getmCameraManager().setToken(cameraUserTokenBean.getResult().getData().getUserToken());
                                }
                            } else {
                                mZytCore.getmCameraManager().setToken("");
                            }
                        } else {
                            mZytCore.getmCameraManager().setPhoneNumber("");
                            mZytCore.getmCameraManager().setToken("");
                        }
                        // The doorbell service logs in with the gateway ID just stored, after the
                        // camera credentials are settled.
                        doorbellHttp = DoorbellHttp.getInstance(getActivity());
                        String gw_id = AppContext.getZytInfo().getGwID();
                        doorbellHttp.login(gw_id);
                        // SWITCH_GW makes MyHandler reset the control screen flags and finish the
                        // activity; like the other results, it is skipped if mhandlerThread is
                        // gone or interrupted.
                        if (mhandlerThread != null && !mhandlerThread.isInterrupted()) {
                            handler.sendEmptyMessage(SWITCH_GW);
                        }
                    } else {
                        AppContext.getZytCore().getmMessageManager().setGatewayID(AppContext.getZytInfo().getGwID());
                        AppContext.getZytCore().getmMessageManager().startRemote();
                        ToastUtil.showMessage("切换失败");
                    }
                }
            };
            startThread();
            mHander.post(run);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter returns gatewayEntityList at position i.
        final GatewayEntity gatewayEntity = (GatewayEntity) adapterView.getAdapter().getItem(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle("删除");
        // The message shows the label up to its last "【" and the trimmed gateway UUID.
        builder.setMessage("是否删除【" + getString(gatewayEntity.getLabel()) + "(" + gatewayEntity.getGateway_uuid().trim() + ")】该网关？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion sends the gateway's device ID and the user's type on it; the dialog
                // closes right after the request is queued.
                removeUser(gatewayEntity.getDevice_id(), gatewayEntity.getUser_type());
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Sends the remove request with the current user name and token; the ResetPasswordEntity,
     * which may be null, comes back as a REMOVE_GW message with usertype in arg1.
     */
    private void removeUser(final String deviceID, final int usertype) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ResetPasswordEntity removeUserEntity = LoginHttp.getInstance().removeUser(deviceID, AppContext.getZytInfo().getUserName(), AppContext.getZytInfo().getUserToken());
                if (mhandlerThread != null && !mhandlerThread.isInterrupted()) {
                    Message msg = handler.obtainMessage();
                    msg.what = REMOVE_GW;
                    msg.arg1 = usertype;
                    msg.obj = removeUserEntity;
                    handler.sendMessage(msg);
                }
            }
        };
        startThread();
        mHander.post(run);
    }

    /**
     * Returns the label text before its last "【", or null when there is none. For "Home【A1】",
     * lastIndexOf gives 4 and the result is "Home"; for "【A1】" the result is the empty string.
     */
    private String getString(String label) {
        int start = 0;
        int end = label.lastIndexOf("【");
        if (end != -1) {
            return label.substring(start, end);
        } else {
            return null;
        }
    }

    /**
     * Rows read gatewayEntityList directly, so calling notifyDataSetChanged after that list
     * changes is enough to redraw.
     */
    class SwitchGatewayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gatewayEntityList.size();
        }

        @Override
        public Object getItem(int i) {
            return gatewayEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the ID; no stable IDs are kept.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its ViewHolder is stored in the tag; recycled rows reuse
            // that holder instead of looking up the views again.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.switch_gateway_item, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String label = getString(gatewayEntityList.get(i).getLabel());
            // Labels without "【" fall back to "智能网关" (smart gateway).
            if (label == null) {
                label = "智能网关";
            }
            // user_type 0 appends "(主用户)" (main user); any other value appends "(子用户)" (sub user).
            viewHolder.gw_label.setText(label + (gatewayEntityList.get(i).getUser_type() == 0 ? "(主用户)" : "(子用户)"));
            viewHolder.gw_id.setText(gatewayEntityList.get(i).getGateway_uuid().trim());
            // The selected icon goes on the row whose untrimmed UUID equals ZytInfo's gateway ID;
            // every other row gets the unselected icon.
            if (AppContext.getZytInfo().getGwID().equals(gatewayEntityList.get(i).getGateway_uuid())) {
                viewHolder.cb_cur_gw.setBackgroundResource(R.mipmap.cb_encode_selected);
            } else {
                viewHolder.cb_cur_gw.setBackgroundResource(R.mipmap.cb_encode_unselected);
            }
            return view;
        }

        class ViewHolder {
            @BindView(R.id.gw_label)
            TextView gw_label;
            @BindView(R.id.gw_id)
            TextView gw_id;
            @BindView(R.id.cb_cur_gw)
            CheckBox cb_cur_gw;

            public ViewHolder(View view) {
                // ButterKnife fills the three fields through
                // SwitchGatewayFragment$SwitchGatewayAdapter$ViewHolder_ViewBinding.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Handles the background results one message at a time; msg.what picks the branch, and
     * stopThread() runs before any of them.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopThread();
            if (msg.what == LOGIN) {
                LoginEntity loginEntity = (LoginEntity) msg.obj;
                // A successful login reloads the list from the database; any other result shows
                // the entity's message as a toast.
                if (loginEntity.getResult() == LoginUtil.loginOK) {
                    Log.e("test", "登录成功");
                    initData();
                } else {
                    Log.e("test", "LoginFragment:" + loginEntity.getMsg());
                    ToastUtil.showMessage(loginEntity.getMsg());
                }
            }
            if (msg.what==REMOVE_GW){
                ResetPasswordEntity removeUserEntity = (ResetPasswordEntity) msg.obj;
                final int usertype = msg.arg1;
                // A null response, or a result other than 1, shows "删除网关失败" (gateway deletion
                // failed).
                if (removeUserEntity==null){
                    ToastUtil.showMessage("删除网关失败");
                }else {
                    if (removeUserEntity.getResult()==1){
                        // The size still counts the deleted gateway. With more than one, the
                        // control screen flags are reset and a new login runs, and its LOGIN
                        // message reloads the remaining gateways. With only one, none remain, so
                        // the app logs out and closes the activity if the fragment is still
                        // attached.
                        if (gatewayEntityList.size()>1){
                            AbstractControlFragment.isFirst = true;
                            AbstractControlFragment.currentView = 0;
                            ControlFragment.isSwitch = true;
                            login(AppContext.getZytInfo().getUserName(), AppContext.getZytInfo().getPassword());
                        }else if (getActivity() != null) {
                            AppContext.getInstance().logout(getActivity());
                            getActivity().finish();
                        }
                    }else {
                        ToastUtil.showMessage("删除网关失败");
                    }

                }
            }
            // After a successful switch the control screen flags are reset, and the activity
            // closes if the fragment is still attached.
            if (msg.what == SWITCH_GW) {
                AbstractControlFragment.isFirst = true;
                AbstractControlFragment.currentView = 0;
                ControlFragment.isSwitch = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }
}
