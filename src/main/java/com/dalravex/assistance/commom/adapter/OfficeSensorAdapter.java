/*
 * Pages through sensor readings, one page per device and a single page when the device list is
 * null or empty. Each page inflates the home_sensor layout, gives its three icon views the shared
 * icon typeface and, when sensorData holds a result of 1, writes the PM2.5, temperature and
 * humidity values from its extdata map with their units.
 */
package com.dalravex.assistance.commom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.httpbaen.HomeSensorDataEntity;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.List;

public class OfficeSensorAdapter extends PagerAdapter {
    private Context context;
    private HomeSensorDataEntity sensorData;
    private List<DevicesEntity> list_device;
    /**
     * Holds the page most recently built by instantiateItem.
     */
    private ViewGroup viewGroup;

    public OfficeSensorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (list_device == null || list_device.size() == 0){
            // At least one page is reported so the pager still shows the sensor layout when there
            // are no devices.
            return 1;
        }
        return list_device.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same instance.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        View view  = (View) object ;
        // 0 equals POSITION_UNCHANGED, so a data change never makes the pager rebuild pages it
        // already holds.
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        viewGroup = (ViewGroup) View.inflate(context, R.layout.home_sensor, null);
        viewGroup.setTag(Integer.valueOf(position));
        container.addView(viewGroup);
        TextView fa_home_pm = (TextView) viewGroup.findViewById(R.id.fa_home_pm);
        TextView fa_home_tem = (TextView) viewGroup.findViewById(R.id.fa_home_tem);
        TextView fa_home_humidity = (TextView) viewGroup.findViewById(R.id.fa_home_humidity);
        fa_home_pm.setTypeface(TypefaceUtil.getFontTypeface());
        fa_home_tem.setTypeface(TypefaceUtil.getFontTypeface());
        fa_home_humidity.setTypeface(TypefaceUtil.getFontTypeface());

        final TextView label_home_pm = (TextView) viewGroup.findViewById(R.id.label_home_pm);
        final TextView label_home_tem = (TextView) viewGroup.findViewById(R.id.label_home_tem);
        TextView label_home_humidity = (TextView)  viewGroup.findViewById(R.id.label_home_humidity);
        // Otherwise the labels keep the text set in the layout.
        if (sensorData != null && sensorData.getResult() == 1) {
            LogUtil.e("sensorData", "=pm2.5=" + sensorData.getExtdata().get("HA_ATTRID_PM25") + "ug/m3" +
                    "tem=" + sensorData.getExtdata().get("HA_ATTRID_CUR_TEMP") + "℃" +
                    "humidity=" + sensorData.getExtdata().get("HA_ATTRID_HUMIDITY") + "%RH");
            label_home_pm.setText(sensorData.getExtdata().get("HA_ATTRID_PM25") + "ug/m3");
            label_home_tem.setText(sensorData.getExtdata().get("HA_ATTRID_CUR_TEMP") + "℃");
            label_home_humidity.setText(sensorData.getExtdata().get("HA_ATTRID_HUMIDITY") + "%RH");
        }
        return viewGroup;
    }
}
