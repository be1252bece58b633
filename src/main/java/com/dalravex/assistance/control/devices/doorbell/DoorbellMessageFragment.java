/*
 * Shows one doorbell's visitor ring records or alarm records in a list with pull-to-refresh and
 * load-more, and lets the user delete one record by long press or all records from the title
 * button. Every query and delete goes through the shared DoorbellHttp client, whose listener
 * callback passes the JSON reply to a Handler. The Handler turns ring or alarm lists into string
 * maps, then posts a second message that merges them into the shown list and works out the time
 * bounds for the next refresh or load-more query. The isFirst, isLoad, isMore and isLoading flags
 * carry request state across to the reply, and deleatItem tells a delete reply whether one row or
 * every row goes.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment;
import com.dalravex.assistance.commom.util.DateUtils;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives doorbell replies through the ListenerDoorbell callbacks. It takes load-more events from
 * the list widget and title-button and row clicks from the views it registers itself on.
 */
public class DoorbellMessageFragment extends BaseRefreshFragment implements DoorbellHttp.ListenerDoorbell, LoadMoreListView.OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Handler message codes. The first carries a raw JSON reply and the second carries the parsed
     * row list to merge into the view.
     */
    private static final int HANDLER_WAHT_MSGRESP = 0;
    private static final int GET_LIST = 1;
    private DoorbellHttp doorbellHttp;
    /**
     * The rows backing the adapter. After the first list arrives this is the same List object the
     * adapter holds, so adding to one or removing from the other changes both.
     */
    private List<HashMap<String, String>> dateList;
    private MessageAdapter adapter;
    /**
     * Either "alarm" or "visitor". It picks which query, delete call, row layout and empty notice
     * are used, and any other value makes those branches do nothing.
     */
    private String flag;
    private LoadMoreListView listViewMessageInfo;
    private String label;
    private String bid;
    private TextView textView;
    private String deviceName;
    private ProgressBarDialog deleatDialog;
    private boolean deleatPressed;
    /**
     * Each of these is set before its query is sent and cleared when the reply is merged. That way
     * the reply is prepended (isLoad), appended (isMore) or used to build the adapter (isFirst).
     */
    private boolean isLoad;
    private boolean isMore;
    private boolean isFirst;
    /**
     * These are query bounds taken from the newest and oldest ringtime in dateList, pushed outward
     * by 3000 each. Refresh sends endTime as its start bound, and load-more sends startTime as its
     * end bound.
     */
    private long endTime;
    private long startTime;
    /**
     * The index of the row picked by long press for a single delete, or -1 when the next delete
     * reply should clear every row.
     */
    private int deleatItem = -1;
    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    /**
     * Set by pullToRefresh and pullToLoad. It is cleared after a list is merged or on a timeout,
     * and while it is set a new pull-to-refresh is ignored.
     */
    private boolean isLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            label = bundle.getString("label", "信息");
            flag = bundle.getString("fragment");
            bid = bundle.getString("bid");
            deviceName = bundle.getString("deviceName","");
            if (deviceName.isEmpty()){
                ZytCore mZytCore = AppContext.getZytCore();
                DBManager dbManager = mZytCore.getmDBManager();
                DevicesEntity devicesEntity = (DevicesEntity) dbManager.getSingleDevicesEntity(bid);
                if (devicesEntity != null){
                    deviceName = devicesEntity.getLabel();
                }
            }
        }
        // The pool is only shut down in onStop. Nothing else here uses it.
        threadPoolProxy = ThreadPoolUtil.getDownloadPool();

    }

    @Override
    public void onStart() {
        super.onStart();
        this.doorbellHttp = DoorbellHttp.getInstance(getActivity());
        this.doorbellHttp.setListenerDoorbell(this);
        if ("alarm".equals(flag)) {

            doorbellHttp.equesGetAlarmMessageList(bid, 0, 0, 10);

        } else if ("visitor".equals(flag)) {
            doorbellHttp.equesGetRingRecordList(bid, 0, 0, 10);
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_doorbell_message, container, false);
        showBackBtn(true);
        deleatDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        deleatDialog.setProgressName("删除数据...");
        container.addView(view);
    }

    @Override
    public void refresh() {
        // A request is already in flight, so the pull spinner is stopped instead of sending a
        // second overlapping query. isLoading is cleared when the GET_LIST message is handled or
        // the request times out.
        if (isLoading) {
            mPtrFrame.setRefreshing(false);
        } else {
            isLoad = true;
            // Asks for 10 records with endTime as the start bound and 0 as the end. With a newest
            // ringtime of 1000000, this sends (1003000, 0, 10).
            pullToRefresh(flag, endTime, 0, 10);
        }

    }

    @Override
    public void loadMore() {
        isMore = true;
        pullToLoad(flag, 0, startTime, 10);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextV.setText(label);
        label_settingBtn.setText("删除");
        label_settingBtn.setOnClickListener(this);
        listViewMessageInfo = (LoadMoreListView) view.findViewById(R.id.lv_doorbell_message_info);
        listViewMessageInfo.setOnLoadListener(this);
        // Multiple choice lets rows be toggled while the adapter is in selection mode. onItemClick
        // keeps the adapter's own selected set in step with this.
        listViewMessageInfo.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listViewMessageInfo.setOnItemClickListener(this);
        listViewMessageInfo.setOnItemLongClickListener(this);
        textView = (TextView) view.findViewById(R.id.notice);
        tvAllChoose.setOnClickListener(this);
        tvDeleatChoose.setOnClickListener(this);


    }


    @Override
    public boolean onPressBack() {
        return false;
    }

    @Override
    public void onDisconnect(int i) {
        Log.e("Marlow", "onDisconnect(DoorbellMessageFragment.java:196)-->>" + i);
        if (i == 4003) {
            ToastUtil.showMessage(getActivity(), "网络连接异常，请检查网络");
        }
    }

    @Override
    public void onPingPong(int i) {
        Log.e("Marlow", "onPingPong(DoorbellMessageFragment.java:201)-->>" + i);
        if (i == 4002) {
            ToastUtil.showMessage(getActivity(), "请求超时，请检查网络");
            deleatDialog.dismiss();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The guard skips the reset when no query is pending, for example when a
                    // delete request timed out.
                    if (isLoading) {
                        isLoading = false;
                        if (isLoad) {
                            mPtrFrame.setRefreshing(false);
                            isLoad = false;
                        }
                        if (isMore) {
                            listViewMessageInfo.loadComplete();
                            isMore = false;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shuts the pool when the fragment stops. onStart does not create it again.
        threadPoolProxy.shutdown();
    }

    @Override
    public void onMeaasgeResponse(JSONObject json) {
        Log.e("Marlow", "onMeaasgeResponse(DoorbellMessageFragment.java:90)-->>" + json.toString());

        Message msg = new Message();
        msg.obj = json;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);

    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * fragment. Every view update and every change to the list flags after a reply happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                    JSONObject json = (JSONObject) msg.obj;
                    // The "method" field decides how the reply is read. The ringlist and almlist
                    // replies fall through to post a GET_LIST message, and the delete replies
                    // break early, so they do not touch the time bounds or the empty notice.
                    String method = json.optString("method");
                    List<HashMap<String, String>> ringsList = new ArrayList<>();
                    Log.e("Marlow", "handleMessage(DoorbellMessageFragment.java:105)-->>方法名：" + method);
                    // Each visitor ring becomes a map of fid, ringtime and bid. Entries that are
                    // not JSON objects are skipped.
                    if ("ringlist".equals(method)) {
                        JSONArray ringsArray = json.optJSONArray("rings");
                        for (int i = 0; i < ringsArray.length(); i++) {
                            HashMap<String, String> ring = new HashMap<>();
                            JSONObject ringObj = ringsArray.optJSONObject(i);
                            if (ringObj != null) {
                                String fid = ringObj.optString("fid");
                                String ringtime = ringObj.optString("ringtime");
                                String bid = ringObj.optString("bid");
                                ring.put("fid", fid);
                                ring.put("ringtime", ringtime);
                                ring.put("bid", bid);
                                ringsList.add(ring);
                            }
                        }
                    } else if ("almlist".equals(method)) {
                        JSONArray ringsArray = json.optJSONArray("alarms");
                        for (int i = 0; i < ringsArray.length(); i++) {
                            HashMap<String, String> ring = new HashMap<>();
                            JSONObject ringObj = ringsArray.optJSONObject(i);
                            if (ringObj != null) {
                                // fid and pvid come as arrays, and each loop keeps only the last
                                // element. From ["a","b"] the row gets "b", and an absent array
                                // leaves "".
                                JSONArray fidArray = ringObj.optJSONArray("fid");
                                JSONArray pvidArray = ringObj.optJSONArray("pvid");
                                String fid = "";
                                String pvid = "";
                                if (fidArray != null) {
                                    for (int j = 0; j < fidArray.length(); j++) {
                                        fid = (String) fidArray.opt(j);
                                    }
                                }
                                if (pvidArray != null) {
                                    for (int j = 0; j < pvidArray.length(); j++) {
                                        pvid = (String) pvidArray.opt(j);
                                    }
                                }
                                // The alarm time is stored under "ringtime", so the list merge,
                                // time bounds and row views can treat alarms and rings alike.
                                // Missing time, create and type become "0".
                                String time = ringObj.optString("time", "0");
                                String bid = ringObj.optString("bid");
                                String aid = ringObj.optString("aid");
                                String create = ringObj.optString("create", "0");
                                String type = ringObj.optString("type", "0");
                                ring.put("ringtime", time);
                                ring.put("bid", bid);
                                ring.put("create", create);
                                ring.put("pvid", pvid);
                                ring.put("fid", fid);
                                ring.put("aid", aid);
                                ring.put("type", type);
                                ringsList.add(ring);
                            }
                        }

                    } else if ("delalm".equals(method)) {
                        // Only code 4000 changes the list. A single delete removes the
                        // long-pressed index. Because the adapter's list is dateList, this removes
                        // the same row from dateList.
                        int code = json.optInt("code");
                        deleatDialog.dismiss();
                        if (code == 4000) {
                            // With deleatItem at -1, set by the title button path, every row is
                            // cleared. Otherwise the index is reset after use, so a later
                            // delete-all reply is not taken as a single delete.
                            if (deleatItem != -1) {
                                adapter.getRingList().remove(deleatItem);
                                deleatItem = -1;
                            } else {
                                adapter.getRingList().clear();
                            }
                            adapter.notifyDataSetChanged();

                        }
                        break;
                    } else if ("delring".equals(method)) {
                        deleatDialog.dismiss();
                        int code = json.optInt("code");
                        if (code == 4000) {
                            if (deleatItem != -1) {
                                adapter.getRingList().remove(deleatItem);
                                deleatItem = -1;
                            } else {
                                adapter.getRingList().clear();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // A second message is posted rather than merging straight away, so the merge
                    // runs as its own Handler step on the same thread.
                    Message message = mHandler.obtainMessage();
                    message.what = GET_LIST;
                    message.obj = ringsList;
                    mHandler.sendMessage(message);


                    break;
                case GET_LIST:
                    // Builds the adapter on the first list and merges later lists by the flag that
                    // started the query. A list that arrives when no flag is set and the adapter
                    // already exists only updates the time bounds and notice.
                    List<HashMap<String, String>> ringList = (List<HashMap<String, String>>) msg.obj;
                    if (isFirst) {
                        dateList = ringList;
                        adapter = new MessageAdapter(ringList, getActivity());
                        listViewMessageInfo.setAdapter(adapter);
                        isFirst = false;
                    }

                    if (isLoad){
                        // On the first reply dateList is this very list, so adding it to itself
                        // would repeat every row. The identity check skips that and only stops the
                        // refresh spinner.
                        if (dateList != ringList) {
                            dateList.addAll(0, ringList);
                        }
                        adapter.notifyDataSetChanged();
                        mPtrFrame.setRefreshing(false);
                        ToastUtil.showMessage(getActivity(), "刷新" + ringList.size() + "条数据");
                        isLoad = false;
                    }

                    if (isMore) {
                        // Older records go at the end, so the rows stay sorted newest first, in
                        // the order the bounds arithmetic below relies on.
                        dateList.addAll(ringList);
                        adapter.notifyDataSetChanged();
                        listViewMessageInfo.loadComplete();
                        ToastUtil.showMessage(getActivity(), "加载" + ringList.size() + "条数据");
                        isMore = false;
                    }

                    // Index 0 is taken as the newest row and the last index as the oldest. A
                    // ringtime that is not a number makes Long.valueOf throw here.
                    if (dateList.size() > 0) {
                        HashMap<String, String> startInfo = dateList.get(0);
                        HashMap<String, String> endInfo = dateList.get(dateList.size() - 1);
                        // With ringtimes of 1000000 at the top and 900000 at the bottom, endTime
                        // becomes 1003000 and startTime becomes 897000. These widened bounds feed
                        // refresh and loadMore.
                        endTime = Long.valueOf(startInfo.get("ringtime")) + 3000;
                        startTime = Long.valueOf(endInfo.get("ringtime")) - 3000;
                        textView.setVisibility(View.GONE);
                        label_settingBtn.setVisibility(View.VISIBLE);
                    } else {
                        if ("alarm".equals(flag)) {
                            textView.setText("没有报警记录！");
                        } else if ("visitor".equals(flag)) {
                            textView.setText("没有访客记录！");
                        }
                        label_settingBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    isLoading = false;
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_settingBtn:
                if (adapter.getRingList().size() > 0) {
                    deleatMessage(flag, null, 2);
                } else {
                    ToastUtil.showMessage(getActivity(), "数据为空");
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (deleatPressed) {
            if (adapter.isItemSelected(position)) {
                adapter.removeSelected(position);
            } else {
                adapter.addSelected(position);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The picture URL comes from the adapter's position map, which getView fills for each
            // row it draws.
            HashMap<Integer, String> url = adapter.getPathLists();
            HashMap<String, String> ring = adapter.getItem(position);
            String ringTime = ring.get("ringtime");
            String time = DateUtils.timedate(ringTime);
            String type = ring.get("type");
            String fid = ring.get("fid");
            String bid = ring.get("bid");
            Log.e("Marlow", "onItemClick(DoorbellMessageFragment.java:414)-->>报警方式：" + type + "报警时间：" + ringTime);
            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
            Bundle bundle = new Bundle();
            // Alarm rows of type "5" open in video mode with the ids needed to fetch the clip.
            // Visitor rows carry no type, so they always take the picture branch.
            if ("5".equals(type)) {
                intent.putExtra("ringtime", ringTime);
                intent.putExtra("time", time);
                intent.putExtra("fragment", "videoView");
                intent.putExtra("fid", fid);
                intent.putExtra("bid", bid);
            } else {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(url.get(position));
                bundle.putStringArrayList("list", pathList);
                intent.putExtras(bundle);
                intent.putExtra("currentPosition", 0);
                intent.putExtra("time", time);
                intent.putExtra("fragment", "photoView");

            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        HashMap<String, String> ring = adapter.getItem(position);
        deleatItem = position;
        deleatMessage(flag, ring, 0);
        return true;
    }

    /**
     * Same request as pullToLoad. Only the bounds the caller passes, and the flag it set, differ.
     */
    private void pullToRefresh(String flag, long startTime, long endTime, int count) {
        isLoading = true;
        if ("alarm".equals(flag)) {
            doorbellHttp.equesGetAlarmMessageList(bid, startTime, endTime, count);
        } else if ("visitor".equals(flag)) {
            doorbellHttp.equesGetRingRecordList(bid, startTime, endTime, count);
        }
    }

    private void pullToLoad(String flag, long startTime, long endTime, int count) {
        isLoading = true;
        if ("alarm".equals(flag)) {
            doorbellHttp.equesGetAlarmMessageList(bid, startTime, endTime, count);
        } else if ("visitor".equals(flag)) {
            doorbellHttp.equesGetRingRecordList(bid, startTime, endTime, count);
        }
    }

    /**
     * Asks for confirmation before deleting. delall is 2 for every record and 0 for the row in
     * ring. The progress dialog stays up until the delete reply or a timeout dismisses it.
     */
    private void deleatMessage(final String flag, final HashMap<String, String> ring, final int delall) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("删除记录");
        if (delall == 2) {
            builder.setMessage("确定要删除全部记录吗？");
        } else {
            builder.setMessage("确定要删除该项记录吗？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The id key depends on the kind: alarms are deleted by "aid" and rings by "fid".
                // A delete-all still sends a one-element array, holding null because ring is null.
                if ("alarm".equals(flag)) {
                    String aid = null;
                    if (ring != null) {
                        aid = ring.get("aid");
                    }
                    String[] aids = {aid};
                    doorbellHttp.equesDelAlarmMessage(bid, aids, delall);
                } else if ("visitor".equals(flag)) {
                    String fid = null;
                    if (ring != null) {
                        fid = ring.get("fid");
                    }
                    String[] fids = {fid};
                    doorbellHttp.equesDelRingRecord(bid, fids, delall);
                }
                dialogInterface.dismiss();
                deleatDialog.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling resets the index, so a later delete-all is not treated as a
                // single-row delete.
                deleatItem = -1;
                dialogInterface.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private class ViewHolder {
        private TextView typeTime;
        private TextView typetv;
        private TextView tvLabel;
        private TextView tvTime;
        private ImageView typeImage;
        private ImageView infoImage;
        private ImageView checkedImage;
    }

    /**
     * Binds one record map per row. It stores each drawn row's picture URL by position and keeps a
     * set of selected positions for selection mode.
     */
    private class MessageAdapter extends BaseAdapter {

        private List<HashMap<String, String>> ringList;
        private Context context;
        /**
         * The selected positions, stored as boxed Integers. removeSelected takes an Integer so
         * that List.remove removes the value and not an index.
         */
        private List<Integer> seleteds;
        private boolean checked;
        /**
         * This map is filled only as getView draws rows, so a position that has never been drawn
         * has no entry.
         */
        private HashMap<Integer, String> url = new HashMap<>();

        public MessageAdapter(List<HashMap<String, String>> ringListl, Context context) {
            this.ringList = ringListl;
            this.context = context;
            seleteds = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return ringList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return ringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_doorbell_message, null);
                viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.message_type_image);
                viewHolder.infoImage = (ImageView) convertView.findViewById(R.id.message_info_image);
                viewHolder.checkedImage = (ImageView) convertView.findViewById(R.id.checked_image);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.message_time);
                viewHolder.typetv = (TextView) convertView.findViewById(R.id.message_type_tv);
                viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.message_label);
                viewHolder.typeTime = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> ring = ringList.get(position);
            URL urlPath = null;
            try {
                urlPath = new URL("");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Visitor rows load the ring picture from fid and bid. Alarm rows load a thumbnail
            // from pvid and bid and show the extra time view only for type "5".
            if ("visitor".equals(flag)) {
                String ringTime = ring.get("ringtime");
                String time = DateUtils.timedate(ringTime);
                viewHolder.tvTime.setText(time);
                viewHolder.typetv.setText("有人按了门铃");
                URL url = doorbellHttp.equesGetRingPicture(ring.get("fid"), ring.get("bid"));
                urlPath = url;
                Glide.with(AppContext.getInstance()).load(url.toString()).centerCrop().into(viewHolder.infoImage);

            } else if ("alarm".equals(flag)) {
                String ringTime = ring.get("ringtime");
                viewHolder.typeImage.setImageResource(R.mipmap.alarm_item);
                viewHolder.typetv.setText("人体侦测报警");
                // Recycled rows may still show the time view from an earlier type-"5" row, so it
                // is hidden first and shown again only when needed.
                viewHolder.typeTime.setVisibility(View.GONE);
                String time = DateUtils.timedate(ringTime);
                String type = ring.get("type");
                if ("5".equals(type)) {
                    viewHolder.typeTime.setVisibility(View.VISIBLE);
                }
                viewHolder.tvTime.setText(time);
                URL url = doorbellHttp.equesGetThumbUrl(ring.get("pvid"), ring.get("bid"));
                urlPath = url;
                Glide.with(AppContext.getInstance()).load(url.toString()).centerCrop().into(viewHolder.infoImage);
            }
            // Records the URL used for this position, which onItemClick hands to the picture
            // viewer.
            url.put(position, urlPath.toString());
            viewHolder.tvLabel.setText(deviceName);
            // The checkbox image is shown only in selection mode. Its background then shows
            // whether this position is in the selected set.
            if (checked) {
                viewHolder.checkedImage.setVisibility(View.VISIBLE);
                updateBackground(position, viewHolder.checkedImage);
            } else {
                viewHolder.checkedImage.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public void setCanChecked(boolean b) {
            checked = b;
        }

        public HashMap<Integer, String> getPathLists() {
            return url;
        }

        /**
         * Does not check for duplicates. onItemClick checks isItemSelected first, so each position
         * is added at most once.
         */
        public void addSelected(int position) {
            seleteds.add(position);
        }

        public void removeSelected(Integer position) {
            if (seleteds.contains(position)) {
                seleteds.remove(position);
            }
        }

        public void removeselected() {
            seleteds.clear();
        }

        public boolean isItemSelected(int position) {
            return seleteds.contains(position);
        }

        /**
         * Sets the checked or unchecked image according to whether the position is in the selected
         * set.
         */
        public void updateBackground(int position, View view) {
            view.setBackgroundResource(
                    seleteds.contains(position) ? R.mipmap.single_checked : R.mipmap.single_unchecked);

        }

        public List<HashMap<String, String>> getRingList() {
            return ringList;
        }
    }
}
