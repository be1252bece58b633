/*
 * Drives an air conditioner panel with five heating buttons, five cooling buttons and a power-off
 * key. onCreate prepares the handler and the temperature labels, and addView inflates the layout
 * and builds the button rows. Every onResume fetches a key-to-CodeBean map on a background thread.
 * The main-thread handler stores that map in map_cmd, resolves the ten temperature codes and only
 * then attaches click listeners, so temperature buttons react only after the first fetch arrives.
 * Each click updates the two status labels and sends the resolved code string as a control request
 * through action.
 */
package com.dalravex.assistance.control.devices.encodedevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 空调控制
 */

public class EncodingConditionFragment extends AbstraceEqtFragment implements View.OnClickListener {


    /**
     * Each child of these rows is a button group added by initBtn, and setListener uses child
     * index i as the index into the matching code and status lists.
     */
    private LinearLayout line_heat, line_cool; //制冷 和 制热的线性布局
    private TextView font_on_off;//功能键：开关机
    /**
     * Bound to the main looper so handleMessage runs on the UI thread, where it may touch views.
     */
    private EncodingConditionHandler handler = null;
    /**
     * 数据的list
     */
    private List<String> numList;
    private TextView condition_status, condition_on_off;
    /**
     * Null until the first fetch result is handled, and written only on the main thread by the
     * handler.
     */
    private Map<String, CodeBean> map_cmd;//cmd对应的编码
    /**
     * These lists run parallel to numList: index 2 is the 24 degree button, with its code in
     * heatList or coolList and its label text in the status lists.
     */
    private List<String> heatList, coolList;//制热编码，制冷编码
    private List<String> heatStatusList, coolStatusList;//对应的显示文本


    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume starts the fetch, because the worker thread posts its result to
        // this handler.
        handler = new EncodingConditionHandler(Looper.getMainLooper());
        initNum();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_condition, container, false);

        condition_status = (TextView) viewGroup.findViewById(R.id.condition_status);
        condition_on_off = (TextView) viewGroup.findViewById(R.id.condition_on_off);
        line_cool = (LinearLayout) viewGroup.findViewById(R.id.line_cool);
        line_heat = (LinearLayout) viewGroup.findViewById(R.id.line_heat);
        font_on_off = (TextView) viewGroup.findViewById(R.id.font_on_off);
        font_on_off.setTypeface(typeface);//设置字体
        initBtn(line_cool);//初始化按钮
        initBtn(line_heat);
        showBackBtn(true);
        container.addView(viewGroup);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(getDevicesEntity().getLabel());
        font_on_off.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the map, code lists and listeners are rebuilt each time the
        // fragment comes back to the foreground.
        getCode();
    }

    /**
     * 给制冷和制热按钮设置点击事件
     */
    private void setListener(ViewGroup viewGroup, final List<String> statusList, final List<String> ctlList) {

        // Each child index is used directly as a list index, so a row must hold no more children
        // than the lists have entries, which is five.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final int finalI = i;
            ((LinearLayout) viewGroup.getChildAt(i)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any temperature press implies the unit is on, so the power label becomes
                    // on-state text and the status shows, for example, heating at 22.
                    condition_on_off.setText("开机");
                    condition_status.setText(statusList.get(finalI));
                    actionMessage(ctlList.get(finalI));
                    LogUtil.e("onClick", statusList.get(finalI) + "--" + ctlList.get(finalI));

                }
            });
        }

    }

    /**
     * 初始化按钮
     */
    private void initBtn(ViewGroup container) {
        // Builds five buttons per row, labelled in numList order: 18, 22, 24, 26, 30.
        for (int i = 0; i < 5; i++) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.round_btn, null, false);
            ViewGroup line_btn = (ViewGroup) viewGroup.findViewById(R.id.line_btn);
            // line_btn is detached from its inflated parent first, because a view that still has a
            // parent cannot be added to another container.
            viewGroup.removeView(line_btn);
            container.addView(line_btn);
            Button equipment_temp = (Button) line_btn.findViewById(R.id.equipment_temp);
            equipment_temp.setText(numList.get(i));
        }
    }

    /**
     * 初始化显示的数据
     */
    private void initNum() {
        this.numList = new ArrayList<>();
        numList.add("18");
        numList.add("22");
        numList.add("24");
        numList.add("26");
        numList.add("30");

    }

    /**
     * 初始化制热数据
     */
    private void initHeat() {

        heatList = new ArrayList<>();
        heatStatusList = new ArrayList<>();
        // Heating keys are "ah" plus the temperature. A missing key still adds "" so the list
        // indexes stay aligned with the buttons.
        heatList.add(queryCMD("ah18"));
        heatList.add(queryCMD("ah22"));
        heatList.add(queryCMD("ah24"));
        heatList.add(queryCMD("ah26"));
        heatList.add(queryCMD("ah30"));

        heatStatusList.add("当前：制热18℃");
        heatStatusList.add("当前：制热22℃");
        heatStatusList.add("当前：制热24℃");
        heatStatusList.add("当前：制热26℃");
        heatStatusList.add("当前：制热30℃");
    }

    /**
     * 初始化制冷数据
     */
    private void initCool() {
        coolList = new ArrayList<>();
        coolStatusList = new ArrayList<>();
        // Cooling uses the "ar" prefix in the same temperature order as heating.
        coolList.add(queryCMD("ar18"));
        coolList.add(queryCMD("ar22"));
        coolList.add(queryCMD("ar24"));
        coolList.add(queryCMD("ar26"));
        coolList.add(queryCMD("ar30"));

        coolStatusList.add("当前：制冷18℃");
        coolStatusList.add("当前：制冷22℃");
        coolStatusList.add("当前：制冷24℃");
        coolStatusList.add("当前：制冷26℃");
        coolStatusList.add("当前：制冷30℃");

    }

    /**
     * 获取对应的编码值
     */
    private void getCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call kept off the UI thread. A null result is tolerated later because
                // queryCMD checks for it.
                Map<String, CodeBean> map_cmd = LoginHttp.getInstance().getEncoding(getDevicesEntity().getExtfield(), AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.obj = map_cmd;
                // what 0 is the only message code the handler acts on.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 根据 cmd id 查询 对应的 编码值
     */
    private String queryCMD(String key) {
        // Returns the src of the CodeBean, or "" when the map is not loaded yet or the key is
        // absent.
        if (map_cmd != null && map_cmd.get(key) != null)
            return map_cmd.get(key).getSrc();
        else return "";
    }


    /**
     * @param cmd_val 控制文本
     */
    private void actionMessage(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();

        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
        attributeMap.setEqName(getDevicesEntity().getName());

        // The code string goes in as the infrared command attribute, while the command id stays
        // the same for heat, cool and off.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, cmd_val);
        action(pm);
    }


    @Override
    public void updateError(ProtocolMessage report) {
        super.updateError(report);
        // A toast appears only when the report carries non-empty error text.
        if (!TextUtils.isEmpty(report.getError())) {
            ToastUtil.showMessage(getActivity(), report.getError(), Toast.LENGTH_LONG);
        }

    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_on_off:

                // Labels change before sending, and the off code is looked up at click time from
                // whatever map is current.
                condition_on_off.setText("关机");
                condition_status.setText("当前：无操作");
                actionMessage(queryCMD("off"));
                LogUtil.e("关机", queryCMD("off"));
                break;
        }
    }

    /**
     * Kept as an inner, non-static class so it can write the fragment's fields directly.
     */
    class EncodingConditionHandler extends Handler {

        protected EncodingConditionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Order matters here: the map must be stored before initCool and initHeat query
                // it, and the lists must be built before setListener captures them.
                map_cmd = (Map<String, CodeBean>) msg.obj;
                initCool();
                initHeat();
                setListener(line_cool, coolStatusList, coolList);
                setListener(line_heat, heatStatusList, heatList);
            }
        }
    }
}
