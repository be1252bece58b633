/*
 * Write-only ORMLite mapping of one scenes_input row: all eleven fields have setters and none has
 * a getter. A row links a device (devices_uuid) to a scene (scenes_uuid) on a gateway, with an
 * enable flag, a weeks string, date and time bounds, and an int keep.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景触发输入
 */
@DatabaseTable(tableName = "scenes_input")
public class ScenesInputEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "devices_uuid")
    private String devices_uuid;

    @DatabaseField(columnName = "enable")
    private boolean enable;

    @DatabaseField(columnName = "weeks")
    private String weeks;

    /**
     * Dates and times are plain strings, so the ORM stores whatever text is set and neither checks
     * a format nor that begin comes before end.
     */
    @DatabaseField(columnName = "begin_date")
    private String begin_date;

    @DatabaseField(columnName = "end_date")
    private String end_date;

    @DatabaseField(columnName = "begin_time")
    private String begin_time;

    @DatabaseField(columnName = "end_time")
    private String end_time;

    /**
     * Primitive int; left unset it persists as 0.
     */
    @DatabaseField(columnName = "keep")
    private int keep;

    @DatabaseField(columnName = "scenes_uuid")
    private String scenes_uuid;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDevices_uuid(String devices_uuid) {
        this.devices_uuid = devices_uuid;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setKeep(int keep) {
        this.keep = keep;
    }

    public void setScenes_uuid(String scenes_uuid) {
        this.scenes_uuid = scenes_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }
}
