/*
 * Shows a home-screen card with at most three recent entries of one subType, fetched on a
 * background thread and drawn on the main thread through a Handler. onCreate reads title, icon,
 * subType and default_img from the arguments. Both onViewCreated and the observer callback
 * updateUI call update(), which posts the server result as GET_HOME_DATA. The handler filters the
 * rows with resetDatas and hides the whole card when the list is empty for either of two titles;
 * otherwise it sets an InfoAdapter and stretches the ListView to fit its rows. Tapping the "more"
 * row opens MoreInfoActivity with the same subType and image, and tapping an entry opens
 * HomeDataActivity with that entry.
 */
package com.dalravex.assistance.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance_core.httpbaen.OfficeHomeDataEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * As a HomeFragmentOfficeManager.Observer, a parent can trigger a reload through updateUI and pass
 * in the refresh layout whose spinner the handler stops once the data arrives.
 */
public class InfoModelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,HomeFragmentOfficeManager.Observer{

    private LoginHttp loginHttp;

    @BindView(R.id.lv_info_model)
    ListView lv_info_model;

    @BindView(R.id.tv_model_bar)
    TextView tv_model_bar;

    @BindView(R.id.ll_more_info)
    LinearLayout ll_more_info;

    /**
     * Message code shared by update(), which sends it, and the handler, which switches on it.
     */
    private final int GET_HOME_DATA = 0;

    private String title;
    /**
     * Root of the inflated layout, kept so the handler can hide or show the whole card rather than
     * just the list.
     */
    private ViewGroup viewGroup;
    private int subType = 0;
    private String icon;
    /**
     * Drawable resource id used as Glide's error image and forwarded to MoreInfoActivity;
     * Bundle.getInt yields 0 when the argument is absent.
     */
    private int default_img = 0;

    private Unbinder unbinder;

    /**
     * Stays null until updateUI supplies it, which is why the handler checks it before stopping
     * the spinner.
     */
    private SwipeRefreshLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHttp = LoginHttp.getInstance();

        // The fragment must be created with an arguments bundle; with none, bundle is null and the
        // next line throws.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        icon = bundle.getString("icon");
        subType = bundle.getInt("subType");
        default_img = bundle.getInt("default_img");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_alarm_info, container, false);
        // Fills the three @BindView fields through InfoModelFragment_ViewBinding; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, viewGroup);
        TextView fa_home_reserve = (TextView) viewGroup.findViewById(R.id.fa_home_reserve);
        TextView more_info = (TextView) viewGroup.findViewById(R.id.more_info);
        // The icon argument is set as text and drawn in the typeface from fontUtil; the "more"
        // label uses the same typeface.
        fa_home_reserve.setText(icon);
        fa_home_reserve.setTypeface(fontUtil.getmTypeface());
        more_info.setTypeface(fontUtil.getmTypeface());
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_more_info.setOnClickListener(this);
        lv_info_model.setOnItemClickListener(this);
        tv_model_bar.setText(title);

        // First load, run only after the views are bound and the title is set, so the handler has
        // a list to fill.
        update();
    }

    private void update(){
        // The network call must stay off the main thread; each call starts its own thread, and
        // overlapping calls each post a result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String username = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName();
                // Uses type 0 with an empty query time, the same first-page form MoreInfoFragment
                // uses, and passes 3 where MoreInfoFragment passes 10.
                OfficeHomeDataEntity homeDataEntity = loginHttp.getHomeData(username, 0, "", 3, subType,AppContext.getZytInfo().getUserToken());
                Message message = handler.obtainMessage();
                message.what = GET_HOME_DATA;
                message.obj = homeDataEntity;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // Only ll_more_info is registered with this listener, so this is the only case needed.
            case R.id.ll_more_info:
                Intent intent1 = new Intent(getActivity(),MoreInfoActivity.class);
                intent1.putExtra("subType",subType);
                intent1.putExtra("default_img",default_img);
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(),HomeDataActivity.class);
        // getItem returns the row from InfoAdapter's list; putExtra compiles only because Data is
        // Parcelable or Serializable.
        OfficeHomeDataEntity.ExtData.Data data = (OfficeHomeDataEntity.ExtData.Data) adapterView.getAdapter().getItem(i);
        intent.putExtra("data",data);
        getActivity().startActivity(intent);
    }


    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

                case GET_HOME_DATA:

                    // The spinner is stopped before the result is checked, so a failed or null
                    // response still ends the refresh animation.
                    if (mPtrFrame != null && mPtrFrame.isRefreshing()){
                        mPtrFrame.setRefreshing(false);
                    }
                    OfficeHomeDataEntity homeDataEntity = (OfficeHomeDataEntity) msg.obj;
                    // lv_info_model is null once onDestroyView has unbound the views.
                    if (homeDataEntity != null && homeDataEntity.getResult() == 1 && lv_info_model != null){
                        List<OfficeHomeDataEntity.ExtData.Data> datas = resetDatas(homeDataEntity.getExtdata().getResults());
                        // An empty list hides the card for these two titles only; any other title
                        // keeps the card visible with an empty list.
                        if (datas.size() == 0 && "安防信息".equals(title)){
                            viewGroup.setVisibility(View.GONE);
                        }else if (datas.size() == 0 && "预约信息".equals(title)){
                            viewGroup.setVisibility(View.GONE);
                        }else {
                            viewGroup.setVisibility(View.VISIBLE);
                            lv_info_model.setAdapter(new InfoAdapter(datas));
                            // The list is given a fixed height equal to its rows, so it shows
                            // every row (at most three) without scrolling itself.
                            setListViewHeightBasedOnChildren(lv_info_model);
                        }
                    }

                    break;
            }
        }
    };

    /**
     *  判断listview的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set yet, the current height is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView inflates a fresh row each time; measure(0, 0) uses
            // MeasureSpec UNSPECIFIED for both width and height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: three rows of 120 px with a 2 px divider give 360 + 2 ×
        // 2 = 364 px.
        params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 刷新界面
     *
     * @param mPtrFrame
     */
    @Override
    public void updateUI(SwipeRefreshLayout mPtrFrame) {
        // Stored so the handler can stop this layout's spinner when the reload finishes.
        this.mPtrFrame = mPtrFrame;
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields, which is why the handler checks lv_info_model; a second
        // unbind throws IllegalStateException.
        unbinder.unbind();
    }


    /**
     * Shows the filtered list but caps the row count at three.
     */
    class InfoAdapter extends BaseAdapter {

        private List<OfficeHomeDataEntity.ExtData.Data> datas;

        public InfoAdapter(List<OfficeHomeDataEntity.ExtData.Data> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // Five entries give 3 rows and two entries give 2, so getView and getItem only see
            // positions below three.
            return (datas.size() < 3) ? datas.size() : 3;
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
            // Glide ties the request to this fragment's lifecycle, shows default_img when the load
            // fails, and disk-caches the downloaded source.
            Glide.with(InfoModelFragment.this)
                    .load(imgUrl)
                    .error(default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.home_model_img);

            // getProjectName must not be null; when it is non-empty it is appended in parentheses,
            // as in "Door (B1)".
            if (!data.getProjectName().isEmpty()){
                viewHolder.home_push_title.setText(data.getTitle()+"("+data.getProjectName()+")");
            }else {
                viewHolder.home_push_title.setText(data.getTitle());
            }
            // For a create_date in the form yyyy-MM-dd HH:mm:ss this keeps only HH:mm:ss; a string
            // shorter than 19 characters throws StringIndexOutOfBoundsException.
            viewHolder.home_push_date.setText(data.getCreate_date().substring(11,19));
            viewHolder.home_push_data.setText(data.getEq_desc());
            return convertView;
        }
    }

    //重新设置值
    private List<OfficeHomeDataEntity.ExtData.Data> resetDatas(List<OfficeHomeDataEntity.ExtData.Data> list_data) {

        //如果当前是预约信息,就将结束时间已过的过滤掉
        if (title.equals("预约信息")){
            // The list is filtered in place; for the reservation title, entries whose end_date
            // lies before the current time are removed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sysTime = new Date(System.currentTimeMillis());

            Iterator<OfficeHomeDataEntity.ExtData.Data> iterator = list_data.iterator();
            while (iterator.hasNext()) {
                try {
                    String orderTime = iterator.next().getEnd_date();
                    // A ParseException is caught, so an entry whose end_date cannot be parsed is
                    // kept and the loop moves on.
                    Date time = format.parse(orderTime);
                    long interval = sysTime.getTime() -time.getTime();
                    // A positive difference means the end time has passed; an end time equal to
                    // now is kept.
                    if (interval > 0){
                        iterator.remove();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else {
            //其他则只取当天的数据
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date sysTime = new Date(System.currentTimeMillis());
            // Today's date in the device's default time zone, compared with the first 10
            // characters of each create_date.
            String sysDate = format.format(sysTime);
            Iterator<OfficeHomeDataEntity.ExtData.Data> iterator = list_data.iterator();
            while (iterator.hasNext()) {
                String cur = iterator.next().getCreate_date().substring(0,10);
                if(!sysDate.equals(cur)){
                    iterator.remove();
                }
            }
        }
        // The same list object passed in is returned, now holding only the entries that were kept.
        return list_data;
    }

    /**
     * Holds the four row views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView home_model_img;
        TextView home_push_title;
        TextView home_push_date;
        TextView home_push_data;
    }
}
