/*
 * Shows a camera's recorded videos as a paged list, getting each page in two steps: a record count
 * from CameraUtil, then that many records, both answered through Handler messages. Becoming
 * visible starts the first load, pull-to-refresh asks for records newer than the newest shown, and
 * reaching the list end asks for records older than the oldest shown. The flags isFirst, isLoad
 * and isMore tell the shared reply handler which of these requests it is answering. startTime and
 * endTime keep the bounds the next load-more and refresh will use. Tapping a row opens
 * CameraRecordActivity with that record's ID.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseRefreshNotitleFragment;
import com.dalravex.assistance.commom.util.ImageHelper;
import com.dalravex.assistance.commom.util.TimeHelper;
import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance.control.devices.camera_device.record.CameraRecordActivity;
import com.dalravex.assistance_core.httphelper.CameraHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own row-click and load-more listener; onViewCreated attaches it to the list.
 */
public class RecordListFragment extends BaseRefreshNotitleFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadListener {
    private TextView textView;
    private LoadMoreListView mListView;
    private RecrodListAdapter mRecordListAdapt;
    /**
     * Newest record sits at index 0 and the oldest at the end. The adapter holds this same list
     * object, so a row position indexes it directly.
     */
    private List<RecordInfo> mRecordList;
    /**
     * Read from the TYPE argument, default 0. Value 2 makes rows load a background image and sends
     * params on to playback; value 3 sends only the type.
     */
    private int mType;
    /**
     * Upper bound for the next load-more, set from the oldest record after each list reply that
     * leaves records; null before that.
     */
    private String startTime;
    /**
     * Upper bound of the first load, set to now in onViewCreated unless the camera is offline.
     * After each list reply that leaves records it becomes the lower bound for the next refresh.
     */
    private String endTime;
    /**
     * Set when loadRecrodList starts and cleared once the count reply is handled, which comes
     * before any list reply. While it is set, refresh only stops its spinner.
     */
    private boolean isLoading;
    /**
     * True until the first load gets a reply; while set, a list reply creates the adapter instead
     * of merging into it.
     */
    private boolean isFirst;
    private boolean isMore;
    private boolean isLoad;
    /**
     * Camera parameters from the arguments. Every query and the playback intent use them, and
     * their state decides whether the offline notice is shown.
     */
    private CameraUtil.CameraParams params;
    private CameraHttp cameraHttp;
    private CameraUtil cameraUtil;
    private Context context;
    private String label;
    private String flag;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Set before any view exists so that the first visible hint starts the initial load.
        isFirst = true;
        cameraHttp = CameraHttp.getInstance();
        cameraUtil = CameraUtil.getInstance();
        //取出参数
        if (bundle != null) {
            label = bundle.getString("label", "录像");
            flag = bundle.getString("fragment");
            params = bundle.getParcelable("params");
            mType = bundle.getInt("TYPE", 0);
        }
        context = this.getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads everything from the fixed earliest bound up to endTime. This holds only until the
        // first reply clears isFirst.
        if (isFirst && isVisibleToUser) {
            loadRecrodList(false, "2013-09-06 00:00:00", endTime);
            mPtrFrame.setRefreshing(true);
        }
        Log.e("Tracer", "setUserVisibleHint(RecordListFragment.java:88)-->>sd卡列表可见：" + isVisibleToUser);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_record_lists, container, false);
        container.addView(viewGroup);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (LoadMoreListView) view.findViewById(R.id.lv_record_list_view);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        textView = (TextView) view.findViewById(R.id.notice);
        textView.setText("暂无SD卡视频！");
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.empty_record), null, null);
        // An offline camera shows its notice and leaves endTime unset.
        if (params.getState() == CameraUtil.CameraParams.ChannelState.Offline) {
            textView.setText("设备离线，无法查看视频记录！");
            textView.setVisibility(View.VISIBLE);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime = df.format(new Date());
        }
        // Outside a pager (RecordListActivity) nothing else reports the list visible.
        setUserVisibleHint(getUserVisibleHint());
    }


    @Override
    public void refresh() {
        // A pull made while a load runs is dropped: the spinner stops and no query is sent.
        if (isLoading) {
            mPtrFrame.setRefreshing(false);
        } else {
            isLoad = true;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This local endTime shadows the field, so the query runs from the stored bound just
            // past the newest record up to now.
            String endTime = df.format(new Date());
            loadRecrodList(true, this.endTime, endTime);
        }
    }

    @Override
    public void loadMore() {
        isMore = true;
        Log.e("Tracer", "loadMore(RecordListFragment.java:125)-->>endtime:" + startTime);
        // Queries from the fixed earliest bound up to startTime, which lies just before the oldest
        // shown record.
        loadRecrodList(false, "2013-09-06 00:00:00", startTime);
    }

    /**
     * Both Handlers bind to the calling thread's Looper, so their replies run on that thread and
     * update views directly. Call it from the UI thread.
     */
    public void loadRecrodList(boolean isRefresh, String startTime, String endTime) {
        isLoading = true;
        cameraUtil.queryRecordNum(isRefresh, params, startTime, endTime, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 means the count query succeeded. arg1 holds the count, and arg2 is
                // passed on with it to the list query.
                if (msg.what == 0) {
                    Log.e("Tracer", "handleMessage(RecordListFragment.java:151)-->>获取到消息" + msg.arg1 + "条");
                    if (msg.arg1 > 0) {
                        cameraUtil.queryRecordList(params, startTime, endTime, msg.arg2, msg.arg1, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 0) {
                                    List<RecordInfo> lists = (List<RecordInfo>) msg.obj;
                                    List<RecordInfo> dataList = new ArrayList<>();
                                    // dataList is a new ArrayList holding the same records as the
                                    // reply, so the first load's list is not the object msg.obj
                                    // refers to.
                                    for (int i = 0; i < lists.size(); i++) {
                                        RecordInfo recordInfo = lists.get(i);
                                        dataList.add(recordInfo);
                                    }
                                    Log.e("Tracer", "handleMessage(RecordListFragment.java:174)-->>获取数据条数：" + lists.size());
                                    Log.e("Tracer", "handleMessage(RecordListFragment.java:166)-->>isload:" + isLoad);
                                    // The first reply replaces whatever the list showed with these
                                    // records and creates the adapter that later replies merge
                                    // into.
                                    if (isFirst) {
                                        mPtrFrame.setRefreshing(false);
                                        mRecordList = dataList;
                                        mRecordListAdapt = new RecrodListAdapter(context, dataList);
                                        mListView.setAdapter(mRecordListAdapt);
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:177)-->>第一次加载");
                                        isFirst = false;
                                    }
                                    if (isLoad) {
                                        // Refresh results are newer, so they go in front to keep
                                        // index 0 the newest record. A first load that found
                                        // nothing left no list, so the refresh starts one.
                                        if (mRecordListAdapt == null) {
                                            mRecordList = new ArrayList<>();
                                            mRecordListAdapt = new RecrodListAdapter(context, mRecordList);
                                            mListView.setAdapter(mRecordListAdapt);
                                        }
                                        mRecordList.addAll(0, lists);
                                        mRecordListAdapt.setRecordList(mRecordList);
                                        mRecordListAdapt.notifyDataSetChanged();
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:182)-->>刷新");
                                        mPtrFrame.setRefreshing(false);
                                        isLoad = false;
                                    }
                                    if (isMore) {
                                        isMore = false;
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:188)-->>开始加载更多：" + mRecordList.size());
                                        // Older records go at the end, keeping the oldest last so
                                        // the next load-more bound comes from the final element.
                                        mRecordList.addAll(lists);
                                        mRecordListAdapt.setRecordList(mRecordList);
                                        mRecordListAdapt.notifyDataSetChanged();

                                        mListView.loadComplete();
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:189)-->>加载更多" + mRecordList.size());
                                    }
                                    // Example: if the oldest shown record starts at 50000 and the
                                    // newest ends at 90000, the next load-more asks up to the time
                                    // for 49000. The next refresh starts at 91000, so neither
                                    // repeats an edge record.
                                    if (mRecordList != null && mRecordList.size() > 0) {
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:213)-->>时间戳：" + mRecordList.get(mRecordList.size() - 1).getEndTime());
                                        // 加载更多从最早一条之前开始，刷新从最新一条之后开始
                                        RecordListFragment.this.startTime = TimeHelper.getDateEN(mRecordList.get(mRecordList.size() - 1).getStartTime() - 1000);
                                        RecordListFragment.this.endTime = TimeHelper.getDateEN(mRecordList.get(0).getEndTime() + 1000);
                                        textView.setVisibility(View.GONE);
                                        // Hands the whole current list to the CameraUtil instance
                                        // after every list reply that leaves records.
                                        cameraUtil.setRecordInfoList(mRecordList);
                                        Log.e("Tracer", "handleMessage(RecordListFragment.java:127)-->>共获取记录条数：" + mRecordList.size());
                                    } else {
                                        // A reply that leaves the list empty or absent shows the
                                        // empty notice over the list.
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // On failure msg.obj carries the error code. Whichever
                                    // request started this query has its indicator stopped and
                                    // its flag cleared.
                                    Toast.makeText(context, "查询录像失败，错误码：" + msg.obj, Toast.LENGTH_SHORT).show();
                                    textView.setVisibility(View.VISIBLE);
                                    mPtrFrame.setRefreshing(false);
                                    if (isMore) {
                                        mListView.loadComplete();
                                    }
                                    isFirst = false;
                                    isLoad = false;
                                    isMore = false;
                                }
                            }
                        });
                    } else {
                        // Count was zero: each pending request just stops its own indicator. Only
                        // the first load also shows the empty-SD-card notice.
                        if (isLoad) {
                            mPtrFrame.setRefreshing(false);
                            isLoad = false;
                        }
                        if (isMore) {
                            mListView.loadComplete();
                            isMore = false;
                        }
                        if (isFirst) {
                            isFirst = false;
                            mPtrFrame.setRefreshing(false);
                            textView.setText("暂无SD卡视频！");
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The count query failed. Only the first load shows the failure text; a
                    // refresh or load-more just ends quietly.
                    if (isFirst) {
                        isFirst = false;
                        mPtrFrame.setRefreshing(false);
                        textView.setText("查询录像失败！");
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (isLoad) {
                        mPtrFrame.setRefreshing(false);
                        isLoad = false;
                    }
                    if (isMore) {
                        mListView.loadComplete();
                        isMore = false;
                    }
                    Log.e("Tracer", "handleMessage(RecordListFragment.java:65)-->>没有获取到记录");
                }
                // Runs after both branches, so a new refresh can start while the list query is
                // still pending.
                isLoading = false;
            }
        });
    }


    /**
     * Row cache kept in each row view's tag. getView fills mBgImage, mRecordTime, mPosition and
     * mInfo.
     */
    static class ViewHolder {
        int mPosition;
        RecordInfo mInfo;
        TextView mRecordTime;
        ImageView mBgImage;
        FrameLayout mDownload;
        TextView mDownload_icon;
        RelativeLayout mBgVideo;
        View mDownload_bg;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, CameraRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        // For type 2 the params bundle goes in nested under "params" beside TYPE. Type 3 sends
        // only TYPE, and any other type sends neither.
        switch (mType) {
            case 2:
                intent.putExtra("TYPE", 2);
                intent.putExtra("params", bundle);
                break;
            case 3:
                intent.putExtra("TYPE", 3);
                break;
            default:
                break;
        }
        // Every type sends the record ID and the title string resource ID, which is an int, not
        // the text.
        intent.putExtra("ID", mRecordList.get(position).getId());
        intent.putExtra("MEDIA_TITLE", R.string.record_play_name);
        context.startActivity(intent);
    }

    /**
     * Binds each record row to its start time and, for type 2, to a background image loaded from a
     * cache.
     */
    private class RecrodListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<RecordInfo> recordList;

        public RecrodListAdapter(Context context, List<RecordInfo> recordList) {
            this.mInflater = LayoutInflater.from(context);
            this.recordList = recordList;
        }

        /**
         * Replaces only the reference. The caller must call notifyDataSetChanged afterwards, as
         * loadRecrodList does.
         */
        public void setRecordList(List<RecordInfo> recordList) {
            this.recordList = recordList;
        }

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public RecordInfo getItem(int i) {
            return recordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row ID, so IDs shift when refresh inserts records
            // in front.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row view is inflated and its views are looked up once. A recycled one reuses
            // the holder kept in its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.fragment_record_list_item, null);
                holder = new ViewHolder();
                holder.mBgImage = (ImageView) view.findViewById(R.id.record_bg_image);
                holder.mRecordTime = (TextView) view.findViewById(R.id.record_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rebinding updates the holder on every call, so an image request still in flight can
            // check which record the row shows now.
            holder.mPosition = i;
            holder.mInfo = getItem(i);
            switch (mType) {
                case 2:
                    // Resets to the default first, so a recycled row never keeps the previous
                    // record's image while the new one loads.
                    holder.mBgImage.setBackgroundResource(R.mipmap.default_bg);
                    if (null != holder.mInfo.getBackgroudImgUrl() && holder.mInfo.getBackgroudImgUrl().length() > 0) {
                        final ViewHolder finalHolder = holder;
                        ImageHelper.loadCacheImage(holder.mInfo.getBackgroudImgUrl(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // The reply's what must equal the hash of the URL this row shows
                                // now. If the row was reused for record B while A's image loaded,
                                // A's hash differs and the image is dropped.
                                if (finalHolder.mInfo.getBackgroudImgUrl() != null && finalHolder.mInfo.getBackgroudImgUrl().hashCode() == msg.what && msg.obj != null) {
                                    finalHolder.mBgImage.setBackgroundDrawable((Drawable) msg.obj);
                                }
                            }
                        });
                    }
                    break;
            }
            // Shows the record's start time, using the same formatting as the query bounds.
            holder.mRecordTime.setText(TimeHelper.getDateEN(holder.mInfo.getStartTime()));
            return view;
        }
    }
}
