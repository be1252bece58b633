/*
 * Shows the scenes of the current gateway, read from the database in onCreate, as one grid of
 * icons and labels per scene group, with a heading above every grid but the first. classify and
 * initData build per-group lists keyed by group name, and initLayout turns them into views in the
 * order stored in groups. Tapping a cell sends a scene-activate command with that scene's uuid
 * through a SceneControlManager that is registered in onCreate and removed in onDestroy. A long
 * press offers to save the scene as a shortcut row, unless a row with the same scene and gateway
 * uuid already exists.
 */
package com.dalravex.assistance.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.adapter.GridViewAdapter;
import com.dalravex.assistance.commom.baseactivity.MainActivity;
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenesFragment extends BaseRefreshFragment {

    private MainActivity mainActivity;
    private DBManager mDBManager;
    private List<ScenesEntity> datas;
    /**
     * Group names in the order they first appear in datas; this fixes the order of the grids and
     * is the key order used for every map.
     */
    private List<String> groups;
    /**
     * Equals groups.size() once classify has run.
     */
    private int countGroup = 0;

    /**
     * Keyed by group name; for each group the icon, label and uuid lists are index-aligned with
     * that group's list in map, so a grid position names the same scene in all four.
     */
    private Map<String, List<String>> iconMap;
    private Map<String, List<String>> labelMap;
    private Map<String, List<String>> scenes_uuidMap;
    private Map<String, List<ScenesEntity>> map;

    private SceneControlManager sceneControlManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();

        // The activity is passed because SceneControlManager casts its context to Activity to show
        // results.
        sceneControlManager = new SceneControlManager(getActivity());
        sceneControlManager.registerListener();

        fontUtil = FontUtil.getInstance(getActivity());

        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();

        // Only scenes for the current gateway id are loaded.
        datas = mDBManager.getSenceList(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID());

        // Must run before addView, since initLayout reads groups, countGroup and the maps built
        // here.
        initData();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout line_scenes = (LinearLayout) inflater.inflate(R.layout.fragment_scenes, null, false);
        container.addView(line_scenes);
        initLayout(line_scenes);
    }

    @Override
    public void refresh() {
        // Only ends the pull-to-refresh spinner; the scene data is not reloaded.
        mPtrFrame.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("情景");
    }

    private void initLayout(ViewGroup viewGroup) {
        // With no scenes, countGroup is 0 and no view is added.
        if (countGroup > 0) {
            for (int i = 0; i < countGroup; i++) {
                String group = groups.get(i);
                List<String> icons = iconMap.get(groups.get(i));
                List<String> labels = labelMap.get(groups.get(i));
                List<String> scenes_uuids = scenes_uuidMap.get(groups.get(i));

                // With groups [A, B, C] this adds grid A, label B, grid B, label C, grid C; the
                // first group gets no heading.
                if (i != 0) {
                    loadLabel(viewGroup, group);
                }

                loadGridView(viewGroup, icons, labels, scenes_uuids, map.get(groups.get(i)));
            }
        }
    }

    private void loadGridView(ViewGroup viewGroup, List<String> icons, List<String> labels, List<String> scenes_uuids, List<ScenesEntity> scenesEntityList) {
        ViewGroup view_group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_content, null, false);
        GridView gridView_scenes = (GridView) view_group.findViewById(R.id.gridView_content);
        // The layout is inflated only as a template: the grid is detached from its parent because
        // a view with a parent cannot be added to another ViewGroup.
        view_group.removeView(gridView_scenes);
        // The label count bounds which grid positions the click listener accepts.
        int size = labels.size();
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), icons, labels);
        gridView_scenes.setAdapter(adapter);
        gridView_scenes.setOnItemClickListener(new ScenesOnItemClickListener(scenes_uuids, size));
        gridView_scenes.setOnItemLongClickListener(new ScenesOnItemLongClickListener(scenesEntityList));
        viewGroup.addView(gridView_scenes);
    }

    private void loadLabel(ViewGroup viewGroup, String group) {
        ViewGroup view_group = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.fragment_content, null, false);
        TextView label = (TextView) view_group.findViewById(R.id.label_content);
        // Detached for the same reason as the grid: a view that already has a parent cannot be
        // added elsewhere.
        view_group.removeView(label);
        label.setText(group);
        viewGroup.addView(label);
    }

    private void initData() {
        // classify also rebuilds groups and sets countGroup, which the loop below depends on.
        map = classify(datas);

        iconMap = new HashMap<>();
        labelMap = new HashMap<>();
        scenes_uuidMap = new HashMap<>();

        for (int i = 0; i < groups.size(); i++) {

            List<String> icons = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<String> uuids = new ArrayList<>();

            for (int j = 0; j < map.get(groups.get(i)).size(); j++) {
                ScenesEntity scenesEntity = map.get(groups.get(i)).get(j);

                String icon = scenesEntity.getIcon();
                String label = scenesEntity.getLabel();
                String scenes_uuid = scenesEntity.getScenes_uuid();

                // The stored icon name is turned by fontUtil into the text that the grid shows as
                // the icon.
                icons.add(fontUtil.getIcon(icon));

                labels.add(label);

                uuids.add(scenes_uuid);
            }

            iconMap.put(groups.get(i), icons);
            labelMap.put(groups.get(i), labels);
            scenes_uuidMap.put(groups.get(i), uuids);
        }
    }

    /**
     * Buckets entities by getScenes_group. A new list is put under a group when that group is not
     * yet in the map, or when the entity is already in that group's list by equals; otherwise the
     * entity is appended.
     */
    private Map<String, List<ScenesEntity>> classify(List<ScenesEntity> datas) {
        Map<String, List<ScenesEntity>> map = new HashMap<>();
        ScenesEntity t = null;
        List<ScenesEntity> nt = null;
        groups = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            t = datas.get(i);
            String group = t.getScenes_group();
            if (map.containsKey(group) && !map.get(group).contains(t)) {
                map.get(group).add(t);
            } else {
                nt = new ArrayList<>();
                nt.add(t);
                map.put(group, nt);
            }

            // groups keeps first-seen order, which the HashMap does not keep.
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }

        countGroup = groups.size();

        return map;
    }

    class ScenesOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<String> list;
        private int size;

        public ScenesOnItemClickListener(List<String> list, int size) {
            this.list = list;
            this.size = size;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past the number of labels send nothing.
            if (position < size) {
                // If a previous send is still pending, SceneControlManager shows a busy message
                // instead of sending this one.
                sceneControlManager.sendMsg(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_UUID, list.get(position));
                Log.e("onItemClick", list.get(position));
            }
        }
    }

    class ScenesOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private List<ScenesEntity> list;

        public ScenesOnItemLongClickListener(List<ScenesEntity> list) {
            this.list = list;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // This is the group's own entity list, so grid position and list index refer to the
            // same scene.
            final ScenesEntity scenesEntity = list.get(position);

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("收藏情景");
            builder.setMessage("是否收藏【" + scenesEntity.getLabel() + "】");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean isExist = false;
                    // A scene counts as already saved only when both the scene uuid and the
                    // gateway uuid match a stored row; the same scene uuid under a different
                    // gateway is still added.
                    final List<ShortcutScenesEntity> shortcutScenesList = mDBManager.getList(ShortcutScenesEntity.class);
                    final int size = shortcutScenesList.size();
                    final String scene_uuid = scenesEntity.getScenes_uuid();
                    final String gateway_uuid = scenesEntity.getGateway_uuid();

                    // With no stored shortcuts the loop is skipped and the scene is added straight
                    // away.
                    if (size != 0) {
                        for (int i = 0; i < size; i++) {
                            String shortScene_uuid = shortcutScenesList.get(i).getScenes_uuid();
                            String shortGateway_uuid = shortcutScenesList.get(i).getGateway_uuid();
                            if ((scene_uuid.equals(shortScene_uuid)) && (gateway_uuid.equals(shortGateway_uuid))) {
                                Toast.makeText(getActivity(), "情景已添加", Toast.LENGTH_SHORT).show();
                                isExist = true;
                                dialog.dismiss();
                                break;
                            }
                        }

                        if (!isExist) {
                            addData(scene_uuid, gateway_uuid);
                        }
                    } else {
                        addData(scene_uuid, gateway_uuid);
                    }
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
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    private void addData(String scene_uuid, String gateway_uuid) {
        ShortcutScenesEntity shortcutScenesEntity = new ShortcutScenesEntity();
        // Each shortcut row gets its own fresh uuid, apart from the scene and gateway uuids it
        // refers to.
        shortcutScenesEntity.setUuid(UUIDUtil.getUUID());
        shortcutScenesEntity.setScenes_uuid(scene_uuid);
        shortcutScenesEntity.setGateway_uuid(gateway_uuid);
        mDBManager.addEntity(ShortcutScenesEntity.class, shortcutScenesEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wakes any pending send and unsubscribes the scene command listeners so that they stop
        // receiving reports.
        sceneControlManager.removeListener();
    }
}
