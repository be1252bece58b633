/*
 * Shows five environment readings and refreshes them by polling. initData fetches sensor data for
 * the current gateway on a worker thread. The handler fills the text views from the reply, and a
 * message with what 2, sent ten seconds after each reply, calls initData again. The isTask flag
 * stops overlapping fetches. Once onDestroy clears it and drops pending messages, the loop ends.
 */
package com.dalravex.assistance.home.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.httpbaen.HomeSensorDataEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.HashMap;
import java.util.Iterator;

public class SensorFragment extends Fragment {

    private TextView temText;//环境温度
    private TextView humiText;//湿度
    private TextView lightText;//光照
    private TextView pmText;//pm2.5
    private TextView fumesText;//烟雾
    /**
     * Code for a reply message. The poll tick uses 2, so the two codes must differ.
     */
    private static int GET_SENSOR_DATA=0x01;
    /**
     * Placeholder shown until a reading arrives, with the unit added where the field has one, e.g.
     * "-- lx".
     */
    String initValue="--";

    /**
     * Delay between polls in milliseconds: 10 * 1000 = 10 seconds.
     */
    private int time=10*1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);

        temText = (TextView) view.findViewById(R.id.temText);
        fumesText = (TextView) view.findViewById(R.id.fumesText);
        lightText = (TextView) view.findViewById(R.id.lightText);
        pmText = (TextView) view.findViewById(R.id.pmText);
        humiText = (TextView) view.findViewById(R.id.humiText);

        setData(temText,initValue);
        setData(fumesText,initValue);
        setData(lightText,initValue+" lx");
        setData(pmText,initValue+" ug/m³");
        setData(humiText,initValue+" %");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void setData(TextView view,String value){
        view.setText(value);
    }

    private void initData(){
        // Skips the call while a fetch is in flight, so a start during a pending request does not
        // add a second thread.
        if(!isTask) {
            isTask = true;
            new Thread(new Runnable() {
            @Override
                public void run() {
                HomeSensorDataEntity homeSensorDataEntity = LoginHttp.getInstance().getSensorData(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID(),"", AppContext.getZytInfo().getUserToken());
                    // Nothing is posted once the fragment is being removed or onDestroy has
                    // cleared isTask, which breaks the polling chain.
                    if (!isRemoving() && isTask) {
                        Message message = mHandler.obtainMessage();
                        message.what = GET_SENSOR_DATA;
                        message.obj = homeSensorDataEntity;
                        mHandler.sendMessage(message);
                        mHandler.sendEmptyMessageDelayed(2,time);
                    }
                }
            }).start();
        }
    }

    /**
     * The handler clears this on each reply so the next tick may fetch again.
     */
    private boolean isTask=false;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==GET_SENSOR_DATA){
                isTask =false;
                HomeSensorDataEntity homeSensorDataEntity = (HomeSensorDataEntity)msg.obj;
                // Only a result of 1 updates the views. Any other result, or a null reply, keeps
                // the previous text.
                if(homeSensorDataEntity!=null&&homeSensorDataEntity.getResult()==1){
                    HashMap<String,Object> map =homeSensorDataEntity.getExtdata();
                    Iterator<String> rIt = map.keySet().iterator();
                    while (rIt.hasNext()){
                        String rKey=rIt.next();
                        // Each value is cast to String, so a non-String value would throw. Keys
                        // not listed below are only logged.
                        String rVal=(String)map.get(rKey);
                        Log.e("test","rKey---"+rKey+"--rVal--"+rVal);
                        switch (rKey){
                            case "HA_ATTRID_CUR_TEMP":
                                setData(temText,rVal);
                                break;
                            case "HA_ATTRID_CUR_LIGHT":
                                setData(lightText,rVal+" lx");
                                break;
                            case "HA_ATTRID_HUMIDITY":
                                setData(humiText,rVal+" %");
                                break;
                            case "HA_ATTRID_PM25":
                                setData(pmText,rVal+" ug/m³");
                                break;
                            case "HA_ATTRID_AIR_QUALITY":
                                setData(fumesText,rVal);
                                break;
                        }
                    }
                }
            }
            if(msg.what==2){
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removing every pending message stops both a queued reply and the next poll tick.
        mHandler.removeCallbacksAndMessages(null);
        isTask=false;
        super.onDestroy();
    }
}
