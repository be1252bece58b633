/*
 * Shows the full paged list of one subType's entries, keeping only those created today. onStart,
 * refresh and loadMore call loadMoreData with a message code, a request type and a query time. A
 * background thread fetches the entries and posts them to the handler. The handler puts new rows
 * ahead of the shared datas list for PULL_TO_REFRESH and after it for PULL_TO_LOAD, drops rows not
 * created today, and notifies the adapter. The adapter is created in onCreate and attached in
 * onViewCreated; it reads the same list object, so the list is only changed in place.
 */
package com.dalravex.assistance.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment;
import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance_core.httpbaen.OfficeHomeDataEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 更多信息的fragment页面
 */

public class MoreInfoFragment extends BaseRefreshFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadListener {

    private LoginHttp loginHttp;

    private LoadMoreListView more_list_view;

    private InfoAdapter adapter;

    /**
     * The single list instance the adapter holds; it must be changed in place with clear and
     * addAll, because reassigning it would leave the adapter showing the old list. Index 0 is
     * treated as the newest row.
     */
    private ArrayList<OfficeHomeDataEntity.ExtData.Data> datas = new ArrayList<>();


    /**
     * The message code also picks how rows are merged: PULL_TO_REFRESH puts them in front and
     * PULL_TO_LOAD appends them.
     */
    private final int PULL_TO_REFRESH = 0;
    private final int PULL_TO_LOAD = 1;

    //数据加载的类型
    private int subType = 0;

    /**
     * Drawable resource id used as Glide's error image; 0 when the argument is absent.
     */
    private int default_img = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHttp = LoginHttp.getInstance();

        Bundle bundle = getArguments();
        subType = bundle.getInt("subType");
        default_img = bundle.getInt("default_img");

        // Built here so it exists before onViewCreated attaches it to the list.
        adapter = new InfoAdapter(datas);

        LogUtil.e("datas.size","="+datas.size());
    }

    /**
     * 主视图
     *
     * @param inflater
     * @param container
     */
    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, then added to the container that BaseRefreshFragment
        // supplies.
        more_list_view = (LoadMoreListView) inflater.inflate(R.layout.fragment_more_alarm_info, null, false);
        showBackBtn(true);
        container.addView(more_list_view);
    }

    /**
     * 开始工作的时候
     */
    @Override
    public void onStart() {
        super.onStart();
        // This runs on onStart while the list is empty, with type 0 and an empty query time. The
        // result comes back on the PULL_TO_REFRESH path and is placed ahead of the existing rows.
        if (datas.size() == 0) {
            loadMoreData(PULL_TO_REFRESH,0,"");
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void refresh() {
        if (datas.size()>0) {
            // Index 0 holds the newest row, so its create_date is sent with type 1 to ask for
            // newer entries. While the list is empty the first page is requested with type 0.
            String queryTime = datas.get(0).getCreate_date();
            loadMoreData(PULL_TO_REFRESH, 1, queryTime);
        } else {
            loadMoreData(PULL_TO_REFRESH, 0, "");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextV.setText("更多信息");

        more_list_view.setAdapter(adapter);
        // loadMore runs when LoadMoreListView asks for more rows; item taps go to onItemClick.
        more_list_view.setOnLoadListener(this);
        more_list_view.setOnItemClickListener(this);

    }

    /**
     * 加载数据
     * @param what
     */
    private void loadMoreData(final int what, final int type,final String queryTime){
        // Each call starts its own thread; the result is posted with the caller's code so the
        // handler knows whether to put rows in front or append them.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String username = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName();
                // Same server call as in InfoModelFragment, but it passes 10 where that one passes
                // 3, and it passes the caller's type and query time.
                OfficeHomeDataEntity officeHomeDataEntity = loginHttp.getHomeData(username, type, queryTime, 10,subType, AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = officeHomeDataEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so the list and adapter are
     * changed on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PULL_TO_REFRESH:
                    OfficeHomeDataEntity officeHomeDataEntity = (OfficeHomeDataEntity) msg.obj;
                    if(officeHomeDataEntity != null && officeHomeDataEntity.getResult() == 1){
                        // New rows go first: with datas [C, B] and a response of [E, D], tempList
                        // becomes [E, D, C, B] and is copied back into the same datas object.
                        ArrayList<OfficeHomeDataEntity.ExtData.Data> refreshList = officeHomeDataEntity.getExtdata().getResults();
                        ArrayList<OfficeHomeDataEntity.ExtData.Data> tempList = new ArrayList<>();
                        tempList.addAll(refreshList);
                        tempList.addAll(datas);
                        datas.clear();
                        datas.addAll(tempList);
                        // Runs after each merge, so rows from an earlier day are dropped on the
                        // next refresh or load.
                        resetDatas();
                        adapter.notifyDataSetChanged();

                        // mPtrFrame comes from BaseRefreshFragment; it is stopped on both success
                        // and failure.
                        mPtrFrame.setRefreshing(false);
                    }else {
                        mPtrFrame.setRefreshing(false);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),"加载数据失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case PULL_TO_LOAD:
                    OfficeHomeDataEntity officeHomeDataEntity1 = (OfficeHomeDataEntity) msg.obj;
                    if(officeHomeDataEntity1 != null && officeHomeDataEntity1.getResult() == 1){
                        ArrayList<OfficeHomeDataEntity.ExtData.Data> refreshList = officeHomeDataEntity1.getExtdata().getResults();
                        // Older rows are appended at the end; loadComplete is called on both paths
                        // so the list can ask for more again.
                        datas.addAll(refreshList);
                        resetDatas();
                        adapter.notifyDataSetChanged();
                        more_list_view.loadComplete();
                    }else {
                        more_list_view.loadComplete();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),"加载数据失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * ListView的条目点击事件
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads datas directly, which matches the adapter's positions because the adapter shows
        // the same list.
        OfficeHomeDataEntity.ExtData.Data data = datas.get(i);
        Intent intent = new Intent(getActivity(),HomeDataActivity.class);
        intent.putExtra("data",data);
        getActivity().startActivity(intent);
    }

    /**
     * 加载更多数据
     */
    @Override
    public void loadMore() {
        // With an empty list no request is made; otherwise the last (oldest) row's create_date is
        // sent with type 2 to fetch entries beyond it.
        if (datas.size()>0) {
            String queryTime = datas.get(datas.size()-1).getCreate_date();
            loadMoreData(PULL_TO_LOAD, 2, queryTime);
        }
    }

    /**
     * Unlike the adapter in InfoModelFragment, there is no row cap and the full create_date is
     * shown.
     */
    class InfoAdapter extends BaseAdapter {

        private ArrayList<OfficeHomeDataEntity.ExtData.Data> datas;

        public InfoAdapter(ArrayList<OfficeHomeDataEntity.ExtData.Data> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OfficeHomeDataEntity.ExtData.Data data = datas.get(position);

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alarm_info_item, null);
                viewHolder.home_model_img = (ImageView) convertView.findViewById(R.id.home_model_img);
                viewHolder.home_push_title = (TextView) convertView.findViewById(R.id.home_push_title);
                viewHolder.home_push_date = (TextView) convertView.findViewById(R.id.home_push_date);
                viewHolder.home_push_data = (TextView) convertView.findViewById(R.id.home_push_data);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imgUrl = data.getPushImage();
            Glide.with(MoreInfoFragment.this)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(default_img)
                    .into(viewHolder.home_model_img);
            viewHolder.home_push_title.setText(data.getTitle());
            viewHolder.home_push_date.setText(data.getCreate_date());
            viewHolder.home_push_data.setText(data.getEq_desc());
            return convertView;
        }
    }

    class ViewHolder {
        ImageView home_model_img;
        TextView home_push_title;
        TextView home_push_date;
        TextView home_push_data;
    }

    //重新设置值
    private void resetDatas() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date sysTime = new Date(System.currentTimeMillis());
        String sysDate = format.format(sysTime);

        Iterator<OfficeHomeDataEntity.ExtData.Data> iterator = datas.iterator();
        while (iterator.hasNext()) {
            String cur = iterator.next().getCreate_date().substring(0,10);
            if(!sysDate.equals(cur)){
                iterator.remove();
            }
        }

    }
}
