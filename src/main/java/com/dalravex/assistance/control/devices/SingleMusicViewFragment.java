/*
 * Drives a single-room music player: initView builds the panel from the layout, the fragment keeps
 * a local volume and on/off flag, and actionTask turns each button press or radio choice into a
 * one-attribute request. The volume, play, track and power buttons share two click listeners. The
 * pitch and audio-source radio groups both report to onCheckedChanged on this fragment. actionTask
 * reads the checked source button to fill in the audio source whenever a request does not already
 * name one, so initView must run before any request is built. Incoming reports only log the pitch
 * values after the inherited updateUI runs.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;

public class SingleMusicViewFragment extends AbstraceEqtFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Volume as last set from this panel, kept in steps of 2 between 0 and 14; it starts at 0 and
     * is never read back from device reports.
     */
    private int volume=0;
    /**
     * Read only for the label's initial text in initView.
     */
    private int curVoice=0;
    /**
     * Local power state toggled by the power button; it starts false, so the first press sends ON,
     * and device reports do not change it.
     */
    private boolean on_off=false;
    private TextView font_decreased_voice;//减
    private TextView font_increased_voice;//增大
    private TextView label_voice;
    private RadioButton font_high_voice;//高音
    private RadioButton font_low_voice;//低音
    private TextView font_music_previous;//上一首
    private TextView font_music_play;//播放音乐
    private TextView font_music_pause;//暂停音乐
    private TextView font_music_stop;//停止播放
    private TextView font_music_next;//下一首
    private TextView font_music_on_off;//开关
    private RadioButton mp3_btn;//mp3
    private RadioButton cd_btn;//cd
    private RadioButton radio_btn;//radio
    private RadioButton aux_btn;//aux
    private int mSelectRoom;
    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the inherited read() once at creation, before addView has built the panel.
        read();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_single_music, container, false);
        // The title comes from the device label; titleTextV, and the typeface used in initView,
        // come from the base fragment.
        titleTextV.setText(getDevicesEntity().getLabel());
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    private void initView(ViewGroup viewGroup) {
        font_music_on_off= (TextView) viewGroup.findViewById(R.id.font_music_on_off);
        mp3_btn= (RadioButton) viewGroup.findViewById(R.id.mp3_btn);
        cd_btn= (RadioButton) viewGroup.findViewById(R.id.cd_btn);
        radio_btn= (RadioButton) viewGroup.findViewById(R.id.radio_btn);
        aux_btn= (RadioButton) viewGroup.findViewById(R.id.aux_btn);
        font_high_voice= (RadioButton) viewGroup.findViewById(R.id.font_high_voice);
        font_low_voice= (RadioButton) viewGroup.findViewById(R.id.font_low_voice);
        font_increased_voice= (TextView) viewGroup.findViewById(R.id.font_increased_voice);
        font_decreased_voice= (TextView) viewGroup.findViewById(R.id.font_decreased_voice);
        font_music_previous= (TextView) viewGroup.findViewById(R.id.font_music_previous);
        font_music_play= (TextView) viewGroup.findViewById(R.id.font_music_play);
        font_music_pause= (TextView) viewGroup.findViewById(R.id.font_music_pause);
        font_music_stop= (TextView) viewGroup.findViewById(R.id.font_music_stop);
        font_music_next= (TextView) viewGroup.findViewById(R.id.font_music_next);
        label_voice= (TextView) viewGroup.findViewById(R.id.label_voice);
        label_voice.setText(String.valueOf(curVoice));
        RadioGroup group_high_low_voice = (RadioGroup) viewGroup.findViewById(R.id.group_high_low_voice);
        // Both radio groups share this fragment as their listener, so onCheckedChanged tells them
        // apart only by the checked button id.
        group_high_low_voice.setOnCheckedChangeListener(this);
        RadioGroup group_music_type = (RadioGroup) viewGroup.findViewById(R.id.group_music_type);
        group_music_type.setOnCheckedChangeListener(this);

        font_music_on_off.setTypeface(typeface);
        font_increased_voice.setTypeface(typeface);
        font_decreased_voice.setTypeface(typeface);
        font_high_voice.setTypeface(typeface);
        font_low_voice.setTypeface(typeface);
        font_music_previous.setTypeface(typeface);
        font_music_play.setTypeface(typeface);
        font_music_pause.setTypeface(typeface);
        font_music_stop.setTypeface(typeface);
        font_music_next.setTypeface(typeface);
        // These defaults are set after the group listeners are attached, so a change of checked
        // state here reaches onCheckedChanged and sends the matching source or pitch request; the
        // source buttons also decide the audio source that actionTask adds to later requests.
        mp3_btn.setChecked(true);
        font_high_voice.setChecked(true);
        font_music_on_off.setOnClickListener(selectMusicListener);
        font_increased_voice.setOnClickListener(voiceListener);
        font_decreased_voice.setOnClickListener(voiceListener);
        font_music_previous.setOnClickListener(selectMusicListener);
        font_music_play.setOnClickListener(selectMusicListener);
        font_music_pause.setOnClickListener(selectMusicListener);
        font_music_stop.setOnClickListener(selectMusicListener);
        font_music_next.setOnClickListener(selectMusicListener);
    }
    View.OnClickListener voiceListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.font_increased_voice:
                    // Each press moves the volume by 2, and the clamps below keep it within 0..14;
                    // e.g. 12 + 2 gives 14, and a further press gives 16, which is clamped back to
                    // 14, so the request repeats 14.
                    volume = volume + 2;
                    break;
                case R.id.font_decreased_voice:
                    volume = volume - 2;
                    break;
            }
            if (volume>=14){
                volume=14;
            }
            if(volume<=0){
                volume=0;
            }
            label_voice.setText(String.valueOf(volume));
            actionTask(HA_CMDID_E.HA_CMDID_DEV_VOLUME, HA_ATTRID_E.HA_ATTRID_VOLUME,String.valueOf(volume), true);
        }
    };
    View.OnClickListener selectMusicListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.font_music_on_off:
                    // The flag is flipped after OFF is sent but before ON is sent; either way the
                    // request carries the state the player should move to.
                    if (on_off) {
                        actionTask(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF), true);
                        on_off = false;
                    }else {
                        on_off = true;
                        actionTask(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON), true);
                    }
                    break;
                case R.id.font_music_previous:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_MUSIC_TRACK, HA_ATTRID_E.HA_ATTRID_MUSIC_TRACK, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_PREVIOUS), true);
                        break;
                case R.id.font_music_play:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_PLAY, HA_ATTRID_E.HA_ATTRID_PLAY_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_START), true);
                    break;
                case R.id.font_music_pause:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_PLAY, HA_ATTRID_E.HA_ATTRID_PLAY_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_SUSPEND), true);
                    break;
                case R.id.font_music_stop:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_PLAY, HA_ATTRID_E.HA_ATTRID_PLAY_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP), true);
                    break;
                case R.id.font_music_next:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_MUSIC_TRACK, HA_ATTRID_E.HA_ATTRID_MUSIC_TRACK, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_NEXT), true);
                    break;
            }
        }
    };

    /**
     * Builds one request for this device: the command id, the device name, the given attribute
     * unless it is HA_ATTRID_INVALID, and LINE set to 0 when isOnLine is true. Every caller here
     * passes true.
     */
    private void actionTask(HA_CMDID_E cmd, HA_ATTRID_E attr, String value,boolean isOnLine) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap;
        attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmd);
        attributeMap.setEqName(getDevicesEntity().getName());
        if (attr != HA_ATTRID_E.HA_ATTRID_INVALID)
            attributeMap.setValue(attr, value);
        if (isOnLine)
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LINE, String.valueOf(0));
        // 检查音频源
        if (!attributeMap.existAttr(HA_ATTRID_E.HA_ATTRID_AUDIO_SRC)) {
            // The audio source is filled from the checked source button only when the request
            // lacks one, so an AUDIO_SRC command keeps the value set above. If no source button is
            // checked, none is added. mp3_btn and the other source buttons are null until initView
            // runs.
            if (mp3_btn.isChecked())
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MP3));
            else if (cd_btn.isChecked())
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DVD));
            else if (radio_btn.isChecked())
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_RADIO));
            else if (aux_btn.isChecked())
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUX1));
        }
        action(pm);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.font_high_voice:
                    label_voice.setText(String.valueOf(volume));
                    // A pitch request sends the current volume value as the pitch level and shows
                    // it in the shared label; no separate pitch value is stored.
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_HIGH_PITCH, HA_ATTRID_E.HA_ATTRID_HIGH_PITCH, String.valueOf(volume), true);
                    break;
                case R.id.font_low_voice:
                    label_voice.setText(String.valueOf(volume));
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_LOW_PITCH, HA_ATTRID_E.HA_ATTRID_LOW_PITCH, String.valueOf(volume), true);
                    break;
                // A source change sends the new source explicitly, so actionTask keeps it as given
                // instead of reading it from the buttons.
                case R.id.mp3_btn:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_SRC, HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MP3), true);
                    break;
                case R.id.cd_btn:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_SRC, HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DVD), true);
                    break;
                case R.id.radio_btn:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_SRC, HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_RADIO), true);
                    break;
                case R.id.aux_btn:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_AUDIO_SRC, HA_ATTRID_E.HA_ATTRID_AUDIO_SRC, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUX1), true);
                    break;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        // Pitch values are only logged; no view is updated from the report.
        String statusLow = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LOW_PITCH);
        String statusHight = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_HIGH_PITCH);
        Log.e("Stone", statusLow);
        Log.e("Stone", statusHight);
    }
}
