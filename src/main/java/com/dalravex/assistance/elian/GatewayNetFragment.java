/*
 * Sends the home Wi-Fi credentials to a gateway through the native Elian smart connection and
 * waits for the gateway to answer over UDP. A click starts the broadcast with the SSID, the
 * password and a tag made of a prefix plus the phone's IP, and it arms a one-minute timer.
 * Whichever comes first, the UDP reply or the timeout, is handled by NetHandler, which stops the
 * broadcast. A non-null timer means an attempt is in progress. On a reply, the result becomes
 * UDPUtil's remote IP and BaseSettingFragment opens with the same arguments.
 */
package com.dalravex.assistance.elian;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mediatek.elian.ElianNative;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;

import java.util.Timer;
import java.util.TimerTask;

public class GatewayNetFragment extends BaseTitleFragment
		implements UDPUtil.OnReceiveUDPListener, View.OnClickListener {

	@BindView(R.id.font_ssid_edit)
	TextView font_ssid_edit;
	@BindView(R.id.ssid_edit)
	EditText ssid_edit;
	@BindView(R.id.font_password_edit)
	TextView font_password_edit;
	@BindView(R.id.password_edit)
	EditText password_edit;
	@BindView(R.id.wifi_conn)
	Button wifi_conn;
	@BindView(R.id.wired_conn)
	Button wired_conn;
	private Unbinder unbinder;
	private ElianNative elian;
	private ProgressBarDialog progressBar;
	private Bundle bundle;
	private static int NET_TIMEOUT = 1001;
	private static int NET_SUCCESS = 1002;
	private NetHandler netHandler;
	private TimerTask task;
	private Timer timer = null;
	private String currentIP;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the native library fails to load, only a toast is shown, and the ElianNative object
		// is still created.
		boolean result = ElianNative.LoadLib();
		if (!result) {
			Toast.makeText(getActivity(), "不能加载elianjni  lib库", Toast.LENGTH_SHORT).show();
		}
		elian = new ElianNative();
		progressBar = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
		bundle = getArguments();
		netHandler = new NetHandler();
	}

	@Override
	public void addView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_gw_add_net, container);
		showBackBtn(true);
		unbinder = ButterKnife.bind(this, view);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		wired_conn.setVisibility(View.GONE);
		titleTextV.setText("添加智能网关");
		wifi_conn.setOnClickListener(this);
		wired_conn.setOnClickListener(this);
		ssid_edit.setText(MobilePhoneNetworkManager.getCurrentSSID(getActivity()));
		font_ssid_edit.setTypeface(TypefaceUtil.getFontTypeface());
		font_password_edit.setTypeface(TypefaceUtil.getFontTypeface());
		// UDP listening starts with the view and stops in onDestroy. A reply that arrives while no
		// attempt is running is ignored by NetHandler because timer is null.
		UDPUtil.getInstance().setOnReceiveUDPListener(this);
		UDPUtil.getInstance().startReceiveData();
	}

	@Override
	public void onClick(View view) {
		String ssid = ssid_edit.getText().toString();
		String password = password_edit.getText().toString();
		if (ssid.trim().length() <= 0) {
			ToastUtil.showMessage("请检查wifi是否成功连接，成功连接之后重新进入该页面");
			return;
		}
		if (password.trim().length() <= 0) {
			ToastUtil.showMessage("请输入wifi密码");
			return;
		}
		switch (view.getId()) {
		case R.id.wifi_conn:
			// The tag is a prefix plus the phone's IP: XY for Wi-Fi and XY_R for wired. wired_conn
			// is hidden in onViewCreated.
			currentIP = "XY" + MobilePhoneNetworkManager.getCurrentIpAddressConnected(getActivity());
			break;
		case R.id.wired_conn:
			currentIP = "XY_R" + MobilePhoneNetworkManager.getCurrentIpAddressConnected(getActivity());
			break;
		}
		progressBar.show();
		elian.InitSmartConnection(null, 1, 1);
		elian.StartSmartConnection(ssid, password, currentIP);
		Log.e("test", "ssid=" + ssid + "--currentIP=" + currentIP);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = NET_TIMEOUT;
				netHandler.sendMessage(message);
			}
		};
		// After 60 000 ms the task posts NET_TIMEOUT to NetHandler.
		timer.schedule(task, 1000 * 60);

	}

	@Override
	public void onReceiveMessage(String result) {
		Log.e("GatewayNetFragment", "onReceiveMessage=" + result);
		Message message = netHandler.obtainMessage();
		message.what = NET_SUCCESS;
		message.obj = result;
		netHandler.sendMessage(message);
	}

	@Override
	public void back() {
		// Back does nothing while an attempt is running.
		if (timer == null) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Pending messages are cleared so NetHandler does not act after the fragment is destroyed.
		netHandler.removeCallbacksAndMessages(null);
		UDPUtil.getInstance().stopReceiveData();
		elian.StopSmartConnection();
		super.onDestroy();
	}

	private class NetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only the first of reply or timeout acts. It cancels and clears timer, so the later
			// one returns here.
			if (timer == null) {
				return;
			}
			progressBar.dismiss();
			timer.cancel();
			timer = null;
			if (msg.what == NET_SUCCESS) {
				String result = (String) msg.obj;
				elian.StopSmartConnection();
				UDPUtil.getInstance().setRemoteIP(result);
				int rid = R.id.fLayout_login;
				if (!bundle.getBoolean("isLogin")) {
					rid = R.id.switch_gateway_layout;
				}
				UIHelper.replaceFragmentRightInLeftOut(getActivity(), rid, BaseSettingFragment.class.getName(),
						bundle);
			}
			if (msg.what == NET_TIMEOUT) {
				elian.StopSmartConnection();
				ToastUtil.showMessage("入网超时,请重试");
			}
		}
	}
}
