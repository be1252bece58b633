/*
 * Lists image files as rows, each showing a thumbnail, a device name and a time parsed from the
 * file name, and lets the user view or delete them. Paths and labels arrive in the fragment
 * arguments. The row adapter and the fragment share one list object, so removals made after a
 * deletion show up once the adapter is notified. A tap opens a viewer activity for that single
 * image, a long press deletes one row, and the title-bar button deletes every listed file.
 * Deletion asks for confirmation, removes the files on a background thread, then updates the list
 * and closes the progress dialog on the UI thread.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowImageFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
    private ListView mListView;
    private ImageAdapter imageAdapter;
    private ArrayList<String> dirPaths;
    private String time;
    private TextView textView;
    private String label;
    private String deviceName;

    private ProgressBarDialog deleatDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When arguments are present, a missing path list becomes an empty list so later size
        // checks work; the label and device name fall back to defaults.
        if(bundle != null){
            label = bundle.getString("label", "查看详情");
            dirPaths = bundle.getStringArrayList("list");
            deviceName = bundle.getString("deviceName","");
            if (dirPaths == null){
                dirPaths = new ArrayList<>();
            }
        }
    }


    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_show_image, container, false);
        showBackBtn(true);
        // The base class's title-bar button is reused as the delete-all control. The progress
        // dialog is built here so the confirm handler can show it and delFile can dismiss it.
        label_settingBtn.setText("删除");
        label_settingBtn.setOnClickListener(this);
        deleatDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        deleatDialog.setProgressName("删除图片...");
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(label);
        mListView = (ListView) view.findViewById(R.id.show_image);
        mListView.setDivider(null);
        mListView.setOnItemLongClickListener(this);
        textView = (TextView) view.findViewById(R.id.notice);
        // With no paths, the list is hidden, a notice is shown and the delete button is made
        // invisible. The adapter and the item-click listener are attached only when there is
        // something to show.
        if (dirPaths.size() > 0){
            mListView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            imageAdapter = new ImageAdapter(dirPaths, getActivity());
            mListView.setAdapter(imageAdapter);
            mListView.setOnItemClickListener(this);
            label_settingBtn.setVisibility(View.VISIBLE);
        }else {
            mListView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            label_settingBtn.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public boolean onPressBack() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = imageAdapter.getItem(position);
        String imageName = getFileName(path);

        // The time must be stored in the field before startPhotoViewActivity runs, because that
        // method reads it into the intent.
        time = getTime(imageName);

        startPhotoViewActivity(position);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the pressed path is wrapped in a new list, so only that file is deleted. Its
        // position is passed so the row can be removed by index. Returning true consumes the long
        // press.
        String path = imageAdapter.getItem(i);
        List<String> dirPaths = new ArrayList<>();
        dirPaths.add(path);
        dealDeleat(dirPaths, i);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.label_settingBtn:
                if (dirPaths.size() > 0){
                    // The fragment's own list is passed with -1, so delFile works on the shared
                    // list and may clear it.
                    dealDeleat(dirPaths, -1);
                }else {
                    ToastUtil.showMessage(getActivity(), "数据为空");
                }

                break;
            default:
                break;
        }


    }

    private void startPhotoViewActivity(int position){
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // Only the tapped path is sent, so the viewer holds a single page and starts at index 0.
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(dirPaths.get(position));
        bundle.putStringArrayList("list", pathList);
        intent.putExtras(bundle);
        intent.putExtra("currentPosition", 0);
        intent.putExtra("time", time);
        intent.putExtra("fragment","photoView");
        startActivity(intent);
    }

    // item == -1 means all records are deleted, otherwise the record at that position
    private void dealDeleat(final List<String> dirPaths, final int item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            builder.setTitle("删除记录");
            if (item == -1){
                builder.setMessage("确定要删除所有记录吗？");
            }else{
                builder.setMessage("确定要删除该项记录吗？");
            }

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Files are deleted off the UI thread. The progress dialog is shown right
                    // after the thread starts. delFile posts its dismiss back to the UI thread, so
                    // the dismiss runs only after this handler returns and the dialog is already
                    // up.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            delFile(dirPaths, item);
                        }
                    }.start();

                    deleatDialog.show();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
    }


    private void delFile(final List<String> dirPaths, final int item) {
        final List<String> listItem = new ArrayList<>();
        // A path counts as removed when no file exists there after the attempt. Paths that were
        // already missing are collected too, while a directory is neither deleted nor collected.
        for (int i = 0; i < dirPaths.size(); i++){
            String path = dirPaths.get(i);
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }

            File file1 = new File(path);
            if (!file1.exists()){
                listItem.add(path);
            }
        }

        // The adapter holds the same list object as this fragment. Changing the list, refreshing
        // it and closing the dialog have to happen on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item != -1){
                    // The qualified name is needed because the parameter shadows the field. In
                    // single-item mode the entry is removed by its list position.
                    if (!listItem.isEmpty()){
                        ShowImageFragment.this.dirPaths.remove(item);
                    }
                }else {
                    // In delete-all mode the parameter is the field itself. When every path is
                    // gone the list is cleared; otherwise each gone path is removed by value, so
                    // three paths with two deleted leave one row.
                    if (ShowImageFragment.this.dirPaths.size() == listItem.size()){
                        dirPaths.clear();
                    }else {
                        for (int i = 0; i < listItem.size(); i++){
                            ShowImageFragment.this.dirPaths.remove(listItem.get(i));
                        }
                    }
                }
                imageAdapter.notifyDataSetChanged();
                deleatDialog.dismiss();
            }
        });

    }

    /**
     * The adapter keeps the reference it is given, which is the same list the fragment edits. Item
     * ids are simply positions.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> dirPaths;

        public ImageAdapter(ArrayList dirPaths, Context context) {
            this.dirPaths = dirPaths;
            this.context = context;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their child views are cached in a ViewHolder tag.
            // Recycled rows reuse those views and only have their contents reset below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_doorbell_message, null);
                viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.message_type_image);
                viewHolder.infoImage = (ImageView)convertView.findViewById(R.id.message_info_image);
                viewHolder.checkedImage = (ImageView)convertView.findViewById(R.id.checked_image);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.message_time);
                viewHolder.typetv = (TextView) convertView.findViewById(R.id.message_type_tv);
                viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.message_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imgPath = dirPaths.get(position);
            String imageName = getFileName(imgPath);
            String time = getTime(imageName);

            // SOURCE disk caching keeps the original image data, and centerCrop fills the
            // thumbnail view.
            Glide.with(getActivity())
                    .load(imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(viewHolder.infoImage);
            viewHolder.typeImage.setImageResource(R.mipmap.alarm_item);
            viewHolder.tvLabel.setText(deviceName);
            viewHolder.typetv.setText("抓拍记录");
            viewHolder.tvTime.setText(time);

            return convertView;
        }
    }

    private class ViewHolder {
        private ImageView typeImage;
        private ImageView infoImage;
        private ImageView checkedImage;
        private TextView tvTime;
        private TextView typetv;
        private TextView tvLabel;
    }

    /**
     * Returns the text between the last slash and the last dot, so "/a/b/img.jpg" gives "img". If
     * either character is absent it returns null.
     */
    private String getFileName(String pathandname){
        int start=pathandname.lastIndexOf("/");
        int end=pathandname.lastIndexOf(".");
        if(start!=-1 && end!=-1){
            return pathandname.substring(start+1,end);
        }else{
            return null;
        }
    }

    /**
     * Reads a name in yyyyMMddHHmmss form and reformats it as yyyy-MM-dd HH:mm:ss. A name that
     * fails to parse is returned unchanged.
     */
    private String getTime(String time) {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        DateFormat df1 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return df1.format(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog so it is not left showing after the fragment is destroyed.
        deleatDialog.dismiss();
    }
}
