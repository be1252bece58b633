/*
 * Runs the login screen: it binds views with ButterKnife, picks a logo from the GlobalVariable
 * settings, and checks the typed credentials before passing them to login. login shows the
 * progress dialog and calls LoginUtil.login on a new thread, then posts the LoginEntity to
 * LoginHandler. The handler closes the dialog and opens MainActivity, moves to
 * GatewayListFragment, or shows the returned message. Other code can fill the static mUserName and
 * mPassword fields; onResume then enters and submits them once and clears them. The ib_cur_account
 * button opens and closes a SpannerWindow, and the account chosen there is loaded through
 * checkoutAccount.
 */
package com.dalravex.assistance.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.baseactivity.MainActivity;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.commom.widget.SpannerWindow;
import com.dalravex.assistance.elian.GatewayListFragment;
import com.dalravex.assistance_core.dbbean.UserEntity;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;

import java.util.List;

/**
 * 实现登录相关操作的类
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener,
    SpannerWindow.OnShowAccountListener {

  /**
   * These are static, so they outlive any one fragment; onResume acts only when both are non-empty
   * and then resets both to "" so the auto-login fires once.
   */
  public static String mUserName = "";
  public static String mPassword = "";
  private static String TAG = "LoginFragment";
  /**
   * Message.what value that LoginHandler matches; a message with any other value only closes the
   * dialog.
   */
  private static final int LOGIN = 0;
  /**
   * Created in onCreate, shown by login and closed by LoginHandler for every message it handles.
   */
  private ProgressBarDialog dialog;
  private LoginUtil mLoginUtil;
  @BindView(R.id.userNameEditT) EditText mUserNameEditT;
  @BindView(R.id.passwordEditT) EditText mPasswordEditT;
  @BindView(R.id.btn_login) Button mLoginBtn;
  @BindView(R.id.view_login) View view_login;
  @BindView(R.id.iv_logo_login) ImageView iv_logo_login;
  /**
   * Both labels get the font from TypefaceUtil in onCreateView.
   */
  @BindViews({ R.id.font_userName, R.id.font_password }) List<TextView> list_tv_font;
  /**
   * Both links route their clicks to onClick, which swaps them for the register or reset-password
   * fragment in fLayout_login.
   */
  @BindViews({ R.id.tv_reset, R.id.tv_register }) List<TextView> list_tv_fun;
  //展示当前用户的ImageButton
  @BindView(R.id.ib_cur_account) ImageButton ib_cur_account;
  //展示当前用户的Spanner
  private SpannerWindow spannerWindow;
  //当前Spanner的显示与隐藏情况
  private boolean isShowing = false;

  /**
   * Used with ButterKnife.apply on list_tv_font; value is the typeface passed to apply, and index
   * is ignored.
   */
  private ButterKnife.Setter<TextView, Typeface> SET_TYPEFACE = new ButterKnife.Setter<TextView, Typeface>() {
    @Override public void set(@NonNull TextView view, Typeface value, int index) {
      view.setTypeface(value);
    }
  };

  /**
   * Makes this fragment the click listener for every view in list_tv_fun.
   */
  private ButterKnife.Action<TextView> SET_LISTENER = new ButterKnife.Action<TextView>() {
    @Override public void apply(@NonNull TextView view, int index) {
      view.setOnClickListener(LoginFragment.this);
    }
  };

  /**
   * The dialog and popup are built here, not in onCreateView, so a recreated view rewires
   * listeners onto the same spannerWindow.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLoginUtil = LoginUtil.getInstance();
    dialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
    dialog.setProgressName("登录中...");
    spannerWindow = new SpannerWindow(getActivity());
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_login, container, false);
    // Must come before the apply calls and listener setup, because the bound fields stay null
    // until bind fills them.
    ButterKnife.bind(this, viewGroup);
    ButterKnife.apply(list_tv_font, SET_TYPEFACE, TypefaceUtil.getFontTypeface());
    ButterKnife.apply(list_tv_fun, SET_LISTENER);
    ib_cur_account.setOnClickListener(this);
    spannerWindow.setOnDismissListener(this);
    spannerWindow.setOnShowAccountListener(this);
    spannerWindow.setFocusable(true);//点击其他地方窗口消失
    return viewGroup;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The checks are separate ifs, so when several match the last setImageResource wins; when none
    // match, the layout's own image stays.
    if (GlobalVariable.applicationType== GlobalVariable.officeZytType){
      iv_logo_login.setImageResource(R.mipmap.office_logo);
    }
    if (GlobalVariable.applicationType==GlobalVariable.communityZytType){
      if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesCommunity)){
        iv_logo_login.setImageResource(R.mipmap.community_logo);
      }
      if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesSgai)){
        iv_logo_login.setImageResource(R.mipmap.sgai_logo);
      }
      if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesShz)){
        iv_logo_login.setImageResource(R.mipmap.shz_logo);
      }
    }
    if (GlobalVariable.applicationType==GlobalVariable.zytType){
      iv_logo_login.setImageResource(R.mipmap.asia_logo);
    }

    mLoginBtn.setOnClickListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    // Both must be non-empty: with mUserName "a" and mPassword "" nothing is filled in, and both
    // values wait for a later resume.
    if (!mUserName.isEmpty()  && !mPassword.isEmpty() ){
      mUserNameEditT.setText(mUserName);
      mPasswordEditT.setText(mPassword);
      // performClick goes through onClick's blank check, so values that trim to empty show the
      // toast instead of logging in.
      mLoginBtn.performClick();
      mUserName = "";
      mPassword = "";

    }
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btn_login:

        String userName = mUserNameEditT.getText().toString();
        String password = mPasswordEditT.getText().toString();
        // trim is used only for this check; the untrimmed text is what login receives.
        if (userName.trim().isEmpty()
            || password.trim().isEmpty()) {
          ToastUtil.showMessage("请输入用户名或密码");
        } else {
          login(userName,password);
        }
        break;

      case R.id.ib_cur_account:
        // isShowing tracks the popup; onDismiss also resets it when the window closes by a tap
        // outside.
        if (isShowing){
          isShowing = false;
          spannerWindow.dismiss();
          ib_cur_account.setBackgroundResource(R.mipmap.remember_account_down);
        }else {
          spannerWindow.showAsDropDown(view_login);
          ib_cur_account.setBackgroundResource(R.mipmap.remember_account_up);
          isShowing = true;
        }
        break;

      case R.id.tv_register:
        UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fLayout_login, RegisterFragment.class.getName(), null);
        break;

      case R.id.tv_reset:
        UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fLayout_login, ResetPasswordFragment.class.getName(), null);
        break;
    }
  }

  //在spanner窗口消失的时候进行一些操作
  @Override public void onDismiss() {
    ib_cur_account.setBackgroundResource(R.mipmap.remember_account_down);
    isShowing = false;
  }

  //在spanner窗口显示的时候进行一些操作
  @Override public void onShowAccount(String account) {
    checkoutAccount(account);
  }

  //根据当前账号切换账号和密码
  public  void checkoutAccount(String account){
    // The "none" value changes nothing; any other account name replaces the user field and may
    // fill the password.
    if (!"none".equals(account)){
      //将EditText中的内容更改为当前账号
      mUserNameEditT.setText(account);
      //根据用户名查询数据库，返回的对象有可能为null
      UserEntity user = AppContext.getDBManager().queryUser(account);
      if (user!=null){
        //根据该账号的remember值，判断是否将密码显示再编辑框内
        if ("true".equals(user.getDesc())){
          mPasswordEditT.setText(user.getPassword());
        }else if ("false".equals(user.getDesc())){
          mPasswordEditT.setText("");
        }
        //设置密码框的密码为*号格式的
        mPasswordEditT.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //刷新
        mPasswordEditT.postInvalidate();
      }
    }

  }

  /**
   * Shows the dialog, then runs LoginUtil.login off the calling thread; the result reaches the UI
   * only through loginHandler.
   */
  public void login(final String user,final String pass){
    dialog.show();
    new Thread(new Runnable() {
      @Override public void run() {
        //耗时载入，用线程来实现
        LoginEntity loginEntity = mLoginUtil.login(getActivity(), user, pass,false);
        Message message = loginHandler.obtainMessage();
        message.what = LOGIN;
        message.obj = loginEntity;
        loginHandler.sendMessage(message);
      }
    }).start();
  }

  /**
   * Handler() binds to the looper of the thread that builds the fragment, so handleMessage runs
   * there.
   */
  private Handler loginHandler = new LoginHandler();

  class LoginHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      // Closed before the switch so the dialog goes away whatever the message is.
      dialog.dismiss();
      Intent intent;
      switch (msg.what) {
        case LOGIN:
          //刷新spanner内的列表
          spannerWindow.notifyDataChange();
          // The user has left the login screen: nothing is opened from it.
          if (getActivity() == null) {
            break;
          }
          LoginEntity loginEntity = (LoginEntity) msg.obj;
          // On success MainActivity starts and the hosting activity finishes, so the back key does
          // not return to login.
          if (loginEntity.getResult() == LoginUtil.loginOK) {
            Log.e("test","登录成功");
            intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
          }else  if(loginEntity.getResult() == LoginUtil.noBindGateway){
            //网关列表界面进行跳转
            if(! MobilePhoneNetworkManager.isWifiConnected(getActivity())){
              ToastUtil.showMessage(loginEntity.getMsg() + "请连接wifi进行添加或让主用户授权");
            }else{
              Bundle bundle = new Bundle();
              // Reads the fields at the time the result arrives, not the user and pass that login
              // was given.
              bundle.putString("userName",mUserNameEditT.getText().toString());
              bundle.putString("password",mPasswordEditT.getText().toString());
              bundle.putBoolean("isLogin",true);
              UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fLayout_login, GatewayListFragment.class.getName(), bundle);
            }

          } else {
            // Any other result code shows the message text from LoginEntity.
            Log.e("test", "LoginFragment:" + loginEntity.getMsg());
            ToastUtil.showMessage(loginEntity.getMsg());
          }
          break;
      }
    }
  }

  /**
   * Only calls super; the bindings are not released here.
   */
  @Override public void onDestroy() {
    super.onDestroy();
  }


}
