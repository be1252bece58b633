/*
 * Lists pushed data items, fetches them in pages from LoginHttp on worker threads, and opens one
 * in DataDetailActivity on tap. Every fetch posts its reply to a Handler, tagged with
 * GET_HOME_DATA, REFRESH_HOME_DATA or LOAD_MORE. handleMessage merges the results into
 * homeDateList and tells the adapter. onStart loads the first page. Pull-to-refresh queries with
 * the first entry's date and puts its results in front. The load-more footer queries with the last
 * entry's date and appends its results. The adapter reads homeDateList directly, so the list must
 * exist before the adapter is attached.
 */
package com.dalravex.assistance.home.community;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseRefreshNotitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance_core.httpbaen.HomeDataEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataListFragment extends BaseRefreshNotitleFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadListener {

    private LoadMoreListView lv_load_more;
    /**
     * Stays null until the first GET_HOME_DATA reply or failure is handled. It is changed only
     * from the handler, and refresh and load-more read its size, so they expect it to exist by
     * then.
     */
    private List<HomeDataEntity.ExtData.Data> homeDateList;
    private LoginHttp loginHttp;
    /**
     * Today's date in yyyy-MM-dd form, fixed when the fragment is created. It is the query time
     * for load-more on an empty list, and each row compares its date prefix with it.
     */
    private String dateStr;
    /**
     * These are msg.what codes. The handler and onRequestFailed branch on them to decide which
     * view state to reset.
     */
    private final int GET_HOME_DATA = 0;
    private final int REFRESH_HOME_DATA = 1;
    private final int LOAD_MORE = 2;
    /**
     * True while a GET or refresh request is in flight. refresh() checks it so it does not start a
     * request on top of a running one.
     */
    private boolean isLoading;
    private ListViewAdapter adapter;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHttp = LoginHttp.getInstance();
        dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        lv_load_more = (LoadMoreListView) inflater.inflate(R.layout.fragment_home_data_list, container, false);
        container.addView(lv_load_more);
    }

    @Override
    public void refresh() {
        // A request is still running, so only the spinner this pull started is stopped and nothing
        // new is sent.
        if (isLoading) {
            mPtrFrame.setRefreshing(false);
            return;
        } else if (homeDateList.size() != 0) {
            pullToRefresh(REFRESH_HOME_DATA, 1, homeDateList.get(0).getDate());
        } else {
            pullToRefresh(REFRESH_HOME_DATA, 1, "");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_load_more.setOnItemClickListener(this);
        lv_load_more.setOnLoadListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the fragment fetches the first page again
        // and replaces the list.
        pullToRefresh(GET_HOME_DATA, 1, "");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes homeDateList directly. The two extra keys are the ones
        // DataDetailActivity reads.
        HomeDataEntity.ExtData.Data data = homeDateList.get(position);
        Intent intent = new Intent(getActivity(), DataDetailActivity.class);
        intent.putExtra("contentUrl", data.getContentUrl());
        intent.putExtra("pushTitle", data.getPush_title());
        LogUtil.e("pushTitle", data.getPush_title());
        startActivity(intent);
    }

    /**
     * isLoading is set before the thread starts. The handler clears it when the reply arrives,
     * whether the request succeeded or failed.
     */
    private void pullToRefresh(final int what, final int type, final String queryTime) {
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call, kept off the main thread. Every pullToRefresh
                // caller passes type 1, while pullToLoad passes 2.
                final HomeDataEntity homeDataEntity = loginHttp.refresh(AppContext.getZytInfo().getUserName(), type, queryTime, AppContext.getZytInfo().getUserToken());
                // Sending the reply through the handler moves the view updates onto the handler's
                // thread.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = homeDataEntity;
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void pullToLoad() {
        final String queryTime;
        // An empty list pages from today's date. Otherwise paging starts from the last item's
        // date, so results continue after what is already shown.
        if (homeDateList.size() == 0) {
            queryTime = dateStr;
        } else {
            queryTime = homeDateList.get(homeDateList.size() - 1).getDate();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HomeDataEntity homeDataEntity = loginHttp.refresh(AppContext.getZytInfo().getUserName(), 2, queryTime, AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what = LOAD_MORE;
                msg.obj = homeDataEntity;
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void onRequestFailed(int what) {
        // A failed first load leaves an empty list and attaches an adapter, so later refresh and
        // load-more calls can read its size. If the list already exists from an earlier start, it
        // is kept as it is.
        if (what == GET_HOME_DATA && homeDateList == null) {
            homeDateList = new ArrayList<>();
            adapter = new ListViewAdapter();
            lv_load_more.setAdapter(adapter);
        } else if (what == REFRESH_HOME_DATA) {
            mPtrFrame.setRefreshing(false);
        } else if (what == LOAD_MORE) {
            lv_load_more.loadComplete();
        }
        isLoading = false;
    }

    /**
     * Created when the fragment is constructed and bound to that thread's looper, so handleMessage
     * runs there and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeDataEntity homeDataEntity = (HomeDataEntity) msg.obj;
            // On a null reply or a result of "0", the list is left unchanged. The refresh spinner
            // and the load-more footer are reset.
            if (homeDataEntity == null) {
                Log.e("test", "返回数据为空");
                onRequestFailed(msg.what);
            } else if (homeDataEntity.getResult().equals("0")) {
                ToastUtil.showMessage("加载数据失败");
                onRequestFailed(msg.what);
            } else {
                switch (msg.what) {
                    case GET_HOME_DATA:
                        if (homeDataEntity != null) {
                            // The reply's own results list becomes the backing list, and a new
                            // adapter is attached to it.
                            homeDateList = homeDataEntity.getExtdata().getResults();
                        } else {
                            homeDateList = new ArrayList<>();
                            ToastUtil.showMessage("加载数据失败");
                        }
                        adapter = new ListViewAdapter();
                        lv_load_more.setAdapter(adapter);
                        break;
                    case REFRESH_HOME_DATA:
                        if (homeDataEntity != null) {
                            List<HomeDataEntity.ExtData.Data> refreshList = homeDataEntity.getExtdata().getResults();
                            // Copy first, then clear. For a list [A, B] and a reply [X], the copy
                            // is [X, A, B], and the same list object is refilled with it. Clearing
                            // before copying would lose A and B.
                            List<HomeDataEntity.ExtData.Data> newHomeDateList = new ArrayList<>();
                            newHomeDateList.addAll(refreshList);
                            newHomeDateList.addAll(homeDateList);
                            homeDateList.clear();
                            homeDateList.addAll(newHomeDateList);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMessage("刷新" + refreshList.size() + "条数据");
                        } else {
                            ToastUtil.showMessage("加载数据失败");
                        }
                        mPtrFrame.setRefreshing(false);
                        break;
                    case LOAD_MORE:
                        if (homeDataEntity != null) {
                            List<HomeDataEntity.ExtData.Data> loadList = homeDataEntity.getExtdata().getResults();
                            // New items go after the existing ones. The footer is released below
                            // whether or not data came back.
                            homeDateList.addAll(loadList);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMessage("刷新" + loadList.size() + "条数据");
                        } else {
                            ToastUtil.showMessage("加载数据失败");
                        }
                        lv_load_more.loadComplete();
                        break;
                }
                // Cleared only after the view state is reset, so the next refresh() may start a
                // request.
                isLoading = false;
            }
        }
    };

    @Override
    public void loadMore() {
        pullToLoad();
        LogUtil.e("loadMore","loadMore");
    }

    /**
     * Reads homeDateList on every call, so any change to the list shows up once
     * notifyDataSetChanged runs.
     */
    private class ListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return homeDateList.size();
        }

        @Override
        public Object getItem(int position) {
            return homeDateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The four child views are inflated and looked up once per new row. Recycled rows get
            // them back through the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.fragment_alarm_info_item, null);
                viewHolder.home_model_img = (ImageView) convertView.findViewById(R.id.home_model_img);
                viewHolder.home_push_title = (TextView) convertView.findViewById(R.id.home_push_title);
                viewHolder.home_push_date = (TextView) convertView.findViewById(R.id.home_push_date);
                viewHolder.home_push_data = (TextView) convertView.findViewById(R.id.home_push_data);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String imgUrl = homeDateList.get(position).getPush_image();
            int resourceId;
            String subType = homeDateList.get(position).getSubType();
            // subType must not be null, since a switch on a null String throws. "1" and "2" pick
            // their own icons, and every other value uses the generic push icon.
            switch (subType) {
                case "1":
                    resourceId = R.mipmap.home_security_new;
                    break;
                case "2":
                    resourceId = R.mipmap.home_meeting_new;
                    break;
                default:
                    resourceId = R.mipmap.home_push;
                    break;
            }
            // Without an image URL the subtype icon is shown. With one, the default message image
            // fills in while loading and on error.
            if (imgUrl == null || imgUrl.isEmpty()) {
                Glide.with(getActivity()).load(resourceId).asBitmap().into(viewHolder.home_model_img);
            } else {
                Glide.with(getActivity()).load(imgUrl).asBitmap().placeholder(R.mipmap.home_default_message).error(R.mipmap.home_default_message).into(viewHolder.home_model_img);
            }
            viewHolder.home_push_data.setText(homeDateList.get(position).getContent());
            viewHolder.home_push_title.setText(homeDateList.get(position).getPush_title());
            // getDate() must be at least 19 characters long. Characters 0 to 9 are compared with
            // dateStr in the same yyyy-MM-dd form. On a match, characters 11 to 18 are shown; for
            // any other day, the date part is shown.
            String date = homeDateList.get(position).getDate().substring(0, 10);
            String time = homeDateList.get(position).getDate().substring(11, 19);
            if (dateStr.equals(date)) {
                viewHolder.home_push_date.setText(time);
            } else {
                viewHolder.home_push_date.setText(date);
            }
            return convertView;
        }
    }


    /**
     * Holds one row's views so getView finds them without repeated findViewById calls.
     */
    class ViewHolder {
        ImageView home_model_img;
        TextView home_push_title;
        TextView home_push_date;
        TextView home_push_data;
    }
}
