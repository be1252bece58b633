/*
 * Plays one doorbell alarm recording. It takes the alarm's fid, bid and ring time from the
 * fragment arguments. Once the video surface exists, it plays a cached mp4 from local storage if
 * there is one, and otherwise starts a background download. The download thread reports back
 * through mHandler, whose play message sets path and calls play. play attaches the MediaPlayer
 * listeners, and once the file is prepared it starts a thread that updates the seek bar and
 * elapsed-time label every 500 ms. mOpenPlay, isPlaying and currentPosition are shared between the
 * click handler, the player callbacks and that polling thread, and onDestroy ends the loop, drops
 * pending messages and releases the player.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.DateUtils;
import com.dalravex.assistance.commom.util.StringHandler;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.RecoderSeekBar;
import com.dalravex.assistance.control.devices.camera_device.record.ProgressDialog;
import com.dalravex.assistance.control.devices.doorbell.loader.FileHelper;
import com.dalravex.assistance.control.devices.doorbell.loader.HttpsURLConnectionHelp;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 报警文件下载以及播放
 */

public class AlarmFileDownLoadFragment extends MediaPlayFragment implements View.OnClickListener{
    /**
     * Filled by initData from the arguments "fid", "bid" and "ringtime", defaulting to "" when a
     * key is absent; alarmTime also names both the cache folder and the mp4 file.
     */
    private  String alarmFid;           //报警文件 id
    private  String buddyBid;           //Doorbell  id
    private  String alarmTime;          //报警文件时间
    private  LinearLayout mRecordMenu; //进度条工具栏
    private ImageView mRecordPlayPause; //播放暂停按钮
    private RecoderSeekBar mRecordSeekbar; //进度条
    private TextView mRecordEndTime;
    private ImageView mRecordScale;
    private TextView mRecorcPlayError; //点击返回的CBX
    private RelativeLayout rlBack;
    private  TextView mRecordStartTime;
    private SurfaceView sv;             //播放画面
    private Context mContext;
    private  TextView showRingTime;     //显示的时间
    private  DoorbellHttp doorbellHttp; //通过token获取到对应云视频的url
    private String alarmFilePath;       //报警文件存储路径
    private String rootFilePath;       //本地root存储路径
    private int progress;
    private String path;                //播放的视频的路径
    /**
     * Set to true by the error listener; from then on the completion listener keeps the replay tip
     * hidden.
     */
    private boolean isError;
    public static final int MESSAGE_WHAT_SUCCESS = 1000;//下载成功
    public static final int MESSAGE_WHAT_FAILED = 1001; //下载失败
    /**
     * DownLoadImage sends this with the saved file path in obj on success, or MESSAGE_WHAT_FAILED
     * with optional toast text in obj.
     */
    public final static  int  MESSAGE_WHAT_VIDEO_PLAY =1002;   //本地视频播放
    private MediaPlayer mediaPlayer;    //播放媒体器的抽象基类
    /**
     * Kept in seconds, the same unit as the seek bar, and multiplied by 1000 whenever it is passed
     * to the player.
     */
    private int currentPosition = 0;    //当前进度条进度
    /**
     * Both are volatile because the polling thread reads them while UI callbacks write them; the
     * loop runs only while isPlaying is true and progressThread still refers to that thread.
     */
    private volatile boolean isPlaying;
    private volatile Thread progressThread;
    /**
     * Drives the play/pause button: play_opening after prepare, play_open after resume, play_pause
     * after pause, play_close after completion.
     */
    private PlayStatus mOpenPlay = PlayStatus.play_close; //是否在播放状态

    /**
     * Appended to FileHelper's root path; each alarm file is then stored in a subfolder named
     * after its ring time.
     */
    public final static  String ALARMFILEDOWNLOAD_FILEIMAGE_PATH = "Doorbell/AlarmFile/fileImage/";  //下载路径

    private Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts; the download result callback also uses it.
        mContext = getActivity(); //获取activity 的引用
        doorbellHttp = DoorbellHttp.getInstance(mContext);
         // Without arguments, initData is skipped and the alarm fields stay null.
         mBundle = getArguments();
          if(mBundle != null)
        {
            //初始化Bundle 中传递的数据
            initData();
        }

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        super.addView(inflater, container);
        super.addView(inflater, container);
        // The layout is inflated into the container given by the parent class, and initView must
        // have run before onActivityCreated touches mRecordSeekbar.
        ViewGroup mView = (ViewGroup) inflater.inflate(R.layout.fragment_viideo_view, container, false);
        initView(mView);
        showBackBtn(true);
        container.addView(mView);
      }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // surfaceCreated calls reset on this player, so it has to exist before the surface is
        // ready.
        mediaPlayer = new MediaPlayer();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("Stone","onActivityCreated(AlarmFileDownLoadFragment.java:97)-->>建立"  );
        //设置进度条
        setSeekBarListener();
        //设置进度条不可更改
        setCanSeekChanged(false);
    }

    //设置拖动条监听器，手指滑动监听
    private void setSeekBarListener() {
        mRecordSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            //监听seek移动后位置
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar counts whole seconds, because its max is duration/1000, so seekTo
                // needs milliseconds: progress 75 gives seekTo(75000) and the label "00:01:15".
                currentPosition = seekBar.getProgress();  //手指拖动移动参数
                Log.e("Stone","onStopTrackingTouch(AlarmFileDownLoadFragment.java:115)-->>当前播放位置："+currentPosition+"开始时间："+getTime(seekBar.getProgress()) );

                mediaPlayer.seekTo(currentPosition*1000);
                mRecordStartTime.setText(getTime(seekBar.getProgress()));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //设置进度条的拖动状态
    public void setCanSeekChanged(boolean canSeekChanged) {
        // Set to false before playback starts and again on completion; play sets it to true.
        mRecordSeekbar.setCanTouchAble(canSeekChanged);
    }

    //添加点击事件
    private void initView(ViewGroup mView) {
         titleTextV.setText("报警记录");  //设置标题栏
        mSurfaceParentView = (ViewGroup) mView.findViewById(R.id.record_window);         //播放视频的SurfaceParent
        mProgressDialog = (ProgressDialog) mView.findViewById(R.id.record_play_load);   //播放加载的Gif
        mReplayTip = (TextView) mView.findViewById(R.id.record_play_pressed);           //重播按键
        mRecordMenu = (LinearLayout) mView.findViewById(R.id.record_menu);             //进度条工具的menu
        mRecordPlayPause = (ImageView) mView.findViewById(R.id.record_play_pause);      //播放暂停按钮
        mRecordStartTime = (TextView) mView.findViewById(R.id.record_startTime);        //已经播放的时间
        mRecordSeekbar = (RecoderSeekBar) mView.findViewById(R.id.record_seekbar);      //播放进度显示控件RecoderSeekBar，继承自seekbar
        mRecordEndTime = (TextView) mView.findViewById(R.id.record_endTime);            //视频播放的总时间
        mRecordScale = (ImageView) mView.findViewById(R.id.record_scale);               //尺寸的变换
        mRecorcPlayError = (TextView) mView.findViewById(R.id.record_play_error);       //播放的CBX
        rlBack = (RelativeLayout) mView.findViewById(R.id.back);                        //左侧标题栏
        sv =  (SurfaceView)mView.findViewById(R.id.record_window_content);              //视频播放控件
        showRingTime = (TextView) mView.findViewById(R.id.time);
        Log.e("Stone","initView(AlarmFileDownLoadFragment.java:179)-->>"+sv.toString()  );

        mReplayTip.setOnClickListener(this);            //播放开关
        rlBack.setOnClickListener(this);                //左侧标题栏返回事件
        mRecordPlayPause.setOnClickListener(this);      //暂停和播放
        mRecordScale.setOnClickListener(this);          //尺寸的变换
        mRecorcPlayError.setOnClickListener(this);      //播放的CBX

        //添加监听生命周期的回调函数
        sv.getHolder().addCallback(callback);

        // The raw ring time from the arguments is converted by DateUtils.timedate for display.
        String  time = DateUtils.timedate(alarmTime);             //时间的转换
        showRingTime.setText("时间："+time);
    }


    //视频播放画面SurfaceView的设置
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Saved in seconds, like the seek bar value, before the player is stopped.
                currentPosition = mediaPlayer.getCurrentPosition()/1000; //记录暂停位置
                mediaPlayer.stop();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

            //建立surface 之后执行的语句
            Log.e("Stone","surfaceCreated(AlarmFileDownLoadFragment.java:301)-->>surface建立"  );
            // The cache path is the root, then the fixed subfolder, then alarmTime, a separator,
            // alarmTime again and ".mp4".
            rootFilePath = FileHelper.getRootFilePath(); //获取文件路径
            String alarmFilePathRoot =rootFilePath+ALARMFILEDOWNLOAD_FILEIMAGE_PATH;                  //获取本地的路径
            //保存文件的路径
            alarmFilePath = StringHandler.append(alarmFilePathRoot, alarmTime, File.separator, alarmTime, ".mp4");
            path = alarmFilePath;
            // Puts the player back in the idle state so that the setDataSource call in play is
            // accepted, including when the surface is created again after a stop.
            mediaPlayer.reset();
            if (FileHelper.fileIsExist(alarmFilePath)) //判断文件是否存在
            {

                play(0); //文件存在直接播放
                Log.e("Stone","surfaceCreated(AlarmFileDownLoadFragment.java:310)-->>文件存在"  );

            } else {

                //不存在的话进行下载
                mProgressDialog.setStart("努力加载中");
                // The download URL comes from doorbellHttp for this fid and bid; the progress
                // dialog stays on until mHandler handles either the play or the failed message.
                String tokenUrl = doorbellHttp.equesGetAlarmfileUrl(alarmFid, buddyBid).toString();
                 new DownLoadImage(tokenUrl,alarmFilePath) .start();        //开启线程下载报警文件

            }
        }
        public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        }
    };

    @Override
    protected void resetViews(Configuration newConfig) {
        super.resetViews(newConfig);
        super.resetViews(newConfig);

        // The tag records the current orientation, and onClick reads it to decide which way the
        // scale button turns the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecordScale.setTag("LANDSCAPE");
            mRecordScale.setImageResource(R.mipmap.record_btn_smallscreen);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRecordScale.setTag("PORTRAIT");
            mRecordScale.setImageResource(R.mipmap.record_btn_fullscreen);

        }
    }
    private enum PlayStatus {
        /**
         * play_opening and play_open both pause on click; play_close makes the button replay from
         * the start.
         */
        play_close, play_open, play_opening, play_pause
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                 back();
                break;
            case R.id.record_play_error:
                back();
                break;
            case R.id.record_play_pause:
                //暂停或继续
                switch (mOpenPlay) {
                    case play_open:
                        pause();
                        break;
                    case play_pause:
                        resume();
                        break;
                    case play_opening:
                        pause();
                        break;
                    case play_close:
                        replay();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.record_play_pressed:
                //重新进行播放
                replay();
                break;
            case R.id.record_scale:
                // A "LANDSCAPE" tag switches to portrait; any other tag, including none, requests
                // landscape.
                if ("LANDSCAPE".equals(mRecordScale.getTag())) {
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Only the player and the button change here; the polling thread keeps running and keeps
     * showing the paused position.
     */
    public void pause() { //播放暂停
        mediaPlayer.pause();
        mOpenPlay = PlayStatus.play_pause;
        mRecordPlayPause.setImageResource(R.mipmap.record_btn_play);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void resume() { //播放继续
        mediaPlayer.start();
        mOpenPlay = PlayStatus.play_open;
        mRecordPlayPause.setImageResource(R.mipmap.record_btn_pause);
    }
    //数据的播放
    private void play(final int msec) {

        File file = new File(path);  //查看文件是否存在
        if (!file.exists()) {
            Toast.makeText(mContext, "视频文件路径错误", 0).show();
            return;
        }
        try {

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);   //设置播放方式
            mediaPlayer.setDataSource(file.getAbsolutePath());  //设置数据源
            mediaPlayer.setDisplay(sv.getHolder());             //设置显示视频的SurfaceHolder
            Log.e("Stone","play(MediaPlayRecordFragment.java:332)-->>开始装载"  );
            mProgressDialog.setStop();  //停止Gif

            mediaPlayer.prepareAsync(); //异步的方式装载流媒体文件
            //当装载流媒体完毕时调用下面的方法
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();   //立即播放视频
                    // msec is applied only after start, inside onPrepared.
                    mediaPlayer.seekTo(msec); //设置开始播放的位置
                    // Duration is in milliseconds, so dividing by 1000 keeps the bar and labels in
                    // seconds: 95400 ms gives max 95 and "00:01:35".
                    mRecordSeekbar.setMax(mediaPlayer.getDuration() / 1000);  // 获取进度条长度
                    mRecordEndTime.setText(getTime(mediaPlayer.getDuration() / 1000)); // 设置游标总时间
                    mReplayTip.setVisibility(View.GONE);
                    mRecorcPlayError.setVisibility(View.GONE);
                    mOpenPlay = PlayStatus.play_opening;    //标记为播放中状态
                    mRecordPlayPause.setImageResource(R.mipmap.record_btn_pause);//设置播放和暂停的key

                    //开启线程
                    new Thread() {
                        public void run() {
                            try {
                                isPlaying = true;
                                progressThread = this;
                                //视频播放更新进度条
                                while (isPlaying && progressThread == this) {
                                    int current = mediaPlayer.getCurrentPosition() / 1000;
                                    mRecordSeekbar.setProgress(current);

                                    // The text label is updated by posting to the UI thread,
                                    // because this loop runs on a background thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecordStartTime.setText(getTime(current));
                                        }
                                    });

                                    sleep(500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }.start();
                }

            });

            //用于返回装载播放完毕的消息
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Resets position, labels and state to zero and play_close, so the next press on
                // the button replays from the start.
                public void onCompletion(MediaPlayer arg0) {
                    setCanSeekChanged(false);
                    isPlaying = false;
                    Log.e("Stone","onCompletion(MediaPlayRecordFragment.java:351)-->>播放完毕"  );
                    mOpenPlay = PlayStatus.play_close;
                    currentPosition = 0;
                    mRecordPlayPause.setImageResource(R.mipmap.record_btn_play);
                    mRecordStartTime.setText(getTime(currentPosition));
                    mRecordSeekbar.setProgress(currentPosition);
                    if (isError) {
                        mReplayTip.setVisibility(View.GONE);
                    } else {
                        mReplayTip.setVisibility(View.VISIBLE);
                    }

                }
            });

            //播放错误展示错误信息
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("Stone","onError(MediaPlayRecordFragment.java:359)-->>错误播放" );
                    mProgressDialog.setStop();
                    mReplayTip.setVisibility(View.GONE);

                    mRecorcPlayError.setText("播放失败，点击返回");
                    mRecorcPlayError.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    isError = true;
                    // Returning false makes MediaPlayer call the completion listener next; isError
                    // then keeps the replay tip hidden there.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Stone","play(MediaPlayRecordFragment.java:404)-->>异常"+e.toString() );
        }
        // Reached after the listener setup, or after an exception from it has been logged.
        setCanSeekChanged(true);

    }

    //再次播放
    protected void replay() {
        mReplayTip.setVisibility(View.GONE);
        // reset clears the old data source, and isPlaying = false ends the previous polling thread
        // before play starts a new one after prepare.
        mediaPlayer.reset();
        isPlaying = false;
        play(0);
    }

    //获取到视频文件的总时间长度，无需显示到UI界面
    private long getTime(String url) {
        long time = -1;
        File file = new File(url); //查看文件是否存在
        if (!file.exists()) {
            Toast.makeText(mContext, "视频文件路径错误", 0).show();
            return time;
        } else {
            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
                time = mediaPlayer.getDuration();
                mediaPlayer.reset();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Left-pads to two characters with zeros: "7" becomes "0" + "7" = "07", "12" is unchanged, and
     * null or blank gives "00".
     */
    private String appendStrs(String str) {
        String backString = "00";

        if (str == null || str.trim().isEmpty()) {
            return backString;
        } else {
            return (str.length() == backString.length()) ? str : backString.substring(0, backString.length() - str.length()) + str;
        }
    }
    //播放时间显示
    private String getTime(int src) {
        String backStr = "00:00:00";

        try {
            int hours = src % 86400 / 3600;
            int minutes = src % 3600 / 60;
            int seconds = src % 60;

            backStr = appendStrs(hours + "") + ":" + appendStrs(minutes + "") + ":" + appendStrs(seconds + "");
        } catch (Exception e) {
        }

        return backStr;
    }


    /**
     * 开启线程下载报警文件
     */
    class DownLoadImage extends  Thread {
        private String downLoadUrl;
        private String downLoadpath;

        public DownLoadImage(String downLoadUrl,String downLoadpath) { //构造方法，里面传入要访问的网络URL地址和保存路径
            this.downLoadUrl = downLoadUrl;
            this.downLoadpath = downLoadpath;
        }


        public void run() {
            try {

                HttpsURLConnection  conn = HttpsURLConnectionHelp.getHttpsConnection(downLoadUrl);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                // Only a 200 response writes the file; a write that fails sends a bare
                // MESSAGE_WHAT_FAILED, which the handler shows as "加载失败".
                if (code == 200) {
                    InputStream  is = conn.getInputStream();
                    boolean bo = FileHelper.writeFile(downLoadpath,is);

                    if(bo)
                    {
                        Log.e("Stone","run(AlarmFileDownLoadFragment.java:532)-->>下载成功"  );
                        Message message = new Message();
                        message.what = MESSAGE_WHAT_VIDEO_PLAY;
                        message.obj = downLoadpath;
                        mHandler.sendMessage(message);

                    }
                    else
                    {
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
                    }
                }
                else {

                    // Any pending failure message is dropped first so that only the one built
                    // below is delivered.
                    mHandler.removeMessages(MESSAGE_WHAT_FAILED);
                    InputStream stream = conn.getErrorStream();//获取错误的流数据
                    String  result = Inputstr2Str_byteArr(stream,"utf-8");
                    stream.close();
                    conn.disconnect();
                    // The error body is parsed as JSON. Any exception, including a body that is
                    // not JSON, ends in the catch block and sends a bare failure.
                    JSONObject jo1 = new JSONObject(result);
                    int code1 = jo1.optInt("code");
                    //封装message信息
                    Message message = new Message();
                    message.what = MESSAGE_WHAT_FAILED;
                    // The server code picks the toast text: 4403 means deleted, 4607 means an
                    // expired token, and any other code falls back to the network error text.
                    if (code1 == 4403) {//云视频已被删除
                        message.obj = getString(R.string.file_has_been_deleted_by_other_users);
                    }
                    else if (code1 == 4607) {//令牌过期或错误
                        message.obj = getString(R.string.loading_failed_expired_token);
                    } else  {
                        message.obj = getString(R.string.loading_failed_network_error);
                    }
                    mHandler.sendMessage(message);

                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
            }

        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * fragment; handleMessage then calls play and changes views on that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_WHAT_FAILED: //下载失败
                    // A null obj means the sender gave no reason, so the generic text is shown.
                    String message = (String)msg.obj;
                    if(message != null){
                        ToastUtil.showMessage(mContext, message);
                    }else{
                        ToastUtil.showMessage(mContext, "加载失败");
                    }
                    mProgressDialog.setStop();
                    Log.e("Stone","handleMessage(AlarmFileDownLoadFragment.java:598)-->>下载失败"  );
                    break;
                case MESSAGE_WHAT_VIDEO_PLAY:
                    String mp4PlayPath = (String)msg.obj;
                    // path is replaced before play, because play reads the field and not the
                    // message.
                    path = mp4PlayPath ;
                    play(0);
                    Log.e("Stone","handleMessage(AlarmFileDownLoadFragment.java:604)-->>Mp4路径："+mp4PlayPath  );
                    break;


            }

        }
    };
    //获取到数据内容
    private String Inputstr2Str_byteArr(InputStream in,String encode){ /// in是网络请求获取到的流，encode是编码的格式
        // Reads to the end of the stream in 1024-byte chunks, decoding each chunk with encode. It
        // falls back to utf-8 when encode is null or empty and returns "" on an IOException.
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[1024];
        int len = 0;
        try {
            if(encode == null ||encode .equals("")){ //编码格式为utf-8
                encode = "utf-8";
            }
            while ((len=in.read(b))!=-1) {
                sb.append(new String(b,0,len,encode));  //组成字符串，utf-8
            }
            return sb.toString();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return "";
    }
     //获取到参数
    private  void  initData(){
        alarmFid = mBundle.getString("fid","");
        buddyBid = mBundle.getString("bid","");
        alarmTime = mBundle.getString("ringtime","");

        Log.e("Stone","initData(AlarmFileDownLoadFragment.java:503)-->>alarmFid:"+alarmFid+",buddyBid:"+buddyBid+",alarmTime"+alarmTime  );

    }

    @Override
    public boolean onPressBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that the handler does not call play after the player
        // below is released; isPlaying = false ends the polling loop.
        mHandler.removeMessages(MESSAGE_WHAT_SUCCESS);
        mHandler.removeMessages(MESSAGE_WHAT_FAILED);
        mHandler.removeMessages(MESSAGE_WHAT_VIDEO_PLAY);
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }


}
