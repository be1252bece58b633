/*
 * Popup listing the gateways linked to the user whose name is stored under WorkConfig.USER_NAME.
 * initData asks DBManager for that user's gateway links, then looks up each linked gateway by
 * uuid. It runs before initWindow because the adapter reads gatewayEntityList. initWindow uses a
 * ListView from the control_popup layout as the 150 × 300 dp content, showing each gateway's label
 * and uuid.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.UserGateways;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.WorkConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectWindow extends PopupWindow {

    private Context context;

    private List<GatewayEntity> gatewayEntityList;
    private List<UserGateways> userGatewaysList;

    private DBManager dbManager;

    public SelectWindow(Context context,DBManager dbManager) {
        super(context);
        this.context = context;
        this.dbManager=dbManager;
        initData();
        initWindow();
    }


    private void initWindow() {

        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ViewGroup view_group=(ViewGroup) View.inflate(context,R.layout.control_popup,null);

        ListView drawer_listView = (ListView) view_group.findViewById(R.id.left_drawer_listView);
        // The list is detached from its inflated parent first, because a view that already has a
        // parent cannot be added to the popup.
        view_group.removeView(drawer_listView);
        setContentView(drawer_listView);

        // The size is given in density-independent units and converted to pixels, so the popup
        // keeps its physical size across screens.
        setWidth(dp2px(150));
        setHeight(dp2px(300));


        DrawerListAdapter adapter = new DrawerListAdapter();
        drawer_listView.setAdapter(adapter);
        drawer_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No selection is reported; tapping any row only closes the popup.
                dismiss();
            }
        });
    }


    private int dp2px(float dp){
        Resources resources= context.getResources();

        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 150 dp at density
        // 1.33125 is 199.69, plus 0.5 gives 200 px; at density 2.0 it is exactly 300.
        return (int) (dp*scale + 0.5f);
    }




    private void initData() {
        String userName=WorkConfig.getValuesString(context,WorkConfig.USER_NAME);
        userGatewaysList= dbManager.queryUserGateways(userName);
        gatewayEntityList=new ArrayList<>();

        // One queryGateway call per link, so gatewayEntityList lines up index for index with
        // userGatewaysList.
        for(int i=0;i<userGatewaysList.size();i++){
            GatewayEntity gatewayEntity=dbManager.queryGateway(userGatewaysList.get(i).getGateways_gateway_uuid());
            gatewayEntityList.add(gatewayEntity);
        }


    }


    private class DrawerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gatewayEntityList.size();
        }

        @Override
        public Object getItem(int i) {
            return gatewayEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view==null){
                viewHolder=new ViewHolder();
                view=View.inflate(context,R.layout.control_drawer_listview_item,null);
                viewHolder.drawer_layout_gw_label=(TextView) view.findViewById(R.id.drawer_layout_gw_label);
                viewHolder.drawer_layout_gw_id=(TextView) view.findViewById(R.id.drawer_layout_gw_id);
                view.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) view.getTag();
            }

            viewHolder.drawer_layout_gw_label.setText(gatewayEntityList.get(i).getLabel());
            viewHolder.drawer_layout_gw_id.setText(gatewayEntityList.get(i).getGateway_uuid());

            return view;
        }

        public DrawerListAdapter() {
        }
    }

    private class ViewHolder{
        TextView drawer_layout_gw_label;
        TextView drawer_layout_gw_id;
    }


}
