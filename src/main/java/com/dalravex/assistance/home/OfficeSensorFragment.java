/*
 * Shows environment readings (PM2.5, temperature, humidity) for the gateway's devices in a
 * swipeable pager, and offers two buttons that activate shortcut scenes. Devices and shortcut
 * scenes are read from the local database in onCreate. onViewCreated fills the scene buttons,
 * installs the adapter and starts the first fetch. Each fetch runs on a worker thread and posts
 * its result to the handler, which stores it in sensorData, has the adapter rebuild the current
 * page and schedules the next fetch 45 seconds later. Selecting a page or pulling to refresh
 * (through updateUI) fetches again for the device at cur_position, and onDetach drops pending
 * handler messages, which ends the polling.
 */
package com.dalravex.assistance.home;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance.scene.SceneControlManager;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.httpbaen.HomeSensorDataEntity;
import com.dalravex.assistance_core.manager.MessageManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OfficeSensorFragment extends BaseFragment implements View.OnClickListener, HomeFragmentOfficeManager.Observer, ViewPager.OnPageChangeListener, IMessageSendListener {
    @BindView(R.id.vp_home_sensor)
    ViewPager vp_home_sensor;//环境传感器
    @BindView(R.id.tv_home_sensor)
    TextView tv_home_sensor;//传感器名称
    @BindView(R.id.fa_home_work)
    TextView fa_home_work;//工作模式图标
    @BindView(R.id.fa_home_home)
    TextView fa_home_home;//居家模式图标
    @BindView(R.id.label_work_model)
    TextView label_work_model;//工作模式
    @BindView(R.id.label_home_model)
    TextView label_home_model;//居家模式

    @BindView(R.id.line_work_model)
    LinearLayout line_work_model;//工作模式
    @BindView(R.id.line_home_model)
    LinearLayout line_home_model;//居家模式

    /**
     * Created in onCreate, before any view exists, and attached to the pager in onViewCreated.
     */
    private SensorAdapter adapter;
    /**
     * Devices of the current gateway, indexed by pager position: page n shows readings for
     * list_device.get(n).
     */
    private List<DevicesEntity> list_device;
    private SwipeRefreshLayout mPtrFrame;
    private SceneControlManager sceneControlManager;
    /**
     * Full scenes for the gateway's shortcut scenes, in query order: index 0 drives the work
     * button and index 1 the home button.
     */
    private List<ScenesEntity> list_scene;
    private Unbinder unbinder;
    /**
     * Pager page whose device is fetched and titled. It is read by the worker thread, the handler
     * and SensorAdapter.getItemPosition.
     */
    private int cur_position = 0;
    /**
     * Message codes for the handler: GET_SENSOR_DATA carries a fetched result in obj, and POLLING
     * triggers the next fetch.
     */
    private final int GET_SENSOR_DATA = 0;
    private final int POLLING = 1;
    private String pm25;
    private String humidity;
    private String temp;
    /**
     * Latest fetch result, written only in the handler and read by SensorAdapter.instantiateItem
     * when a page is built.
     */
    private HomeSensorDataEntity sensorData;
    /**
     * Created while the fragment is constructed, so it handles messages on that thread's looper.
     * Results from the worker thread in update reach the UI only through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SENSOR_DATA:
                    // mPtrFrame is set only after updateUI has been called, so fetches started by
                    // polling or page changes run while it may still be null.
                    if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
                        mPtrFrame.setRefreshing(false);
                        LogUtil.e("OfficeSensorFragment", "refresh" + mPtrFrame.isRefreshing());
                    }
                    sensorData = (HomeSensorDataEntity) msg.obj;
                    // The result can arrive after onDestroyView. Without a view the result is only
                    // stored, and pages built later show it.
                    if (getView() != null)
                        adapter.notifyDataSetChanged();
                    LogUtil.e("cur_position", cur_position + "");
                    break;
                case POLLING:
                    // Each POLLING message starts another update, which posts a new POLLING
                    // message, so the loop continues until onDetach clears the queue.
                    if (getView() != null)
                        update(list_device);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneControlManager = new SceneControlManager(getActivity());
        sceneControlManager.registerListener();
        // Devices are loaded once. Later database changes are not picked up while this fragment
        // lives.
        list_device = AppContext.getDBManager().getDeviceByHaid(AppContext.getZytInfo().getGwID());
        adapter = new SensorAdapter(getActivity());
        // Must run before onViewCreated, which reads list_scene to label the buttons.
        getShutScene();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_weather, container, false);
        unbinder = ButterKnife.bind(this, viewGroup);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vp_home_sensor.setOnPageChangeListener(this);
        line_work_model.setOnClickListener(this);
        line_home_model.setOnClickListener(this);
        fa_home_work.setTypeface(TypefaceUtil.getFontTypeface());
        fa_home_home.setTypeface(TypefaceUtil.getFontTypeface());
        // With fewer than two shortcut scenes, the buttons keep their layout text and onClick
        // falls back to fixed ids.
        if (list_scene != null && list_scene.size() >= 2) {
            label_work_model.setText(list_scene.get(0).getLabel());
            label_home_model.setText(list_scene.get(1).getLabel());
            String work_scene = fontUtil.getScenesIcon(list_scene.get(0).getIcon()).getNews_image();
            String home_scene = fontUtil.getScenesIcon(list_scene.get(1).getIcon()).getNews_image();
            fa_home_work.setText(fontUtil.getIcon(work_scene));
            fa_home_home.setText(fontUtil.getIcon(home_scene));
        }
        vp_home_sensor.setAdapter(adapter);
        // Starts the first fetch and the polling chain for page cur_position, which is 0 unless a
        // page was selected before.
        update(list_device);
    }

    private void getShutScene() {
        list_scene = new ArrayList<>();
        ContentValues whereValues = new ContentValues();
        whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        // Shortcut scenes are filtered only by gateway_uuid. Each one is then resolved to a full
        // ScenesEntity below, keeping the query order, so duplicates stay duplicated.
        List<ShortcutScenesEntity> list_shut_scene = AppContext.getDBManager().getEntityList(ShortcutScenesEntity.class, whereValues);
        for (int i = 0; i < list_shut_scene.size(); i++) {
            ScenesEntity scenesEntity = (ScenesEntity) AppContext.getDBManager().getSingleScenesEntity(list_shut_scene.get(i).getScenes_uuid(), AppContext.getZytInfo().getGwID());
            list_scene.add(scenesEntity);
        }
    }

    /**
     * Sets the pager title on the calling thread, then fetches readings over HTTP on a new thread,
     * because a network call may not block the UI thread. For a device labelled "Sensor A" in a
     * space labelled "Lobby", the title reads "Sensor A(Lobby)".
     */
    private void update(final List<DevicesEntity> list_device) {
        // With no devices, nothing is fetched and no POLLING message is posted, so polling never
        // starts.
        if (list_device == null || list_device.size() == 0)
            return;
        SpacesEntity space = (SpacesEntity) AppContext.getDBManager().getSpace(list_device.get(cur_position).getSpatial_name(), AppContext.getZytInfo().getGwID());
        tv_home_sensor.setText(list_device.get(cur_position).getLabel() + "(" + space.getLabel() + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // cur_position is read again here, on the worker thread, so it uses whichever page
                // is current when the thread runs.
                HomeSensorDataEntity sensorData = AppContext.getLoginHttp().getSensorData(AppContext.getZytInfo().getGwID(), list_device.get(cur_position).getName(), AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.obj = sensorData;
                msg.what = GET_SENSOR_DATA;
                handler.sendMessage(msg);
                // keep a single polling chain
                handler.removeMessages(POLLING);
                // 45000 ms, so a device is fetched again 45 seconds after each completed request.
                handler.sendEmptyMessageDelayed(POLLING,45000);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // getShutScene always assigns list_scene a list, so only its size is checked here.
            case R.id.line_work_model:
                // Each button runs the scene it is labelled with, or its fixed one without labels.
                sceneControlManager.sendMsg(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_UUID, list_scene.size() >= 2 ? list_scene.get(0).getScenes_uuid() : "1");
                break;
            case R.id.line_home_model:
                sceneControlManager.sendMsg(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_UUID, list_scene.size() >= 2 ? list_scene.get(1).getScenes_uuid() : "2");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields. The getView() checks in the handler keep the handler from
        // touching them afterwards.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sceneControlManager.removeListener();
        // A null token removes every pending message, including the next POLLING one, so no
        // further update runs from the queue.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateUI(SwipeRefreshLayout mPtrFrame) {
        this.mPtrFrame = mPtrFrame;
        update(list_device);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Set before update so that both the title and the fetch target the newly selected device.
        cur_position = position;
        update(list_device);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void OnReportReceived(final ProtocolMessage report) {
        LogUtil.e("OfficeSensorFragment", "OnReportReceived");
        ControlXML mAttr = null;
        if (report != null)
            mAttr = report.getAttr();
        if (mAttr != null) {
            String temp = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP);
            if (!temp.isEmpty()) {

            }

            String humidity = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_HUMIDITY);
            if (!humidity.isEmpty()) {

            }

            String pm25 = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_PM25);
            if (!pm25.isEmpty()) {

            }
        }
    }

    /**
     * Registers this fragment with MessageManager under the device's name, then builds a request
     * carrying the device-read command addressed to that device and sends it through the core
     * message manager.
     */
    private void updatePM25(int position) {
        MessageManager.register(list_device.get(position).getName(), this);
        LogUtil.e("list_device", list_device.get(position).getName());
        LogUtil.e("list_device", list_device.get(position).getLabel());
        ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML ctl = request.getAttrEditable();
        ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
        ctl.setEqName(list_device.get(position).getName());
        AppContext.getZytCore().getmMessageManager().sendMessage(request);
    }

    private class SensorAdapter extends PagerAdapter {
        private ViewGroup viewGroup;
        private Context context;

        public SensorAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns one page even with no devices, so the pager still shows an empty sensor
            // card. For example, three devices give three pages, and null or empty gives one.
            return list_device == null || list_device.size() == 0 ? 1 : list_device.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            // Pages carry their position as a tag. On notifyDataSetChanged, only the page at
            // cur_position is reported as changed, so it is destroyed and rebuilt from the new
            // sensorData. With cur_position 2, page 2 is rebuilt and the others keep their old
            // text.
            return cur_position == (int) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh, and the tag set next is what getItemPosition compares
            // against cur_position.
            viewGroup = (ViewGroup) View.inflate(context, R.layout.home_sensor, null);
            viewGroup.setTag(position);
            container.addView(viewGroup);
            TextView fa_home_pm = (TextView) viewGroup.findViewById(R.id.fa_home_pm);
            TextView fa_home_tem = (TextView) viewGroup.findViewById(R.id.fa_home_tem);
            TextView fa_home_humidity = (TextView) viewGroup.findViewById(R.id.fa_home_humidity);
            fa_home_pm.setTypeface(TypefaceUtil.getFontTypeface());
            fa_home_tem.setTypeface(TypefaceUtil.getFontTypeface());
            fa_home_humidity.setTypeface(TypefaceUtil.getFontTypeface());
            TextView label_home_pm = (TextView) viewGroup.findViewById(R.id.label_home_pm);
            TextView label_home_tem = (TextView) viewGroup.findViewById(R.id.label_home_tem);
            TextView label_home_humidity = (TextView) viewGroup.findViewById(R.id.label_home_humidity);
            // Values are written only for a successful result (result 1). Otherwise the page keeps
            // the layout's default text. The extdata keys are the attribute names as strings, and
            // units are appended to them, e.g. "35ug/m3".
            if (sensorData != null && sensorData.getResult() == 1) {
                LogUtil.e("sensorData", "=pm2.5=" + sensorData.getExtdata().get("HA_ATTRID_PM25") + "ug/m3" + "tem=" + sensorData.getExtdata().get("HA_ATTRID_CUR_TEMP") + "℃" + "humidity=" + sensorData.getExtdata().get("HA_ATTRID_HUMIDITY") + "%RH");
                label_home_pm.setText(sensorData.getExtdata().get("HA_ATTRID_PM25") + "ug/m3");
                label_home_tem.setText(sensorData.getExtdata().get("HA_ATTRID_CUR_TEMP") + "℃");
                label_home_humidity.setText(sensorData.getExtdata().get("HA_ATTRID_HUMIDITY") + "%RH");
            }
            return viewGroup;
        }
    }
}
