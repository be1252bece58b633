/*
 * Scans the local network for gateways, lists the ones found and binds the chosen one to the
 * user's account. On the first start a background task restarts the IP broadcast, waits six
 * seconds, stops it and stores the gateway list in gwInfos, and MyHandler then filters and shows
 * that list. Pressing add first uploads a config to the selected gateway's IP. Only if that upload
 * succeeds does it ask the server to bind the gateway by its user name, and both results come back
 * through MyHandler. The title button instead opens GatewayNetFragment with the same arguments
 * bundle.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.control.SwitchGatewayFragment;
import com.dalravex.assistance.login.LoginFragment;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.UserGateways;
import com.dalravex.assistance_core.httpbaen.BindGatewayEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.httphelper.HttpMessageEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.GatewayInfoEntity;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;

import java.util.ArrayList;
import java.util.List;

public class GatewayListFragment extends BaseTitleFragment
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	@BindView(R.id.gw_listView)
	ListView gw_listView;
	@BindView(R.id.hint_TextV)
	TextView hint_TextV;
	@BindView(R.id.btn_add)
	Button btn_add;
	/**
	 * Message codes for MyHandler: GW_INFO means the scan finished, ADD_GW carries the bind result
	 * and UPLOAD_CONFIG carries the config upload result.
	 */
	private static int GW_INFO = 1001;
	private static int ADD_GW = 1002;
	private static int UPLOAD_CONFIG = 1003;
	private Unbinder unbinder;
	private List<GatewayInfoEntity> gwInfos;
	private MyHandler handler;
	private ListAdapter adapter;
	private LoginHttp loginHttp;
	/**
	 * isInit is never reset, so the scan runs once per fragment instance. isBack marks a view
	 * rebuilt after that first start, so onStart refills the list from the existing gwInfos
	 * instead of scanning again.
	 */
	private boolean isInit, isBack;
	private ProgressBarDialog progressBar;
	private Bundle bundle;
	/**
	 * The gateway picked in the list. Add refuses to go on while it is null, and the bind request
	 * sends its user name.
	 */
	private GatewayInfoEntity gatewayInfoEntity = null;
	/**
	 * Account credentials from the arguments. They go with the bind request and, in the isLogin
	 * flow, are copied to LoginFragment on success.
	 */
	private String username = "", passowrd = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("test", "onCreate");
		progressBar = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
		loginHttp = LoginHttp.getInstance();
		// The arguments must be present: userName, password and isLogin are read from them, and
		// the same bundle is passed on to the next fragment.
		bundle = getArguments();
		username = bundle.getString("userName");
		passowrd = bundle.getString("password");
		handler = new MyHandler();
	}

	@Override
	public void addView(LayoutInflater inflater, ViewGroup container) {
		Log.e("test", "addView");
		// After the first start, a fresh view means the old adapter belonged to the destroyed
		// ListView. It is dropped so onStart attaches a new one.
		if (isInit) {
			isBack = true;
			adapter = null;
		}
		View view = inflater.inflate(R.layout.fragment_gw_add_list, container);
		showBackBtn(true);
		unbinder = ButterKnife.bind(this, view);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("test", "onViewCreated");
		titleTextV.setText("智能网关");
		label_settingBtn.setVisibility(View.VISIBLE);
		label_settingBtn.setText("添加网关");
		label_settingBtn.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("test", "onStart username=" + username);
		// Only the first start scans. Later starts reuse gwInfos and redraw only when isBack shows
		// the view was rebuilt.
		if (isInit) {
			if (isBack) {
				gw_listView.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.VISIBLE);
				btn_add.setOnClickListener(this);
				if (adapter == null) {
					adapter = new ListAdapter();
					gw_listView.setAdapter(adapter);
					gw_listView.setOnItemClickListener(this);
				}
			}
		} else {
			isInit = true;
			progressBar.show();
			getGWInfos();

		}
	}

	@Override
	public void back() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("test", "onDestroyView");
		isBack = false;
		unbinder.unbind();
		// Each background job in this class is preceded by startThread. MyHandler drops any result
		// that arrives while mhandlerThread is null or interrupted.
		stopThread();
	}

	@Override
	public void onDestroy() {
		Log.e("test", "onDestroy");
		super.onDestroy();
	}

	private void getGWInfos() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					ZytCore zytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
					// Stopping first ends any broadcast still running before a new one starts. The
					// 6000 ms sleep gives gateways time to answer before the list is read.
					zytCore.getmLocalQueryManager().stopIPBroadCast();
					zytCore.getmLocalQueryManager().startIPBroadCast();
					Thread.sleep(6000);
					zytCore.getmLocalQueryManager().stopIPBroadCast();
					gwInfos = zytCore.getmLocalQueryManager().getGatewayList();
					// gwInfos is written on the worker and read on the main thread only after
					// GW_INFO is handled.
					handler.sendEmptyMessage(GW_INFO);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		startThread();
		mHander.post(runnable);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		hint_TextV.setText("");
		// The position indexes gwInfos directly, which matches the rows because the adapter reads
		// the same list.
		gatewayInfoEntity = gwInfos.get(position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			if (gatewayInfoEntity == null) {
				hint_TextV.setText("请选择要添加的智能网关");
				return;
			}
			final String gwIP = gatewayInfoEntity.getIP();
			progressBar.show();
			Log.e("test", "绑定网关gwIP=" + gwIP);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread. MyHandler reports a null result as an upload
					// failure.
					HttpMessageEntity httpMessageEntity = DevicesHttp.getInstance().gatewayUploadConfig(gwIP);
					Message msg = handler.obtainMessage();
					msg.what = UPLOAD_CONFIG;
					msg.obj = httpMessageEntity;
					handler.sendMessage(msg);
				}
			};
			startThread();
			mHander.post(runnable);
			break;
		case R.id.label_settingBtn:
			if (!MobilePhoneNetworkManager.isWifiConnected(getActivity())) {
				ToastUtil.showMessage("请检查wifi是否连接");
				return;
			}
			// The next fragment goes into fLayout_login when the arguments carry isLogin, and into
			// switch_gateway_layout otherwise.
			int rid = R.id.fLayout_login;
			if (!bundle.getBoolean("isLogin")) {
				rid = R.id.switch_gateway_layout;
			}
			UIHelper.replaceFragmentRightInLeftOut(getActivity(), rid, GatewayNetFragment.class.getName(), bundle);
			break;
		}
	}

	/**
	 * Holds a row's three TextViews so getView looks them up once per inflated row and then reuses
	 * them through the view tag.
	 */
	private class ViewHold {
		TextView auto_bind_gw_label;
		TextView auto_bind_gw_id;
		TextView auto_bind_gw_ip;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads gwInfos live, so the filtering MyHandler does before attaching the adapter
			// decides which rows appear.
			return gwInfos != null ? gwInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gwInfos != null ? gwInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			if (convertView == null) {
				viewHold = new ViewHold();
				convertView = View.inflate(getActivity(), R.layout.auto_bind_listview_item, null);
				viewHold.auto_bind_gw_label = (TextView) convertView.findViewById(R.id.auto_bind_gw_label);
				viewHold.auto_bind_gw_id = (TextView) convertView.findViewById(R.id.auto_bind_gw_id);
				viewHold.auto_bind_gw_ip = (TextView) convertView.findViewById(R.id.auto_bind_gw_ip);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			viewHold.auto_bind_gw_label.setText(gwInfos.get(position).getLabel());
			viewHold.auto_bind_gw_id.setText(gwInfos.get(position).getUserName());
			viewHold.auto_bind_gw_ip.setText(gwInfos.get(position).getIP());
			return convertView;
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result that arrives while mhandlerThread is null or interrupted is dropped without
			// touching the views.
			if (mhandlerThread == null || mhandlerThread.isInterrupted()) {
				return;
			}
			stopThread();
			// A successful upload leaves the progress dialog up, and it stays until the ADD_GW
			// result arrives.
			if (msg.what == UPLOAD_CONFIG) {
				HttpMessageEntity httpMessageEntity = (HttpMessageEntity) msg.obj;
				if (httpMessageEntity == null) {
					ToastUtil.showMessage("上传配置失败");
					progressBar.dismiss();
					return;
				}
				if (!httpMessageEntity.mSuccess) {
					ToastUtil.showMessage(httpMessageEntity.mMessageContent);
					progressBar.dismiss();
					return;
				}

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Binds by the scanned gateway's user name, passing the account
						// credentials, a fixed 1, an empty string and the user token from
						// AppContext.
						BindGatewayEntity bindGatewayEntity = loginHttp.bindGatewayById(
								gatewayInfoEntity.getUserName(), username, passowrd, 1, "",
								AppContext.getZytInfo().getUserToken());
						Message msg = handler.obtainMessage();
						msg.what = ADD_GW;
						msg.obj = bindGatewayEntity;
						handler.sendMessage(msg);
					}
				};
				startThread();
				mHander.post(runnable);
			}
			if (msg.what == GW_INFO) {
				if (gwInfos.size() == 0) {
					ToastUtil.showMessage("未查找到网关信息");
					progressBar.dismiss();
					return;
				}
				progressBar.dismiss();
				Log.e("TEST", "gwInfos.size()11111111111111=" + gwInfos.size());
				// Outside the login flow, gateways the current user already has in the local
				// database are hidden. Each UserGateways row is resolved to its GatewayEntity, and
				// any scanned entry whose user name equals that gateway_uuid is removed. For
				// example, if the scan finds A, B and C and the database holds B, only A and C are
				// shown.
				if (!bundle.getBoolean("isLogin")) {
					List<UserGateways> userGatewaysList = AppContext.getDBManager()
							.queryUserGateways(AppContext.getZytInfo().getUserName());
					List<GatewayEntity> gatewayEntityList = new ArrayList<>();
					for (int i = 0; i < userGatewaysList.size(); i++) {
						GatewayEntity gatewayEntity = AppContext.getDBManager()
								.queryGateway(userGatewaysList.get(i).getGateways_gateway_uuid());
						gatewayEntity.setUser_type(userGatewaysList.get(i).getUser_type());
						gatewayEntityList.add(gatewayEntity);
					}
					// Matches are collected first and removed afterwards, so gwInfos never changes
					// while it is being indexed. The inner break takes at most one scanned entry
					// per stored gateway.
					List<GatewayInfoEntity> removeGatewayInfoEntityList = new ArrayList<>();
					for (int j = 0; j < gatewayEntityList.size(); j++) {
						for (int i = 0; i < gwInfos.size(); i++) {
							if (gatewayEntityList.get(j).getGateway_uuid().equals(gwInfos.get(i).getUserName())) {
								Log.e("TEST", "GATEWAY=" + gatewayEntityList.get(j).getGateway_uuid());
								removeGatewayInfoEntityList.add(gwInfos.get(i));
								break;
							}
						}
					}
					gwInfos.removeAll(removeGatewayInfoEntityList);
				}
				Log.e("TEST", "gwInfos.size()22222222222222=" + gwInfos.size());
				// Checked a second time because the filtering can empty a scan that found
				// gateways.
				if (gwInfos.size() == 0) {
					ToastUtil.showMessage("未查找到网关信息");
					progressBar.dismiss();
					return;
				}

				gw_listView.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.VISIBLE);
				btn_add.setOnClickListener(GatewayListFragment.this);
				if (adapter == null) {
					adapter = new ListAdapter();
					gw_listView.setAdapter(adapter);
					gw_listView.setOnItemClickListener(GatewayListFragment.this);
				}
			}
			if (msg.what == ADD_GW) {
				progressBar.dismiss();
				BindGatewayEntity bindGatewayEntity = (BindGatewayEntity) msg.obj;
				if (bindGatewayEntity != null) {
					// Any server message is shown first. Then the result code chooses the outcome:
					// 1 succeeds, 3, 4 and 5 each show a specific hint, and any other code shows a
					// generic failure.
					if (!bindGatewayEntity.getMsg().isEmpty()) {
						ToastUtil.showMessage(bindGatewayEntity.getMsg());
					}
					if (bindGatewayEntity.getResult() == 1) {
						// On success, the login flow hands the credentials to LoginFragment, the
						// other flow sets SwitchGatewayFragment.isLogin, and both then pop this
						// screen.
						if (bundle.getBoolean("isLogin")) {
							LoginFragment.mUserName = username;
							LoginFragment.mPassword = passowrd;
						} else {
							SwitchGatewayFragment.isLogin = true;
						}
						getFragmentManager().popBackStack();
					} else if (bindGatewayEntity.getResult() == 3) {
						hint_TextV.setText("由于添加智能网关时没有配置完信息，请重新添加智能网关完成配置");
					} else if (bindGatewayEntity.getResult() == 4) {
						hint_TextV.setText("智能网关已经被该用户添加");
					} else if (bindGatewayEntity.getResult() == 5) {
						// The server's extdata is placed inside the hint asking the user to get
						// authorisation from that user.
						hint_TextV.setText("请联系" + bindGatewayEntity.getExtdata() + "该用户授权");
					} else {
						hint_TextV.setText("添加智能网关失败");
					}
				} else {
					hint_TextV.setText("添加智能网关失败");
				}
			}
		}
	}
}
