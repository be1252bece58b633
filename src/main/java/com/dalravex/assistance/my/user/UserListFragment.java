/*
 * Shows the users attached to the current device in a list and lets one be deleted with a long
 * press. init runs from onStart, fetches the list on a background thread and posts the result to
 * MyHandler. MyHandler runs on the thread that created it in onCreate, swaps userListData and
 * refreshes ListAdapter. After a confirmed long press, removeUser posts a delete result to the
 * same handler. That result either logs out and finishes the activity when the main user was
 * removed, or calls init again to reload the list. The edit button in the title bar opens
 * UserSettingFragment.
 */
package com.dalravex.assistance.my.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httpbaen.UserByGatewayEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;

import java.util.ArrayList;

public class UserListFragment extends BaseTitleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Message codes that let MyHandler tell a list result from a delete result; the two values
     * must differ.
     */
    private static int PHONE_BY_GATEWAY=1001;
    private static int REMOVE_USER=1002;
    /**
     * Created in onCreate, so its messages are handled on the thread that ran onCreate; the worker
     * threads in init and removeUser only post to it and never touch views themselves.
     */
    private MyHandler handler = null;
    private ProgressBarDialog progressBar;
    private Unbinder unbinder;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Backing data for ListAdapter; it starts empty so the list shows no rows until the first
     * fetch, and the handler replaces the whole reference rather than editing it.
     */
    ArrayList<UserByGatewayEntity.ExtData.Data> userListData=new ArrayList<>();

    private ListAdapter adapter;
    /**
     * Built before any view exists, so the same adapter instance outlives view recreation and is
     * reattached in onViewCreated.
     */
    public UserListFragment() {
        adapter = new ListAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        handler = new MyHandler();

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_list, container);
        showBackBtn(true);
        // Binding must happen here, before onViewCreated reads listView.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("用户管理");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("编辑");
        label_settingBtn.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this fragment, for example after the setting
        // screen is popped, fetches the list again.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /*跳转到编辑*/
            case R.id.label_settingBtn:
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, UserSettingFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; listView is null after this until the view is created again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call kept off the main thread; a null entity is treated by the handler
                // as no data.
                UserByGatewayEntity userByGatewayEntity = LoginHttp.getInstance().getPhoneByDevice(AppContext.getZytInfo().getDeviceID(), AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what=PHONE_BY_GATEWAY;
                msg.obj=userByGatewayEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==PHONE_BY_GATEWAY){
                // The progress dialog is dismissed before the result is inspected, so it closes on
                // success, failure and null alike.
                progressBar.dismiss();
                UserByGatewayEntity userByGatewayEntity =(UserByGatewayEntity) msg.obj;
                if (userByGatewayEntity ==null){
                    Log.e("TEST","数据是空的1");
                    return;
                }
                if (userByGatewayEntity.getResult()==1){
                    //获取数据成功
                    userListData= userByGatewayEntity.getExtdata().getData();
                    adapter.notifyDataSetChanged();
                } else {
                    //获取数据失败
                    ToastUtil.showMessage("获取失败");
                }
            }

            // A separate check rather than an else; since the codes differ, a message matches at
            // most one branch.
            if (msg.what==REMOVE_USER){
                ResetPasswordEntity removeUserEntity=(ResetPasswordEntity)msg.obj;
                // arg1 carries the code chosen on confirmation: 0 for the main user, 1 for a sub
                // user.
                int usertype=msg.arg1;
                if (removeUserEntity!=null) {
                    if (removeUserEntity.getResult() == 1) {
                        //删除的是主用户时退出登录，否则刷新列表
                        if (usertype==0) {
                            // The fragment may be detached by the time the reply arrives, in which
                            // case nothing happens.
                            if (getActivity() != null) {
                                AppContext.getInstance().logout(getActivity());
                                getActivity().finish();
                            }
                        }else {
                            init();
                        }
                    } else {
                        ToastUtil.showMessage("删除用户失败");
                    }
                }else {
                    ToastUtil.showMessage("删除用户失败");
                }
            }
        }
    }

    /**
     * Reads userListData on each call, so it always reflects the latest list set by the handler.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userListData.size();
        }

        @Override
        public Object getItem(int position) {
            return userListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled row and its ViewHolder, and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.user_list_item, null);
                viewHolder.usernaem=(TextView) convertView.findViewById(R.id.username);
                viewHolder.usertype=(TextView) convertView.findViewById(R.id.usertype);
                viewHolder.tv_font_user_more=(TextView) convertView.findViewById(R.id.tv_font_user_more);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_font_user_more.setTypeface(TypefaceUtil.getFontTypeface());
            viewHolder.usernaem.setText(userListData.get(position).getPhone());
            // A row whose isUser_type is false is labelled as the main user, and a row where it is
            // true as a sub user.
            if (!userListData.get(position).isUser_type()){
                viewHolder.usertype.setText("主用户");
                viewHolder.tv_font_user_more.setVisibility(View.GONE);
            }else {
                viewHolder.tv_font_user_more.setVisibility(View.GONE);
                viewHolder.usertype.setText("子用户");
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView usernaem;
        TextView usertype;
        TextView tv_font_user_more;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the adapter so the confirmation names the user shown at that
        // position.
        final UserByGatewayEntity.ExtData.Data data=(UserByGatewayEntity.ExtData.Data) parent.getAdapter().getItem(position);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle("删除");
        builder.setMessage("是否删除【"+data.getPhone()+"】该用户？");
        // Confirming maps isUser_type to the code removeUser carries: true becomes 1 and false
        // becomes 0, so deleting the main user sends 0 and triggers logout.
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*删除用户*/
                removeUser(data.getPhone(),data.isUser_type()?1:0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
        // Returning true consumes the long press so onItemClick is not also fired.
        return true;
    }

    /**
     * 删除用户
     */
    private void removeUser(final String username, final int usertype){
        // username is the phone value shown in the row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResetPasswordEntity removeUserEntity= LoginHttp.getInstance().removeUser(AppContext.getZytInfo().getDeviceID(),
                        username,AppContext.getZytInfo().getUserToken());
                Message msg=handler.obtainMessage();
                msg.what=REMOVE_USER;
                // Stored in arg1 so the handler can choose between logging out and reloading the
                // list.
                msg.arg1=usertype;
                msg.obj=removeUserEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
