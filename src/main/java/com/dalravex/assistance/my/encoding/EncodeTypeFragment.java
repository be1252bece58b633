/*
 * Loads the list of device types into a SortView, but only after a chain of background steps:
 * fetch a UUID, hand it to the SDK manager, register the device, then request the types. Each step
 * runs on a pool thread and posts a message to the handler, and the handler parses the result and
 * starts the next step, so the order is onStart, getUuid, GET_UUID, REGISTE_RDEVICE, initData,
 * then GET_DEVICE_TYPE. If the UUID or the type list cannot be obtained, the progress dialog is
 * dismissed, a toast is shown and the screen pops itself. Tapping a type opens the brand screen
 * with that type's id, its name and the UUID.
 */
package com.dalravex.assistance.my.encoding;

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
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;
import com.dalravex.assistance_core.httpbaen.UuidBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.httphelper.YkanHttp;
import com.dalravex.assistance_core.manager.YkanSDKManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.yaokanbean.DeviceTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SortView's click callback so that tapping a listed type opens the brand screen.
 */
public class EncodeTypeFragment extends BaseTitleFragment implements SortView.OnItemClickListener {


    private Unbinder unbinder;
    @BindView(R.id.sort_view)
    SortView sortView;
    private ProgressBarDialog progress;
    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    /**
     * Holds the types from the last successful load; OnItemClick indexes it by the clicked
     * position, so it must stay in the same order as the names given to sortView.
     */
    private List<DeviceTypeBean.DeviceType> list_device_type;
    /**
     * Message codes for the steps of the load chain; each worker posts one of them and the handler
     * switches on it.
     */
    private final int GET_DEVICE_TYPE = 0;
    private final static int GET_UUID = 1;
    private final static int REGISTE_RDEVICE = 2;
    private boolean firstLoad = true;
    private YkanSDKManager ykanSDKManager;
    /**
     * Set only in the success path of GET_UUID, then handed to the SDK manager and to the brand
     * screen.
     */
    private String uuid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        progress = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        // Because the dialog cannot be cancelled, it stays up until a handler branch dismisses it,
        // either on a failure or once the device types arrive.
        progress.setCancelable(false);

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
        titleTextV.setText("设备类型");
        sortView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    // This runs on every start, so coming back to this screen fetches the UUID again, registers
    // again and reloads the types.
    getUuid();
    }

    private void getUuid() {
        progress.show();
        // The manager is kept in a field so that the GET_UUID branch can later give it the UUID.
        ykanSDKManager = YkanSDKManager.init(getActivity());
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // The raw response string goes to the handler unparsed, and all checks on it
                // happen there.
                String data = LoginHttp.getInstance().getEcodeUuid("", AppContext.getZytInfo().getUserToken());
                Message message = new Message();
                message.what = GET_UUID;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void back() {

        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void OnItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The position comes from sortView, which was filled from list_device_type in the same
        // order, so the same index gives the matching type.
        bundle.putInt("type_id", list_device_type.get(position).getT());
        bundle.putString("type_name", list_device_type.get(position).getName());
        // The uuid key is left out of the bundle when no UUID has been received.
        if(uuid!=null){
            bundle.putString("uuid",uuid);
        }
        UIHelper.addFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeBrandFragment.class.getName(), bundle);
        LogUtil.e("onItemClick",list_device_type.get(position).getT()+"--"+position);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the view or the activity is gone are dropped, because
            // every branch below uses views, toasts or the fragment manager.
            if (getView() == null || getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case GET_DEVICE_TYPE:
                    progress.dismiss();
                    DeviceTypeBean deviceTypeBean = (DeviceTypeBean) msg.obj;

                    // A null bean counts as a failed load, and the screen closes instead of
                    // showing an empty list.
                    if (deviceTypeBean == null) {
                        ToastUtil.showMessage(getActivity(), "获取设备类型失败");
                        getFragmentManager().popBackStack();
                    } else {

                        list_device_type = deviceTypeBean.getRs();
                        List<String> list_type = new ArrayList<>();
                        for (DeviceTypeBean.DeviceType type : list_device_type) {
                            list_type.add(type.getName());
                        }
                        sortView.updateData(list_type);
                    }
                    break;
                case GET_UUID:
                    String data = (String) msg.obj;
                    // An empty response counts as failure; any other string is parsed as JSON into
                    // UuidBean.
                    if ("".equals(data)) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), "获取设备ID失败,请重试");
                        getFragmentManager().popBackStack();
                    } else {
                        UuidBean uuidBean = JSON.parseObject(data, UuidBean.class);
                        // A result of "-1" marks failure; any other result value is taken as the
                        // UUID.
                        if ("-1".equals(uuidBean.getResult())) {
                            progress.dismiss();
                            ToastUtil.showMessage(getActivity(), "获取设备ID失败,请重试");
                            getFragmentManager().popBackStack();
                        } else {
                            uuid = uuidBean.getResult();
                            Log.e("EncodeTypeFragment","获取到uuid:"+uuid);
                            // The UUID is given to the SDK manager first, and registration is
                            // started only afterwards on the pool.
                            ykanSDKManager.setDeviceId(uuid);
                            threadPoolProxy.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The return value is not checked, and REGISTE_RDEVICE is
                                    // posted whatever registerDevice does.
                                    YkanHttp.getInstance().registerDevice();
                                    Message msg = new Message();
                                    msg.what = REGISTE_RDEVICE;
                                    handler.sendMessage(msg);
                                }
                            });

                        }

                    }
                    break;
                case REGISTE_RDEVICE:
                    // The progress dialog stays visible through this step and is dismissed when
                    // GET_DEVICE_TYPE is handled.
                    initData();
                    break;
            }
        }
    };


    private void initData() {
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // Fetched on a pool thread, and the bean, which may be null, is passed to the
                // handler unchanged.
                DeviceTypeBean deviceTypeBean = YkanHttp.getInstance().getDeviceType();
                Message msg = handler.obtainMessage();
                msg.what = GET_DEVICE_TYPE;
                msg.obj = deviceTypeBean;
                handler.sendMessage(msg);
            }
        });
    }
}
