/*
 * Lists the remote-control models for one brand and device type, and when a model is picked,
 * resolves its infrared codes and moves on to a confirmation or save screen. Network and parsing
 * work runs off the main thread and posts results to the handler, keyed by message type; the
 * handler dismisses the progress dialog, updates the list or shows a confirmation dialog, and
 * navigates. Two pieces of state are shared along the way. The arguments bundle gathers brand,
 * type, model and command data and is passed on unchanged to the next fragment. The mapCmd field
 * holds the parsed command table that queryValue reads when a test command is sent.
 */
package com.dalravex.assistance.my.encoding;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.httphelper.YkanHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.yaokanbean.AirconEncodingBean;
import com.dalravex.assistance_core.yaokanbean.CommandBean2;
import com.dalravex.assistance_core.yaokanbean.RemoteDetailsBean;
import com.dalravex.assistance_core.yaokanbean.RemoteMatchedBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the list's item-click listener (pick a model) and the title button's click
 * listener (switch to one-by-one matching).
 */
public class EncodeModelFragment extends BaseTitleFragment implements SortView.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.sort_view)
    SortView sortView;
    private Unbinder unbinder;

    /**
     * Values of Message.what that the worker code sends and the handler's switch dispatches on.
     */
    private final int GET_DEVICE_MODEL = 0;
    private final static int GET_AIR_CONDITION = 1;
    private final static int SKIP_TARGET = 3;
    private static final int GET_ENCODE = 4;
    private static final int SAVE_ENCODE = 5;
    private static final int FAIL_ENCODE = 6;
    /**
     * Filled when GET_DEVICE_MODEL arrives; OnItemClick indexes it by the clicked position to read
     * the model name and rid.
     */
    private List<RemoteMatchedBean.RemoteMatched> list_device_model;
    private ProgressBarDialog progress;
    /**
     * The fragment's own arguments object, mutated in place so that later screens receive every
     * key added here.
     */
    private Bundle bundle;
    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    /**
     * Maps a command name to its CodeBean; queryValue reads it, changeCmd refills it, and
     * GET_ENCODE replaces it outright.
     */
    private Map<String,CodeBean> mapCmd = new HashMap<String,CodeBean>();
    private MessageDialog msgDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        // Not cancelable, so the user can't interact until a handler message dismisses it.
        progress.setCancelable(false);
        msgDialog = new MessageDialog(getActivity());
        bundle = getArguments();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_encode_brand, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("型号选择");
        sortView.setOnItemClickListener(this);
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("逐个匹配");
        label_settingBtn.setOnClickListener(this);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the model list is fetched again when this fragment comes back
        // from the back stack.
        initData();
    }

    private void initData() {
        progress.show();
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // brand_id and type_id must already be in the arguments; a null result is handled
                // in GET_DEVICE_MODEL as "no models".
                RemoteMatchedBean remoteMatchedBean = YkanHttp.getInstance().getModelRemoteMatched(bundle.getInt("brand_id"), bundle.getInt("type_id"),
                        "", 2, 0);

                Message message = handler.obtainMessage();
                message.what = GET_DEVICE_MODEL;
                message.obj = remoteMatchedBean;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Stores the command string and map in the bundle, fires a test command at the device, shows
     * the confirmation dialog, and sets the dialog to open the type-specific screen. The command
     * and dialog come before the type switch, so a type outside 1, 2, 7 and 10 still sends and
     * shows them but sets no navigation listener.
     */
    private void skipTarget(Map<String, CodeBean> mapCmd, String cmdStr) {
        String target;
        //skip_target应该是表示当前进入的分类界面,根据分类ID来进行相应跳转
        //1:机顶盒  2:电视 7:空调 10:网络盒子
        bundle.putString("cmdStr", cmdStr);
        // The map is wrapped because Bundle.putSerializable needs a Serializable value.
        SerializableMap map=new SerializableMap();
        map.setMap(mapCmd);
        if (mapCmd != null) {
            bundle.putSerializable("cmd", map);
        }

        // Type 1 or 2 sends the "power" code and type 7 sends "on". Type 10 gets "", and
        // actionMessage sends nothing for an empty string.
        String cmd = decode();
        actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD,cmd);

        msgDialog.show("请确认设备是否有响应？如果5秒后无响应请点击否，然后重新选择型号。", true);

        switch (bundle.getInt("type_id")) {
            case 1:
            case 10:
                target = EncodeTVboxFragment.class.getName();
                break;
            case 2:
                target = EncodeTVFragment.class.getName();
                break;

            case 7:
                target = EncodeAirFragment.class.getName();
                break;

            default:
                return;
        }
        String finalTarget = target;
        msgDialog.setListener(new MessageDialog.OnDialogClickListener() {
            @Override
            public void OnDialogClick(DialogInterface dialog, int which) {
                // replaceFragmentToBack is used here, whereas the air-conditioner path adds
                // EncodeSaveFragment on top instead.
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, finalTarget, bundle);
            }
        });

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * UI work and navigation below run there. The progress dialog is dismissed first for every
     * message type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.dismiss();
            switch (msg.what) {
                case GET_DEVICE_MODEL:
                    RemoteMatchedBean rmb = (RemoteMatchedBean) msg.obj;
                    // On a null response it shows a toast and pops this screen, because there is
                    // nothing to choose from.
                    if (null != rmb) {
                        list_device_model = rmb.getRs();
                        List<String> list_model = new ArrayList<>();
                        for (RemoteMatchedBean.RemoteMatched model : list_device_model) {
                            list_model.add(model.getRmodel());
                        }
                        // sortView is null after onDestroyView unbinds it, and this result can
                        // arrive after that.
                        if (sortView != null) {
                            sortView.updateData(list_model);
                        }
                    } else {
                        ToastUtil.showMessage("未找到支持的型号");
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    }
                    break;
                // Non-template codes from the remote service: the raw JSON is parsed into the
                // shared mapCmd before skipTarget, so queryValue can find the test code.
                case SKIP_TARGET:
                    String cmdStr = msg.obj.toString();
                    Map<String, CodeBean> mapCmd = changeCmd(cmdStr);
                    skipTarget(mapCmd, cmdStr);
                    break;

                case GET_AIR_CONDITION:
                    AirconEncodingBean airconEncodingBean= (AirconEncodingBean) msg.obj;
                    // The list of key/value air-conditioner entries is stored as JSON under cmdStr
                    // for EncodeSaveFragment.
                    bundle.putString("cmdStr", JSON.toJSONString(airconEncodingBean.getV()));
                    msgDialog.show("请确认设备是否有响应？如果5秒后无响应请点击否，然后重新选择型号。", true);

                    msgDialog.setListener(new MessageDialog.OnDialogClickListener() {
                        @Override
                        public void OnDialogClick(DialogInterface dialog, int which) {
                            UIHelper.addFragmentToBack(getActivity(),R.id.fl_content_mine, EncodeSaveFragment.class.getName(), bundle);
                        }
                    });
                    break;
                // Codes found by the app's own lookup. The field is replaced before skipTarget so
                // queryValue reads this map, and the command string comes from LoginHttp, not from
                // the message.
                case GET_ENCODE:
                    EncodeModelFragment.this.mapCmd= (Map<String, CodeBean>) msg.obj;
                    String cmdStr1=getCmdStr();
                    skipTarget(EncodeModelFragment.this.mapCmd,cmdStr1);
                    break;
                case SAVE_ENCODE:
                                    if (getFragmentManager() != null) {
                                        // With flags 0, every entry above EncodeSettingFragment's
                                        // entry is popped, and that entry itself stays.
                                        getFragmentManager().popBackStack(EncodeSettingFragment.class.getName(),0);
                                    }
                    break;
            }
        }
    };

    /**
     * Runs on a new Thread rather than the pool. It first looks up codes under the key
     * type_brand_model (for "A", "B", "C" that is "A_B_C"). If none are found, it fetches remote
     * details for model_id and branches on the error code, then on whether the command is a
     * template.
     */
    private void decode(final String type_name, final String brand_name, final String model_rmodel, final String model_id) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, CodeBean> mapCmd= getEncoding(type_name+"_"+brand_name+"_"+model_rmodel);
                if (mapCmd!=null){
                    Log.e("EncodeModelFragment","从自己服务器获取到编码");
                    Message message = handler.obtainMessage();
                    message.what = GET_ENCODE;
                    message.obj = mapCmd;
                    handler.sendMessage(message);
                }else {
                    RemoteDetailsBean device_model = YkanHttp.getInstance().getRemoteDetails(model_id, 0);
                    Log.e("EncodeModelFragment",String.valueOf(device_model));
                    if (null!=device_model){
                        // Error code 10004 reports failure, calls getEcodeUuid with the stored
                        // uuid and user token, then sends SAVE_ENCODE to return to the settings
                        // screen.
                        if (10004==device_model.getCode()){
                            ToastUtil.showMessage("获取遥控器编码失败");
                            Log.e("EncodeModelFragment",device_model.getError());
                            LoginHttp.getInstance().getEcodeUuid(bundle.getString("uuid"),
                                    AppContext.getZytInfo().getUserToken());
                            Message message = handler.obtainMessage();
                            message.what = SAVE_ENCODE;
                            handler.sendMessage(message);
                            progress.dismiss();
                        }else {
                            String rc_command = device_model.getRc_command();
                            // Saved under the same key the lookup at the top of this method uses,
                            // and before any parsing.
                            saveCmdStr(type_name+"_"+brand_name+"_"+model_rmodel,rc_command);
                            LogUtil.e("rc_command",rc_command);
                            // Template format. The base tpl is a comma-separated list, and each
                            // variant copies it and overwrites chosen positions from an
                            // index-to-value map.
                            if (rc_command.contains("tpl")){

                                AirconEncodingBean airconEncodingBean=new AirconEncodingBean();
                                final CommandBean2 commandBean2=JSON.parseObject(rc_command,CommandBean2.class);
                                String tpl=commandBean2.getTpl();
                                Log.e("test",  "初始 tp1 ="+ tpl);
                               // Example: tpl "a,b,c,d" with power.on {"1":"x"} gives onData
                               // [a,x,c,d] and the entry k=2 "a,x,c,d". off starts again from the
                               // untouched base data and is added with k=1.
                               String[] data= tpl.split(",");
                                String[] onData=new String[data.length];
                                for (int i=0;i<data.length;i++){
                                    onData[i]=data[i];
                                }

                                HashMap<String,Object> onMap=commandBean2.getPower().get("on");
                                replaceArrayStr(onMap, onData);
                                String tplVal=arrStringToString(onData);
                                addAirconEncoding(2,tplVal,airconEncodingBean);

                                String[] offData=new String[data.length];
                                for (int i=0;i<data.length;i++){
                                    offData[i]=data[i];
                                }
                                HashMap<String,Object> offMap=commandBean2.getPower().get("off");
                                replaceArrayStr(offMap, offData);
                                 tplVal=arrStringToString(offData);
                                  addAirconEncoding(1,tplVal,airconEncodingBean);
                                // Every mode copy starts from onData, so it carries the power-on
                                // overrides too. Only "r" and "h" are kept for temperature
                                // expansion; "d", "w" and "a" are added directly as k 34, 35 and
                                // 33, and any other mode key is ignored.
                                HashMap<String, String[]> modeDatas=new HashMap<String, String[]>();
                                HashMap<String,HashMap<String,Object> > modeMap=commandBean2.getMode();
                                Iterator<String> it= modeMap.keySet().iterator();
                                while (it.hasNext()){
                                    String  modeKey=it.next();
                                    HashMap<String,Object> val=modeMap.get(modeKey);
                                    String[] rData=new String[onData.length];
                                    for (int i=0;i<onData.length;i++){
                                        rData[i]=onData[i];
                                    }

                                    if (modeKey.equals("r")){//制冷
                                        replaceArrayStr(val, rData);
                                        modeDatas.put("r",rData);
                                    }

                                    if (modeKey.equals("h")){//制热
                                        replaceArrayStr(val, rData);
                                        modeDatas.put("h",rData);
                                    }

                                    if (modeKey.equals("d")){//抽湿
                                        replaceArrayStr(val, rData);
                                        addAirconEncoding(34,arrStringToString(rData),airconEncodingBean);
                                    }

                                    if (modeKey.equals("w")){
                                        replaceArrayStr(val, rData);
                                        addAirconEncoding(35,arrStringToString(rData),airconEncodingBean);
                                    }

                                    if (modeKey.equals("a")){//自动
                                        replaceArrayStr(val, rData);
                                        addAirconEncoding(33,arrStringToString(rData),airconEncodingBean);
                                    }

                                }
                                // Each kept mode is crossed with every temperature entry. For
                                // temKey "16" the result is k=18 under "r" and k=3 under "h". A
                                // non-numeric temKey makes Integer.valueOf throw on this thread.
                                // tplKey is used only in the log.
                                HashMap<String, HashMap<String ,Object>> temMap=commandBean2.getTem();
                                Iterator<String> modeDatasIt=modeDatas.keySet().iterator();
                                while (modeDatasIt.hasNext()){
                                    String  modeDatasKey=modeDatasIt.next();
                                    String[] modeDataVal=modeDatas.get(modeDatasKey);
                                    Iterator<String> temIt=temMap.keySet().iterator();
                                    while (temIt.hasNext()){
                                        String temKey=temIt.next();
                                        HashMap<String,Object> temVal=temMap.get(temKey);
                                        String[] rData=new String[modeDataVal.length];
                                        for (int i=0;i<modeDataVal.length;i++){
                                            rData[i]=modeDataVal[i];
                                        }
                                        replaceArrayStr(temVal, rData);

                                         String tplKey="a"+modeDatasKey+temKey;
                                         tplVal=arrStringToString(rData);
                                        int k=0;
                                        if (modeDatasKey.equals("r")){
                                            k=Integer.valueOf(temKey)+2;
                                        }else if (modeDatasKey.equals("h")){
                                            k=Integer.valueOf(temKey)-13;
                                        }
                                        addAirconEncoding(k,tplVal,airconEncodingBean);
                                        Log.e("test", "k="+k+"--"+tplKey+ " ="+tplVal);
                                    }
                                }

                                // Type is set to the same type_brand_model key before the bean
                                // goes to GET_AIR_CONDITION.
                                airconEncodingBean.setType(type_name+"_"+brand_name+"_"+model_rmodel);
                                Message message = handler.obtainMessage();
                                message.what = GET_AIR_CONDITION;
                                message.obj = airconEncodingBean;
                                handler.sendMessage(message);
                            }else {

                               // Non-template commands are handed over as the raw JSON string and
                               // parsed on the handler side.
                               Message message = handler.obtainMessage();
                                message.what = SKIP_TARGET;
                                message.obj = rc_command;
                                handler.sendMessage(message);
                            }
                        }
                    }else{
                        // No response at all: it shows a toast and closes the progress dialog.
                        ToastUtil.showMessage("获取遥控器编码失败");
                        Message message = handler.obtainMessage();
                        message.what = FAIL_ENCODE;
                        handler.sendMessage(message);
                        progress.dismiss();
                    }

                }
            }
        });

        thread.start();

    }

    /**
     * Overwrites data in place at each numeric key, which is why callers always pass a fresh copy.
     * An empty map leaves data unchanged, a key outside the array's range throws, and values must
     * be Strings.
     */
    private void replaceArrayStr(HashMap<String, Object> map, String[] data) {
        if (map.size()>0) {
            Iterator<String> rIt = map.keySet().iterator();
            while (rIt.hasNext()) {
                String rKey = rIt.next();
                String rVal = (String) map.get(rKey);
                data[Integer.valueOf(rKey)] = rVal;
            }
        }
    }

    /**
     * The inner class needs an enclosing instance, hence airconEncodingBean.new. Entries are
     * appended, so the list keeps call order: power on, power off, modes, then temperatures.
     */
    private void addAirconEncoding(int k, String v,AirconEncodingBean airconEncodingBean){
        AirconEncodingBean.AirconEncoding airconEncoding= airconEncodingBean.new AirconEncoding();
        airconEncoding.setK(k);
        airconEncoding.setV(v);
        airconEncodingBean.getV().add(airconEncoding);
    }

    /**
     * Joins with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c". An empty array
     * gives "".
     */
    private String arrStringToString(String[] rData){
        String tplVal = "";
        for (int i=0; i<rData.length;i++){
            if (i==rData.length-1){
                tplVal=tplVal+rData[i];
                continue;
            }
            tplVal=tplVal+rData[i]+",";
        }
        return tplVal;
    }


    @Override
    public void back() {
        // Pops one entry, back to the brand screen that added this one.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls sortView, which is what the handler's null check guards against.
        unbinder.unbind();
    }

    @Override
    public void OnItemClick(View view, int position) {

        // Model name and rid go into the bundle first, so they travel with it to whichever screen
        // follows.
        bundle.putString("model_rmodel", list_device_model.get(position).getRmodel());
        bundle.putString("model_rid", list_device_model.get(position).getRid());
        int[] types={1,2,7,10};
        boolean include = include(types, bundle.getInt("type_id"));
        if (include){
            // Shown here and dismissed by the handler when any message from decode arrives.
            progress.show();
            decode(bundle.getString("type_name"),
                    bundle.getString("brand_name"),
                    list_device_model.get(position).getRmodel(), list_device_model.get(position).getRid());
        }else {
            ToastUtil.showMessage("暂不支持此设备");
        }

    }

    /**
     * Linear scan that returns true if any element equals typeId; it doesn't stop at the first
     * match.
     */
    private boolean include(int[] types,int typeId) {
        boolean include=false;
        for (int i=0;i<types.length;i++){
            if (types[i]==typeId){
                include=true;
            }
        }
        return include;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same supported-type check as OnItemClick, but it opens manual one-by-one matching
            // with the same bundle instead of decoding a model.
            case R.id.label_settingBtn: {
                int[] types={1,2,7,10};
                boolean include = include(types, bundle.getInt("type_id"));
                if (include){
                    UIHelper.addFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeMatchFragment.class.getName(), bundle);
                }else {
                    ToastUtil.showMessage("暂不支持此设备");
                }
                break;
            }
        }
    }

    private String getCmdStr() {
        // Reads the command string from LoginHttp rather than from any message.
        return LoginHttp.getInstance().getCmdStr();
    }


    /**
     * Parses each top-level JSON value, turned into a string, as a CodeBean keyed by its name. It
     * clears the shared field first so codes from a previously chosen model don't linger, and it
     * returns that same field object.
     */
    private Map<String,CodeBean> changeCmd(String rc_command) {
        JSONObject jsonObject = JSON.parseObject(rc_command);
        mapCmd.clear();
        for (Map.Entry<String,Object> entry: jsonObject.entrySet())
        {
            String json = entry.getValue() + "";
            CodeBean codeBean = JSON.parseObject(json, CodeBean.class);
            mapCmd.put(entry.getKey(), codeBean);
        }
        return mapCmd;
    }

    private void actionMessage(HA_CMDID_E cmd, String cmd_val) {
        // An empty code sends nothing, e.g. when decode() finds no key for the device type.
        if (! cmd_val.isEmpty()) {
            ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML attributeMap = pm.getAttrEditable();
            attributeMap.setCmdId(cmd);
            attributeMap.setEqName("0");
            String codeModel = queryValue("ext_code");
            String codeType = queryValue("code_type");
            HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
            // For the custom code type, the ext_code prefix is dropped and the device id is sent
            // empty.
            if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {  // 自定义码处理
                codeModel = "";
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, "");
            }

            // The sent command is the ext_code source followed by the test code, e.g. prefix "P"
            // and code "C" give "PC".
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
            attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
            // Code type and sub type also come from the current mapCmd, so it must be filled
            // before this call.
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));

            LogUtil.e("actionMessage", "发送消息：" + pm.toXml());

            AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
        }
    }

    private String queryValue(String key) {
        // Yields "" when the map is null or the key is missing, otherwise that CodeBean's src.
        return (mapCmd == null || mapCmd.get(key) == null) ? "" : mapCmd.get(key).getSrc();
    }

    /**
     * Chooses which test code skipTarget sends, based on type_id; it reads the mapCmd field, not
     * the map passed to skipTarget.
     */
    private String decode() {

        String cmd = "";
        switch (bundle.getInt("type_id")) {

            case 1:
              case 2:
                cmd = queryValue("power");
                break;

            case 7:
                cmd = queryValue("on");
                break;

            default:
                break;
        }
        return cmd;
    }

    private void saveCmdStr(String brand_position, String cmdStr) {
        // Callers pass the type_brand_model key as brand_position, with the user's token.
        LoginHttp.getInstance().saveEncoding(brand_position, cmdStr, AppContext.getZytInfo().getUserToken());
    }
}
