/*
 * Collects a camera serial number, typed in or filled from a scanned QR code, and asks the server
 * whether that device is online before opening the next screen. Pressing next starts deviceOnline
 * on a worker thread, which posts its result to mHandler. The handler opens CameraDetailedFragment
 * for an online device and CameraAddFragment for any other. The sn field carries the submitted
 * serial from onClick to the handler. The token is read from the camera manager when next is
 * pressed, so one must already be stored there.
 */
package com.dalravex.assistance.my.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.login.ScanActivityCapture;
import com.dalravex.assistance_core.camerabean.DeviceOnlineBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.manager.CameraManager;
import com.dalravex.assistance_core.manager.ZytCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加摄像头
 */
public class BindCameraFragment extends BaseTitleFragment {

  /**
   * Set by ButterKnife.bind in addView and released in onDestroyView.
   */
  private Unbinder unbinder;

  @BindView(R.id.next_bt) Button btNext;
  @BindView(R.id.devicesID) EditText etSn;
  @BindView(R.id.font_scan_code) TextView tvScanCode;

  private CameraManager cameraManager;
  private ZytCore mZytCore;
  private String sn;
  /**
   * Request code for startActivityForResult; onActivityResult accepts a result only with this
   * code. CHECK_DEVICE_ONLINE is a Message.what value for mHandler instead.
   */
  public static final int SCAN_QR_CODE = 1;
  public static final int CHECK_DEVICE_ONLINE = 2;
  private CameraHttp cameraHttp;
  private ProgressBarDialog progress;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mZytCore = AppContext.getZytCore();
    cameraHttp = CameraHttp.getInstance();
    progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
  }

  @Override public void addView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_camera_bind, container);
    // Binding must come before tvScanCode is used on the next line, or that field is still null.
    unbinder = ButterKnife.bind(this, view);
    //设置字体
    tvScanCode.setTypeface(TypefaceUtil.getFontTypeface());
    showBackBtn(true);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleTextV.setText("添加摄像头");
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void back() {
    getFragmentManager().popBackStack();
  }

  @OnClick({ R.id.next_bt, R.id.font_scan_code }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.font_scan_code:
        scanCode();
        break;
      case R.id.next_bt:
        // Kept in the field, not a local, because mHandler reads sn when the reply arrives and
        // passes it on as devicesID.
        sn = etSn.getText().toString();
        if (sn.isEmpty()) {
          ToastUtil.showMessage(getActivity(), "SN码不能为空");
        } else {
          deviceOnline(sn, mZytCore.getmCameraManager().getToken());
        }
        break;
    }
  }

  /**
   * 扫描二维码
   */
  private void scanCode() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), ScanActivityCapture.class);
    // The scanner's answer only fills the input in onActivityResult; the online check still waits
    // for next.
    startActivityForResult(intent, SCAN_QR_CODE);
  }

  //------------------------------------------------------网络请求-----------------------------------------------

  /**
   * 校验摄像头是否在线
   *
   * @param deviceId sn
   * @param token token
   */
  private void deviceOnline(final String deviceId, final String token) {
    progress.show();
    new Thread(new Runnable() {
      @Override public void run() {
        Log.e("Alex", "run(CameraAddFragment.java:166)-->>检测摄像头是否在线");
        // Blocking HTTP call, hence the worker thread; a null result is posted unchanged, and the
        // handler reports it as a network error.
        DeviceOnlineBean deviceOnlineBean = cameraHttp.deviceOnline(deviceId, token);
        Message msg = mHandler.obtainMessage();
        msg.what = CHECK_DEVICE_ONLINE;
        msg.obj = deviceOnlineBean;
        mHandler.sendMessage(msg);
      }
    }).start();
  }


  /**
   * The no-argument Handler uses the looper of the thread that constructs the fragment, so
   * handleMessage runs there and may touch views and show toasts.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DeviceOnlineBean deviceOnlineBean;
      switch (msg.what) {
        case CHECK_DEVICE_ONLINE:
          deviceOnlineBean = (DeviceOnlineBean) msg.obj;
          progress.dismiss();
          if (deviceOnlineBean == null) {
            ToastUtil.showMessage(getActivity(), "网络连接错误");
            return;
          }
          // Code "0" means success; any other code shows the server's own message and stops.
          if (!"0".equals(deviceOnlineBean.getResult().getCode())) {
            ToastUtil.showMessage(getActivity(), deviceOnlineBean.getResult().getMsg());
            return;
          }
          // An onLine value of "1" opens CameraDetailedFragment in add mode with an empty name.
          // Any other value opens CameraAddFragment with only the serial. Either one replaces the
          // content of fl_content_mine and goes on the back stack.
          if ("1".equals(deviceOnlineBean.getResult().getData().getOnLine())) {
            Bundle bundle = new Bundle();
            bundle.putString("devicesID", sn);
            bundle.putString("name", "");
            bundle.putBoolean("isAdd", true);
            UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine,
                CameraDetailedFragment.class.getName(), bundle);
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("devicesID", sn);
            UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine,
                CameraAddFragment.class.getName(), bundle);
          }
          progress.dismiss();
          break;
      }
    }
  };

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == SCAN_QR_CODE && resultCode == Activity.RESULT_OK && data != null) {
      String code = data.getStringExtra("code");
      // Local variable, separate from the sn field, which is only set when next is pressed.
      String sn = "";
      try {
        // The payload is parsed as a JSON object. optString gives an empty string when the SN key
        // is absent, and a parse failure also leaves sn empty, so either case clears the input.
        // Example: {"SN":"ABC123"} fills it with ABC123.
        JSONObject jsonObject = new JSONObject(code);
        if (jsonObject != null) {
          sn = jsonObject.optString("SN");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      etSn.setText(sn);
    }
  }
}
