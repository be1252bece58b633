/*
 * Shows the doorbell devices bound to the current gateway and lets the user open one or add a new
 * one. On view creation it either asks DoorbellHttp for the device list straight away or first
 * logs in with the gateway ID. Every server reply arrives through onMeaasgeResponse and is passed
 * to mHandler. A successful login leads to a list request, and a "bdylist" reply leads to a
 * GET_DEVICES message. That message matches each device id against the local database and fills
 * the ListView with one map per row, which row taps and the add button then act on.
 */
package com.dalravex.assistance.my.equesdoorbeel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance_core.camerabean.DeviceListBean;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoorbellSettingFragment extends BaseTitleFragment implements DoorbellHttp.ListenerDoorbell {


    /**
     * Filled by ButterKnife in addView and set back to null when the binding is unbound in
     * onDestroyView.
     */
    @BindView(R.id.ll_doorbell_add)
    LinearLayout doorDellAdd;
    @BindView(R.id.doorbell_listview)
    ListView doorbellListview;
    @BindViews({R.id.tv_font_doorbell_more})
    List<TextView> tvFontDoorbellMores;

    /**
     * Given to ButterKnife.apply, which calls set once for each TextView in the list and gives
     * each the same font.
     */
    private static final ButterKnife.Setter<TextView, Typeface> typefaceSetter = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };
    /**
     * Shared instance fetched in onAttach; its listener callbacks drive the whole loading
     * sequence.
     */
    private DoorbellHttp doorbellHttp;
    /**
     * Kept different from HANDLER_WAHT_MSGRESP (0) so that the single switch in mHandler can tell
     * the two message kinds apart.
     */
    private static final int GET_DEVICES = 1;
    /**
     * Replaced with a new list each time a "bdylist" reply is handled.
     */
    private List<String> bids;
    private Unbinder unbinder;
    private DBManager dbManager;
    private ZytCore mZytCore;
    private ListAdapter listAdapter;

    /**
     * Set to true only after a confirmed login or an existing session; until then the add button
     * shows a toast instead of opening DoorbellAddFragment.
     */
    private boolean isOnline = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZytCore = AppContext.getZytCore();
        // GET_DEVICES later uses this DB manager to look up each reported device.
        dbManager = mZytCore.getmDBManager();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        doorbellHttp = DoorbellHttp.getInstance(getActivity());
        doorbellHttp.setListenerDoorbell(this);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Passing a non-null container to the two-argument inflate attaches the layout to it and
        // returns the container, so the binding searches the whole container.
        View view = inflater.inflate(R.layout.fragment_doorbell_list, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("智能猫眼设置");

        doorbellListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are the maps built under GET_DEVICES, so these keys must match the ones put
                // there. A device not found locally has no "devices" entry, which leaves
                // devicesEntity null and stores a null parcelable.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) adapterView.getAdapter().getItem(i);
                DevicesEntity devicesEntity = (DevicesEntity) hashMap.get("devices");
                String devicesId = hashMap.get("devicesId").toString();
                String name = hashMap.get("name").toString();
                String label = hashMap.get("label").toString();
                boolean isAdd = (boolean) hashMap.get("isAdd");
                Bundle bundle = new Bundle();
                bundle.putParcelable("devices", devicesEntity);
                bundle.putString("devicesID", devicesId);
                bundle.putString("name", name);
                bundle.putString("label", label);
                bundle.putBoolean("isAdd", isAdd);
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, DoorbellDetailedFragment.class.getName(), bundle);
            }
        });
        // Registers again every time the view is created, not only on attach.
        doorbellHttp.setListenerDoorbell(this);
        ButterKnife.apply(tvFontDoorbellMores, typefaceSetter, TypefaceUtil.getFontTypeface());
        if (doorbellHttp.equesIsLogin()) {
            isOnline = true;
            doorbellHttp.equesGetDeviceList();
        } else {
            // The gateway ID doubles as the login user name; if it is null or empty the screen
            // shows a toast and closes itself.
            String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
            if(userName != null && !userName.isEmpty()){
                doorbellHttp.login(userName);
            }else {
                ToastUtil.showMessage(getActivity(), "未获取到猫眼信息");
                getFragmentManager().popBackStack();
            }


        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, which is why the handler checks doorbellListview
        // before setting the adapter.
        unbinder.unbind();
    }


    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDisconnect(int i) {
        Log.e("DevTrace", "onDisconnect(DoorbellSettingFragment.java:222)-->>" + i);

    }

    @Override
    public void onPingPong(int i) {
        Log.e("DevTrace", "onPingPong(DoorbellSettingFragment.java:237)-->>" + i);

    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // Responses are re-posted to mHandler so parsing and list updates run on the looper that
        // handler was created on.
        Message msg = new Message();
        msg.obj = jsonObject;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);
        Log.e("DevTrace", "onMeaasgeResponse(DoorbellSettingFragment.java:236)-->>" + jsonObject.toString());
    }


    public static final int HANDLER_WAHT_MSGRESP = 0;
    /**
     * A Handler created without an explicit looper binds to the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                    JSONObject json = (JSONObject) msg.obj;
                    // optString returns an empty string, not null, when "method" is missing, so
                    // the equals call below cannot throw on a missing key.
                    String method = json.optString("method");
                    if ("login".equals(method)) {
                        int code = json.optInt("code");
                        Log.e("DevTrace", "handleMessage(DoorbellSettingFragment.java:93)-->>code: " + code);
                        // 4000 means the login succeeded
                        if (code == 4000) {
                            isOnline = true;
                            doorbellHttp.equesGetDeviceList();
                        } else {
                            ToastUtil.showMessage("获取猫眼配置失败");
                            // The reply can arrive after the fragment has left its manager, so
                            // popping is skipped when there is none.
                            if (getFragmentManager() != null) {
                                getFragmentManager().popBackStack();
                            }

                        }

                    } else if (method.equals("bdylist")) {
                        JSONArray bdys = json.optJSONArray("bdylist");
                        bids = new ArrayList<>();
                        for (int i = 0; i < bdys.length(); i++) {
                            JSONObject bdyobj = bdys.optJSONObject(i);
                            String bid = bdyobj.optString("bid");
                            Log.e("DevTrace", "handleMessage(DoorbellSettingFragment.java:107)-->>获取的设备id" + i + ":" + bid);
                            bids.add(bid);
                            // The same bids list is posted on every pass. All queued GET_DEVICES
                            // messages run after this one returns, so each sees every id: for two
                            // entries the adapter is built twice with identical rows.
                            Message message = mHandler.obtainMessage();
                            message.what = GET_DEVICES;
                            message.obj = bids;
                            mHandler.sendMessage(message);
                        }
                    }

                    break;
                case GET_DEVICES:
                    List<String> list1 = (List<String>) msg.obj;
                    List<HashMap<String, Object>> list = new ArrayList<>();
                    for (int i = 0; i < list1.size(); i++) {
                        HashMap<String, Object> map = new HashMap<>();
                        String devicesId = list1.get(i);
                        // Looks up the device by a fixed type code, the current gateway ID and the
                        // reported id; a null result means the device is not stored locally.
                        DevicesEntity devicesEntity = (DevicesEntity) dbManager.getSingleDevicesEntity("01090457", mZytCore.getmZytInfo().getGwID(), devicesId);
                        if (devicesEntity != null) {
                            map.put("label", devicesEntity.getLabel());
                            map.put("name", devicesEntity.getName());
                            map.put("devices", devicesEntity);
                            map.put("isAdd", false);
                        } else {
                            map.put("label", "智能猫眼");
                            map.put("name", "");
                            map.put("isAdd", true);
                        }
                        map.put("devicesId", devicesId);
                        list.add(map);
                    }

                    // A new adapter replaces the old one on each GET_DEVICES, so the rows always
                    // reflect the latest id list.
                    listAdapter = new ListAdapter(list);
                    if (doorbellListview != null)
                        doorbellListview.setAdapter(listAdapter);
                    break;
            }
        }

    };


    /**
     * Each row shows the "label" value of one map; item ids are simply positions.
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New row views are inflated once and their child views cached in a ViewHolder tag;
            // recycled views reuse the tag, so later calls skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_doorbell_item, null, false);
                viewHolder.label = view.findViewById(R.id.label);
                viewHolder.tv_font_camera = view.findViewById(R.id.tv_font_camera);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.label.setText(list.get(i).get("label").toString());
            viewHolder.tv_font_camera.setTypeface(TypefaceUtil.getFontTypeface());
            return view;
        }
    }

    class ViewHolder {
        TextView label;
        TextView tv_font_camera;
    }

    /**
     * Called through the debouncing listener the generated binding attaches to the add row.
     */
    @OnClick({R.id.ll_doorbell_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_doorbell_add:
                if (isOnline)
                    UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, DoorbellAddFragment.class.getName(), null);
                else
                    ToastUtil.showMessage(getActivity(), "未获取到猫眼信息");
                break;
        }
    }
}
