/*
 * Runs the gateway basic-settings screen over the shared UDPUtil. On start it sends a type-2
 * query; the reply is matched by request id in onReceiveMessage, handed to the Handler, and fills
 * in gateway id, name, date and time. The date and time buttons open a picker dialog whose OK
 * listeners write formatted text back to the screen, while a one-second timer keeps advancing the
 * shown time. The next button sends a type-1 request carrying every value, and its reply moves on
 * to ServicesSettingFragment with the argument bundle. isTask and a 30-second timeout timer keep
 * the next button from sending while a request is outstanding.
 */
package com.dalravex.assistance.elian;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BaseSettingFragment extends BaseTitleFragment implements View.OnClickListener, UDPUtil.OnReceiveUDPListener {
    boolean isWifi = true;
    @BindView(R.id.nameEdit)
    EditText nameEditT;
    @BindView(R.id.dateTextV)
    TextView dateTextV;
    @BindView(R.id.timeTextV)
    TextView timeTextV;
    @BindView(R.id.gw_ip)
    TextView gw_ip;
    @BindView(R.id.gw_id)
    TextView gw_id;
    @BindViews({R.id.dateBtn, R.id.timeBtn, R.id.nextBtn})
    List<Button> list_btn;
    private Unbinder unbinder;
    /**
     * Id of the most recent request. Replies whose id attribute differs are ignored, so each new
     * send makes earlier replies stale.
     */
    private String uuid = "";
    /**
     * True from a send until its reply reaches the handler or the timeout fires.
     */
    private boolean isTask = false;
    private ProgressBarDialog waitingDialog;
    /**
     * gwid, rooid and phone are all sent back in the type-1 request. The defaults below remain
     * only if no info reply has filled them.
     */
    String gwid = "";
    String rooid = "0001-01-01-01";
    String phone = "9999";
    /**
     * Displayed time as HH:mm:ss. tim re-parses it every second, so it must keep that form.
     */
    String time;
    /**
     * Holds the same object returned by getArguments(), so the gwID written into it travels to the
     * next fragment.
     */
    private Bundle bundle;

    /**
     * Applied to each of the three bound buttons in onViewCreated so their clicks reach onClick.
     */
    private final ButterKnife.Action<View> ONCLICK_BTN = new ButterKnife.Action<View>() {
        @Override
        public void apply(@NonNull View view, int index) {
            view.setOnClickListener(BaseSettingFragment.this);
        }
    };

    /**
     * Timeout for one UDP request. The tick interval equals the 30000 ms total, so onTick does no
     * work and only onFinish matters.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(30000, 30000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing isTask lets the next button send again. uuid is left unchanged, so a reply
            // that arrives after the timeout still passes the id check and is processed.
            waitingDialog.cancel();
            countDownTimer.cancel();
            isTask = false;
            Toast.makeText(getActivity(), "访问超时", Toast.LENGTH_SHORT).show();
            Log.e("test", "访问超时");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        waitingDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        waitingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_base_setting, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("添加智能网关");
        // Shows the address that the UDPUtil singleton talks to.
        gw_ip.setText(UDPUtil.getInstance().getRemoteIP());
        ButterKnife.apply(list_btn, ONCLICK_BTN);
        // The listener is registered and receiving starts before onStart calls init, so the reply
        // to the first query has a receiver.
        UDPUtil.getInstance().setOnReceiveUDPListener(this);
        UDPUtil.getInstance().startReceiveData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen re-queries the gateway and replaces
        // uuid.
        init();
    }

    /**
     * Sends the info query without checking isTask. Its reply arrives as type 2 and becomes
     * handler message 1.
     */
    private void init() {
        isTask = true;
        countDownTimer.start();
        uuid = UUIDUtil.getUUID();
        String data = "<zyt id=\"" + uuid + "\" type=\"2\"></zyt>";
        UDPUtil.getInstance().sendData(data);
    }


    /**
     * Opens the picker dialog for the button named by tag ("dateBtn" or "timeBtn"). The dialog is
     * seeded from the text on screen or, when that text is empty, from the current clock. Picked
     * values are kept as strings in pickedFirst, pickedSecond and pickedThird and read back by the
     * OK listeners.
     */
    private void setDateAndTime(String tag) {
        String date = dateTextV.getText().toString();//基本信息界面获取日期
        String time = timeTextV.getText().toString();//基本信息界面获取时间
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        if (!date.isEmpty()) {//日期不为空
            // Date text is expected as year-month-day, and all three parts are needed. A part of
            // one character is skipped and keeps the earlier field value. A leading zero is
            // dropped by hand, so "07" gives month 6 (zero-based) and day 7, while "12" gives
            // month 11.
            String[] strs = date.split("-");
            if (strs.length > 2) {
                myyear = Integer.parseInt(strs[0]);
                if (strs[1].length() > 1) {
                    if (String.valueOf(strs[1].charAt(0)).equals("0")) {
                        mymonth = Integer.parseInt(String.valueOf(strs[1].charAt(1))) - 1;
                    } else {
                        mymonth = Integer.parseInt(String.valueOf(strs[1])) - 1;
                    }
                }
                if (strs[2].length() > 1) {
                    if (String.valueOf(strs[2].charAt(0)).equals("0")) {
                        myday = Integer.parseInt(String.valueOf(strs[2].charAt(1)));
                    } else {
                        myday = Integer.parseInt(String.valueOf(strs[2]));
                    }
                }

            }
        } else {
            myyear = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
            mymonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
            myday = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
        }

        if (!time.isEmpty()) {//时间不为空
            // Time text is HH:mm:ss, so split gives three parts and only hour and minute are used.
            // For example, "09:05:30" gives HH 9 and mm 5.
            String[] strs = time.split(":");
            if (strs.length > 1) {
                if (strs[0].length() > 1) {
                    if (String.valueOf(strs[0].charAt(0)).equals("0")) {
                        HH = Integer.parseInt(String.valueOf(strs[0].charAt(1)));
                    } else {
                        HH = Integer.parseInt(String.valueOf(strs[0]));
                    }
                }
                if (strs[1].length() > 1) {
                    if (String.valueOf(strs[1].charAt(0)).equals("0")) {
                        mm = Integer.parseInt(String.valueOf(strs[1].charAt(1)));
                    } else {
                        mm = Integer.parseInt(String.valueOf(strs[1]));
                    }
                }
            }
        } else {
            HH = mycalendar.get(Calendar.HOUR_OF_DAY);
            mm = mycalendar.get(Calendar.MINUTE);
        }


        final DalraVexDialog dialog = new DalraVexDialog(getActivity());

        dialog.show();
        dialog.setTitle("设置日期");
        dialog.setCancelable(false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_setting_base_info_date_choice, null);

        // For dates, np1, np2 and np3 act as year, month and day. For times, np1 is hidden and np2
        // and np3 act as hour and minute.
        np1 = (DalraVexNumberPicker) view.findViewById(R.id.np1);
        np2 = (DalraVexNumberPicker) view.findViewById(R.id.np2);
        np3 = (DalraVexNumberPicker) view.findViewById(R.id.np3);
        np1.setFormatter(forMatter);//双字符对齐
        np1.setOnScrollListener(onScrollListener);//滚动监听
        np2.setFormatter(forMatter);
        np2.setOnScrollListener(onScrollListener);
        np3.setFormatter(forMatter);
        np3.setOnScrollListener(onScrollListener);

        if (tag.equals("dateBtn")) {// 点击的是"日期"组建
            //设置为日期显示的形式
            np1.setVisibility(View.VISIBLE);
            np3.setVisibility(View.VISIBLE);
            np2.setVisibility(View.VISIBLE);

            // The year range is 1970 to 2299. The month is stored zero-based, so 1 is added for
            // the picker and for pickedSecond.
            np1.setMaxValue(2299);
            np1.setMinValue(1970);
            np1.setValue(myyear);//设置初始值
            pickedFirst = "" + myyear;
            np2.setMaxValue(12);
            np2.setMinValue(1);
            np2.setValue(mymonth + 1);
            pickedSecond = "" + (mymonth + 1);
            np3.setMaxValue(31);
            np3.setMinValue(1);
            np3.setValue(myday);
            pickedThird = "" + myday;

            dialog.setButton("确 定", onDateOKListener);
        } else if (tag.equals("timeBtn")) {// 点击的是"时间"组建
            // np1 is hidden but keeps any range it had; the time OK listener never reads it.
            np1.setVisibility(View.GONE);//第一列不可见
            np3.setVisibility(View.VISIBLE);//重新设置第三列并设值
            np2.setVisibility(View.VISIBLE);//重新设置第二列并设值
            np2.setMaxValue(23);
            np2.setMinValue(0);
            np2.setValue(HH);
            pickedSecond = "" + HH;
            np3.setMaxValue(59);
            np3.setMinValue(0);
            np3.setValue(mm);
            pickedThird = "" + mm;
            dialog.setButton("确 定", onTimeOKListener);
        }

        // 注册滚动更改事件
        if (tag.equals("dateBtn")) {
            // The day picker's upper bound follows the chosen year and month. It is set to 31 when
            // the dialog opens and only narrowed once the year or month changes.
            np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Applies the Gregorian leap rule to the new year. 2000 and 2024 are leap
                    // years, giving February 29 days, while 1900 is not and gets 28.
                    pickedFirst = "" + newVal;
                    // 判断是否为闰年负责修改day中最大数值
                    if (Integer.parseInt(pickedFirst) % 4 == 0 && Integer.parseInt(pickedFirst) % 100 != 0 || Integer.parseInt(pickedFirst) % 400 == 0) {
                        if (pickedSecond.equals("1") || pickedSecond.equals("3") || pickedSecond.equals("5") || pickedSecond.equals("7") || pickedSecond.equals("8") || pickedSecond.equals("10") || pickedSecond.equals("12")) {
                            np3.setMaxValue(31);
                            np3.setMinValue(1);
                        } else if (pickedSecond.equals("4") || pickedSecond.equals("6") || pickedSecond.equals("9") || pickedSecond.equals("11")) {
                            np3.setMaxValue(30);
                            np3.setMinValue(1);
                        } else {
                            np3.setMaxValue(29);
                            np3.setMinValue(1);
                        }
                    } else {
                        if (pickedSecond.equals("1") || pickedSecond.equals("3") || pickedSecond.equals("5") || pickedSecond.equals("7") || pickedSecond.equals("8") || pickedSecond.equals("10") || pickedSecond.equals("12")) {
                            np3.setMaxValue(31);
                            np3.setMinValue(1);
                        } else if (pickedSecond.equals("4") || pickedSecond.equals("6") || pickedSecond.equals("9") || pickedSecond.equals("11")) {
                            np3.setMaxValue(30);
                            np3.setMinValue(1);
                        } else {
                            np3.setMaxValue(28);
                            np3.setMinValue(1);
                        }
                    }
                }
            });
            np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedSecond = "" + newVal;
                    if (pickedSecond.equals("1") || pickedSecond.equals("3") || pickedSecond.equals("5") || pickedSecond.equals("7") || pickedSecond.equals("8") || pickedSecond.equals("10") || pickedSecond.equals("12")) {
                        np3.setMaxValue(31);
                        np3.setMinValue(1);
                    } else if (pickedSecond.equals("4") || pickedSecond.equals("6") || pickedSecond.equals("9") || pickedSecond.equals("11")) {
                        np3.setMaxValue(30);
                        np3.setMinValue(1);
                    } else {
                        // Choosing February re-checks pickedFirst, which holds the year from when
                        // the dialog opened or the year was last changed.
                        if (Integer.parseInt(pickedFirst) % 4 == 0 && Integer.parseInt(pickedFirst) % 100 != 0 || Integer.parseInt(pickedFirst) % 400 == 0) {
                            np3.setMaxValue(29);
                            np3.setMinValue(1);
                        } else {
                            np3.setMaxValue(28);
                            np3.setMinValue(1);
                        }
                    }
                }
            });
            np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedThird = "" + newVal;
                }
            });
        } else if (tag.equals("timeBtn")) {
            // The hour and minute pickers only record their values here; onTimeOKListener reads
            // these strings, not the pickers.
            np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedSecond = "" + newVal;
                }
            });
            np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickedThird = "" + newVal;
                    pickedThird = "" + np3.getValue();
                }
            });
            dialog.setButton("确 定", onTimeOKListener);
        }

        dialog.setView(view);

        dialog.setButton2("取 消", onCancelListener);
    }

    /**
     * 描述：‘确定’保存日期
     */
    DialogInterface.OnClickListener onDateOKListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the pickers directly, then pads month and day to two digits. Month 3 and day 7
            // become "03" and "07", joined after the year with dashes.
            pickedFirst = "" + np1.getValue();
            pickedSecond = "" + np2.getValue();
            pickedThird = "" + np3.getValue();
            String months;
            if (pickedSecond.length() == 1) {
                months = "0" + pickedSecond;
            } else {
                months = pickedSecond;
            }
            String days = pickedThird.length() == 1 ? "0" + pickedThird : pickedThird;
            dateTextV.setText(pickedFirst + "-" + months + "-" + days);
            dialog.dismiss();
        }
    };

    /**
     * 描述：‘确定’保存时间
     */
    DialogInterface.OnClickListener onTimeOKListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Seconds come from the current clock because the picker has none. With hour 9, minute
            // 5 and the clock at second 7, the text becomes "09:05:07".
            Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
            Date mydate = new Date();
            mCalendar.setTime(mydate);
            String ss;
            int s = mCalendar.get(Calendar.SECOND); //秒
            if (s < 10) {
                ss = "0" + s;
            } else {
                ss = "" + s;
            }
            String Hour;
            if (pickedSecond.length() == 1) {
                Hour = "0" + pickedSecond;
            } else {
                Hour = pickedSecond;
            }
            String minutes = pickedThird.length() == 1 ? "0" + pickedThird : pickedThird;
            String strdate = Hour + ":" + minutes + ":" + ss;
            timeTextV.setText(strdate);
            time = strdate;
            // Restarting tim makes the ticking clock continue from the newly set time.
            tim.cancel();
            tim.start();
            dialog.dismiss();
        }
    };
    /**
     * HH and mm hold the hour and minute used to seed the time picker.
     */
    private int HH;
    /**
     * Bound to the looper of the thread that constructs the fragment. onReceiveMessage posts here
     * so that view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            // Any reply with a matching id ends the request and stops the timeout. A type other
            // than 1 or 2 arrives with what 0 and changes nothing else.
            isTask = false;
            countDownTimer.cancel();
            if (msg.what == 1) {
                if (!TextUtils.isEmpty(result)) {
                    // On a successful info reply, its fields replace gwid, rooid, phone and time
                    // and fill the views, and the gateway id is stored in the bundle under "gwID".
                    // An empty alias or date leaves the current text.
                    if (SettingUtil.getSetResult(result)) {
                        HashMap<String, Object> getHashMap = SettingUtil.getGwInfo(result);
                        gwid = getHashMap.get("gwid").toString().trim();
                        bundle.putString("gwID", gwid);
                        LogUtil.e("msg.what == 1", gwid);
                        gw_id.setText(gwid);
                        String alias = getHashMap.get("alias").toString().trim();
                        if (alias != null && !TextUtils.isEmpty(alias)) {
                            nameEditT.setText(alias);
                        }
                        rooid = getHashMap.get("roomid").toString().trim();
                        phone = getHashMap.get("phone").toString().trim();
                        String date = getHashMap.get("date").toString().trim();
                        if (!TextUtils.isEmpty(date)) {
                            dateTextV.setText(date);
                        }
                        time = getHashMap.get("time").toString().trim();
                        timeTextV.setText(time);
                        // Starts the one-second clock from the received time.
                        tim.start();
                    }
                }
            }
            // This is the reply to the save request. The target container is chosen by the
            // bundle's "isLogin" flag.
            if (msg.what == 2) {
                int rid = R.id.fLayout_login;
                if (!bundle.getBoolean("isLogin")) {
                    rid = R.id.switch_gateway_layout;
                }
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), rid, ServicesSettingFragment.class.getName(), bundle);
            }
        }
    };


    //date
    private int myday;
    /**
     * myday, mymonth (zero-based) and myyear seed the date picker.
     */
    private int mymonth;
    private int myyear;

    /**
     * Each time it finishes, it advances the displayed time by one second and restarts itself. It
     * runs until it is cancelled in onPause or time becomes empty.
     */
    CountDownTimer tim = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            if (!TextUtils.isEmpty(time)) {
                // Only hour, minute and second are parsed, so "23:59:59" rolls over to "00:00:00".
                // If parsing fails, the timer is not restarted and the clock stops.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(time);
                } catch (ParseException e) {
                    return;
                }
                Date date2 = addOneSecond(date);
                SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm:ss");
                String str = sdfs.format(date2);
                timeTextV.setText(str);
                time = str;
                tim.start();
            }
        }
    };

    /**
     * Calendar carries the added second into minutes and hours, so 10:59:59 becomes 11:00:00.
     */
    public Date addOneSecond(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, 1);
        return calendar.getTime();
    }
    private int mm;

    /***
     * 滚动选择器对象，分别对应： 年月日，时分
     */
    private DalraVexNumberPicker np1;
    private DalraVexNumberPicker np2;
    private DalraVexNumberPicker np3;
    /***picker控件选中显示的字体格式设置*/
    NumberPicker.Formatter forMatter = new NumberPicker.Formatter() {
        // Pads single digits for display, so 5 shows as "05"; years are unaffected.
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }
    };
    NumberPicker.OnScrollListener onScrollListener = new NumberPicker.OnScrollListener() {
        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
        }
    };
    /***记录选中的数值*/
    private static String pickedFirst = "";
    /**
     * These picked values are static, so every instance of this fragment shares them. They hold
     * year, month and day, or hour and minute, as decimal strings.
     */
    private static String pickedSecond = "";
    private static String pickedThird = "";
    /**
     * Closes the dialog without touching the shown text.
     */
    DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.dateBtn) {
            setDateAndTime("dateBtn");
        }
        if (vId == R.id.timeBtn) {
            setDateAndTime("timeBtn");
        }
        // Sends the type-1 save request only when no request is outstanding; otherwise a toast
        // asks the user to wait.
        if (vId == R.id.nextBtn) {
            if (!isTask) {
                isTask = true;
                countDownTimer.start();
                uuid = UUIDUtil.getUUID();
                // 用户输入的名称需转义后再放入XML属性
                String data = "<zyt id=\"" + uuid + "\" type=\"1\" gwid=\"" + gwid + "\" alias=\"" + TextUtils.htmlEncode(nameEditT.getText().toString().trim()) + "\" roomid=\"" + rooid + "\" phone=\"" + phone + "\" date=\"" + dateTextV.getText().toString().trim() + "\" time=\"" + timeTextV.getText().toString().trim() + "\"></zyt>";

                // All other attribute values go into the XML as they stand. The reply returns as
                // type 1 and becomes handler message 2.
                UDPUtil.getInstance().sendData(data);
            } else {
                ToastUtil.showMessage(getActivity(), "正在访问中，请稍后");
            }
        }
    }

    @Override
    public void onReceiveMessage(String result) {
        // Replies are matched on their id attribute against uuid. Type 2 maps to message 1 and
        // type 1 to message 2.
        String newUUID = SettingUtil.getAttribute(result, "id");
        LogUtil.e("onReceiveMessage", result);
        if (uuid.equals(newUUID)) {
            String type = SettingUtil.getAttribute(result, "type");
            Message message = handler.obtainMessage();
            if (type.equals("2")) {
                message.what = 1;
            }
            if (type.equals("1")) {
                message.what = 2;
            }
            message.obj = result;
            handler.sendMessage(message);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // tim restarts only when a new time is received or picked; since onStart re-queries the
        // gateway, the reply restarts it.
        tim.cancel();//pause
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Stopping the timeout here keeps its onFinish from running after the view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        // Drops any pending reply so that handleMessage does not run after the views are unbound.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
