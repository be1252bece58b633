/*
 * Lists the .mp4 recordings in a per-camera folder under the storage root and opens one in
 * CameraRecordActivity when a row is tapped. The folder name comes from the camera params passed
 * as fragment arguments, with hyphens stripped. getVideosPath scans that folder and stores the
 * result in dirPaths, which is reversed and handed to VideoAdapter. The fragment and the adapter
 * share that single list, so a click position maps straight back to a path. update() rescans the
 * folder and refreshes the list and the empty-state notice once the view exists.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.control.devices.camera_device.CameraUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShowViedoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private VideoAdapter videoAdapter;
    private CameraUtil.CameraParams params;
    /**
     * Stays empty when no arguments or no params were supplied, so the scan then targets the
     * storage root itself.
     */
    private String cameraName = "";
    private boolean isFirst;

    /**
     * Replaced rather than mutated by getVideosPath; after onViewCreated or update, the adapter
     * holds the same list object.
     */
    private List<String> dirPaths = new ArrayList<>();
    private TextView textView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isFirst = true;
        if (bundle != null) {
            params = bundle.getParcelable("params");
            if (params != null) {
                cameraName = params.getName();
            }
            // Hyphens are removed so the name matches the folder name on disk; for example, params
            // named "cam-01" give the folder "cam01".
            cameraName = cameraName.replace("-", "");
        }

        // The log call has a side effect: getVideosPath() fills dirPaths here, before any view
        // exists.
        Log.e("Alder", "onCreate(ShowViedoFragment.java:35)-->>" + getVideosPath().toString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("Alder", "onHiddenChanged(ShowViedoFragment.java:78)-->>可见：" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("Alder", "setUserVisibleHint(ShowViedoFragment.java:84)-->>setUserVisibleHint：" + isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        dirPaths = getVideosPath();
        // Reverses in place the order in which listFiles returned the entries; no sorting by name
        // or date is done.
        Collections.reverse(dirPaths);//逆序显示
        // Exactly one of the list or the empty notice is visible, and the same rule is reapplied
        // in update().
        if (dirPaths.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

        } else {
            mListView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same list object as dirPaths, which is what lets onItemClick
        // index the field by the adapter position.
        videoAdapter = new VideoAdapter(dirPaths, getActivity());
        mListView.setAdapter(videoAdapter);
        mListView.setOnItemClickListener(this);
        isFirst = false;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.show_image);
        textView = (TextView) view.findViewById(R.id.notice);
        textView.setText("暂无本地视频！");
        // Places the empty-record image above the notice text, with no drawables on the other
        // sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.empty_record), null, null);
    }

    /**
     * Builds the root plus the camera folder plus a trailing separator, e.g.
     * "/storage/emulated/0/" + "cam01" + "/" gives "/storage/emulated/0/cam01/".
     */
    private String getVideoPath() {
        String rootFilePath = getRootFilePath();
        return rootFilePath + cameraName + File.separator;
    }

    // Root directory: external storage when mounted, otherwise the data directory
    private String getRootFilePath() {
        if (hasSDCard()) {
            return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return android.os.Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    // Check for the memory card
    private boolean hasSDCard() {
        // Only the MEDIA_MOUNTED state counts; read-only or any other state falls back to the data
        // directory.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the dirPaths field itself. When the directory does not exist, a fresh empty list is
     * returned.
     */
    private List<String> getVideosPath() {
        String path = getVideoPath();
        Log.e("Alder", "getViedos(ShowViedoFragment.java:70)-->>视频路径：" + path);
        // exists() is also true for a plain file; listFiles then returns null, and
        // getImagePathFromSD returns an empty list.
        if (directoryExists(path)) {
            dirPaths = getImagePathFromSD(path);
        } else {
            dirPaths = new ArrayList<>();
        }
        return dirPaths;
    }

    //Judge the file is exists
    private boolean directoryExists(String path) {
        boolean bool = false;
        if (path == null) {
            return bool;
        } else {
            File file = new File(path);
            bool = file.exists();
        }
        return bool;
    }


    // Collects the .mp4 files in the given directory
    private List<String> getImagePathFromSD(String path) {
        List<String> imagePathList = new ArrayList<String>();
        File fileAll = new File(path);
        File[] files = fileAll.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // yields an empty list instead of a crash.
        if (files == null) {
            return imagePathList;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (checkIsMP4File(file.getPath()))
                imagePathList.add(file.getPath());
        }
        return imagePathList;
    }

    //Check the. MP4 file
    @SuppressLint("DefaultLocale")
    private boolean checkIsMP4File(String fName) {
        boolean isVideo = false;
        // Takes the text after the last dot and lower-cases it, so "a.MP4" matches; with no dot,
        // lastIndexOf gives -1 and the whole path is compared.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (end.equals("mp4"))
            isVideo = true;
        return isVideo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position is valid for dirPaths only because the adapter displays that same list.
        bundle.putString("path", dirPaths.get(position));
        Intent intent = new Intent();
        intent.setClass(getActivity(), CameraRecordActivity.class);
        // The path is wrapped in a Bundle under "path", and that Bundle is sent as the "params"
        // extra, together with a "fragment" marker naming this screen.
        intent.putExtra("params", bundle);
        intent.putExtra("fragment", "ShowViedoFragment");
        getActivity().startActivity(intent);
    }


    /**
     * Returns the text between the last "/" and the last ".", e.g. "/a/cam01/clip.mp4" gives
     * "clip"; it returns null when either character is missing.
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    private String getTime(String date) {
        if (date == null) {
            return null;
        }
        // Expects a 14-digit name in yyyyMMddHHmmss form and reformats it as yyyy-MM-dd HH:mm:ss
        // for display.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // File names that are not timestamps are shown as they are
        if (d == null) {
            return date;
        }
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(d);
    }

    /**
     * Only reads positions from the list it holds; refreshing it needs setDirPaths followed by
     * notifyDataSetChanged, as update() does.
     */
    private class VideoAdapter extends BaseAdapter {
        private Context context;
        private List<String> dirPaths;
        private MyVideoThumbLoader mVideoThumbLoader;

        public VideoAdapter(List<String> dirPaths, Context context) {
            this.dirPaths = dirPaths;
            this.context = context;
            mVideoThumbLoader = new MyVideoThumbLoader();
        }

        public void setDirPaths(List<String> dirPaths) {
            this.dirPaths = dirPaths;
        }

        @Override
        public int getCount() {
            return dirPaths.size();
        }

        @Override
        public String getItem(int position) {
            return dirPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across rescans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so the layout is inflated and the
            // views are looked up only once per row view.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_record_list_item, null);
                holder = new ViewHolder();
                holder.mBgImage = (ImageView) convertView.findViewById(R.id.record_bg_image);
                holder.mRecordTime = (TextView) convertView.findViewById(R.id.record_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String s = dirPaths.get(position);
            // The image view is tagged with the path it is bound to at this moment, before the
            // thumbnail request is made.
            holder.mBgImage.setTag(s);
            mVideoThumbLoader.showThumbByAsynctack(s,
                    holder.mBgImage, getContext());
            String name = getFileName(s);
            String time = getTime(name);
            holder.mRecordTime.setText(time);
            return convertView;
        }

        private class ViewHolder {
            ImageView mBgImage;
            TextView mRecordTime;
        }
    }

    public void update() {
        // Rescans and reverses exactly as onViewCreated does, so both give the same ordering.
        dirPaths = getVideosPath();
        Collections.reverse(dirPaths);//逆序显示
        Log.e("Alder", "update(ShowViedoFragment.java:323)-->>" + videoAdapter);
        // Before onViewCreated the adapter is still null, so only dirPaths is refreshed; once the
        // adapter exists, mListView and textView are set too.
        if (videoAdapter != null) {
            videoAdapter.setDirPaths(dirPaths);
            videoAdapter.notifyDataSetChanged();
            mListView.setVisibility(dirPaths.size() > 0 ? View.VISIBLE : View.GONE);
            textView.setVisibility(dirPaths.size() > 0 ? View.GONE : View.VISIBLE);
        }

    }
}
