/*
 * Links a phone number to the camera service in one or two stages, then stores the number and its
 * token in the camera manager. The first press of next asks for a token for the number. If the
 * server has one, it is stored and ScanCaptureFragment opens. Otherwise the verification-code row
 * appears and needRegister switches next to the bind path, where get_code requests an SMS and
 * starts a 60-second countdown. Next then sends the number and code through userBind, after which
 * getToken registers the number with the gateway ID and fetches the token. Each request runs on
 * its own thread and posts its result to handler under a distinct what value.
 */
package com.dalravex.assistance.my.camera;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalravex.assistance_core.camerabean.UserBindBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

public class BindPhoneFragment extends BaseTitleFragment {

  private Unbinder unbinder;
  @BindView(R.id.font_userName) TextView font_userName;
  @BindView(R.id.phone_num) EditText etPhoneNum;
  @BindView(R.id.input_code) EditText etCode;
  @BindView(R.id.get_code) Button btGetCode;
  @BindView(R.id.ll_get_code) LinearLayout llGetCode;

  /**
   * Set to true once the server finds no token for the number; from then on next requires a code
   * and goes through userBind instead of checkUserRegister. Nothing in this class sets it back to
   * false.
   */
  private boolean needRegister;
  /**
   * Taken from the input when next is pressed and read later by userBind, getToken and handler, so
   * they all use that value rather than the live text.
   */
  private String phoneNum;
  private ProgressBarDialog progress;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cameraHttp = CameraHttp.getInstance();
    progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
  }

  @Override public void addView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_bind_phone, container);
    unbinder = ButterKnife.bind(this, view);
    showBackBtn(true);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleTextV.setText("摄像头绑定");
    font_userName.setTypeface(TypefaceUtil.getFontTypeface());
  }

  @Override public void onStart() {
    super.onStart();
  }

  @OnClick({ R.id.get_code, R.id.next_bt }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.get_code:
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
          Toast.makeText(getActivity(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
          // isRun blocks a second SMS request during the 60 s countdown; onFinish, a stored token
          // and onStop reset it.
          if (!isRun) {
            isRun = true;
            // The countdown starts before the request, so the button counts down even if the SMS
            // request fails.
            timer.start();
            getIdentifyingCode();
          }
        }
        break;
      case R.id.next_bt:
        phoneNum = etPhoneNum.getText().toString();
        if (!needRegister) {
          if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            break;
          }
          checkUserRegister(phoneNum);
        } else {
          if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(etCode.getText().toString())) {
            Toast.makeText(getActivity(), "登录账号/验证码不能为空！", Toast.LENGTH_SHORT).show();
            break;
          }
          userBind();
        }
        // Reached only when the input checks pass, because each empty-input branch breaks first;
        // handler dismisses the dialog when the reply arrives.
        progress.show();
        break;
    }
  }

  @Override public void back() {
    getFragmentManager().popBackStack();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  //------------------------------------------网络请求---------------------------------------------

  private CameraHttp cameraHttp;
  /**
   * Message.what values for handler, together with GET_TOKEN (3) further down; all four differ.
   */
  private final int GET_CODE = 1;
  private final int BIND_CAMERA = 2;
  private final int CHECK_USER_REGISTER = 4;

  private void getIdentifyingCode() {
    final String phone = etPhoneNum.getText().toString();
    new Thread(new Runnable() {
      @Override public void run() {
        UserBindBean userBindBean = CameraHttp.getInstance().userBindSms(phone);
        // A fragment that is being removed gets no message, so handler never touches its views for
        // this reply.
        if (isRemoving()) return;
        Message message = handler.obtainMessage();
        message.what = GET_CODE;
        message.obj = userBindBean;
        handler.sendMessage(message);
      }
    }).start();
  }

  private void userBind() {
    new Thread(new Runnable() {
      @Override public void run() {
        UserBindBean userBindBean =
            CameraHttp.getInstance().userBind(phoneNum, etCode.getText().toString());
        if (isRemoving()) return;
        Message message = handler.obtainMessage();
        message.what = BIND_CAMERA;
        message.obj = userBindBean;
        handler.sendMessage(message);
      }
    }).start();
  }

  private final static int GET_TOKEN = 3;
  private boolean isRun = false;
  /**
   * 60000 ms in total with a tick every 1000 ms; onFinish restores the label and clears isRun so a
   * new code can be requested.
   */
  public CountDownTimer timer = new CountDownTimer(60000, 1000) {
    @Override public void onTick(long millisUntilFinished) {
      // The cast applies before the division, which is harmless for values up to 60000. For
      // example, 45300 ms left gives 45 and the text 45后重试.
      int seconds = (int) millisUntilFinished / 1000;
      btGetCode.setText(seconds + "后重试");
    }

    @Override public void onFinish() {
      btGetCode.setText("获取验证码");
      isRun = false;
    }
  };

  //-------------------------------------------------------------------------

  private void getToken() {
    new Thread(new Runnable() {
      @Override public void run() {
        CameraUserBean cameraUserBean = LoginHttp.getInstance()
            .setCameraUser(AssistanceManager.getmAssistanceManager()
                    .getmZytCore()
                    .getmZytInfo()
                    .getGwID(), phoneNum,
                AppContext.getZytInfo().getUserToken());

        UserTokenBean userTokensBean = null;
        // A result of 1 means the gateway accepted the camera user, and only then is the token
        // fetched. Otherwise null is posted, and the GET_TOKEN case just dismisses the dialog
        // without a message.
        if (cameraUserBean != null && cameraUserBean.getResult() == 1) {
          userTokensBean = CameraHttp.getInstance().getUserToken(phoneNum);
        }
        if (isRemoving()) return;
        Message message = handler.obtainMessage();
        message.what = GET_TOKEN;
        message.obj = userTokensBean;
        handler.sendMessage(message);
      }
    }).start();
  }

  private void checkUserRegister(final String phoneNum) {
    new Thread(new Runnable() {
      @Override public void run() {
        UserTokenBean bean = cameraHttp.getUserToken(phoneNum);
        LogUtil.e("checkUserRegister", bean == null ? "null" : bean.getResult().getCode());
        Message msg = handler.obtainMessage();
        msg.what = CHECK_USER_REGISTER;
        msg.obj = bean;
        handler.sendMessage(msg);
      }
    }).start();
  }

  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case GET_CODE:
          UserBindBean userBindBean = (UserBindBean) msg.obj;
          Log.e("Alex", "handleMessage(CameraRegisterUserFragment.java:194)-->>" + userBindBean);
          if (userBindBean == null) {
            ToastUtil.showMessage(getActivity(), "获取验证码失败！");
          } else if (userBindBean.getResult().getCode().equals("TK1001")) {
            ToastUtil.showMessageLong(getActivity(), userBindBean.getResult().getMsg());
          } else if (!userBindBean.getResult().getCode().equals("0")) {
            ToastUtil.showMessage(getActivity(), "获取验证码失败！");
          }
          break;
        case BIND_CAMERA:
          UserBindBean userBindBeans = (UserBindBean) msg.obj;
          if (userBindBeans != null) {
            // Success stores the trimmed number and chains into getToken, leaving the dialog up
            // until GET_TOKEN arrives. A failure or null reply dismisses it here.
            if (userBindBeans.getResult().getCode().equals("0")) {
              AssistanceManager.getmAssistanceManager()
                  .getmZytCore()
                  .getmCameraManager()
                  .setPhoneNumber(phoneNum.trim());
              getToken();
            } else {
              Toast.makeText(getActivity(), "验证失败！", Toast.LENGTH_SHORT).show();
              progress.dismiss();
            }
          } else {
            Toast.makeText(getActivity(), "验证失败！", Toast.LENGTH_SHORT).show();
            progress.dismiss();
          }
          break;
        case GET_TOKEN:
          UserTokenBean userTokensBa = (UserTokenBean) msg.obj;
          if (userTokensBa != null) {
            Log.e("test", userTokensBa.getResult().getCode());
            if (userTokensBa.getResult().getCode().equals("0")) {
              AssistanceManager.getmAssistanceManager()
                  .getmZytCore()
                  .getmCameraManager()
                  .setToken(userTokensBa.getResult().getData().getUserToken());
              // A valid token ends the countdown early so the code button is usable again at once.
              timer.cancel();
              btGetCode.setText("获取验证码");
              isRun = false;
            } else {
              ToastUtil.showMessage(getActivity(), userTokensBa.getResult().getMsg());
            }
          }
          progress.dismiss();
          break;
        case CHECK_USER_REGISTER:
          UserTokenBean bean = (UserTokenBean) msg.obj;
          if (bean == null) {
            ToastUtil.showMessage(getActivity(), "网络不给力");
            progress.dismiss();
          } else if (bean.getResult().getCode().equals("0")) {
            AppContext.getZytCore().getmCameraManager().setPhoneNumber(phoneNum);

            AssistanceManager.getmAssistanceManager()
                .getmZytCore()
                .getmCameraManager()
                .setToken(bean.getResult().getData().getUserToken());
            UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine,
                ScanCaptureFragment.class.getName(), null);
          } else {
            // Any other code means the number needs SMS verification, so the code row is shown and
            // the next button moves to the bind path.
            ToastUtil.showMessage(getActivity(), "需要输入验证码");
            llGetCode.setVisibility(View.VISIBLE);
            needRegister = true;
          }
          progress.dismiss();
          break;
      }
    }
  };

  /**
   * Stopping cancels the countdown and resets the button, so on return a new code can be requested
   * at once.
   */
  @Override public void onStop() {
    super.onStop();
    timer.cancel();
    btGetCode.setText("获取验证码");
    isRun = false;
    Log.e("test", "onStop");
  }

  @Override public void onDestroy() {
    Log.e("test", "onDestroy");
    super.onDestroy();
  }
}
