package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备拓展参数（配置文件 params/param 节点）
 */
@DatabaseTable(tableName = "devices_ext_param")
public class DevicesExtParamEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "ext_edit")
    private int ext_edit;

    @DatabaseField(columnName = "ext_key")
    private String ext_key;

    @DatabaseField(columnName = "ext_value")
    private String ext_value;

    @DatabaseField(columnName = "ext_name")
    private String ext_name;

    @DatabaseField(columnName = "devices_uuid")
    private String devices_uuid;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    @DatabaseField(columnName = "ext_line_name")
    private String ext_line_name;

    @DatabaseField(columnName = "ext_line_spatialname")
    private String ext_line_spatialname;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExt_edit(int ext_edit) {
        this.ext_edit = ext_edit;
    }

    public String getExt_key() {
        return ext_key;
    }

    public void setExt_key(String ext_key) {
        this.ext_key = ext_key;
    }

    public String getExt_value() {
        return ext_value;
    }

    public void setExt_value(String ext_value) {
        this.ext_value = ext_value;
    }

    public void setExt_name(String ext_name) {
        this.ext_name = ext_name;
    }

    public void setDevices_uuid(String devices_uuid) {
        this.devices_uuid = devices_uuid;
    }

    public String getGateway_uuid() {
        return gateway_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public String getExt_line_name() {
        return ext_line_name;
    }

    public void setExt_line_name(String ext_line_name) {
        this.ext_line_name = ext_line_name;
    }

    public String getExt_line_spatialname() {
        return ext_line_spatialname;
    }

    public void setExt_line_spatialname(String ext_line_spatialname) {
        this.ext_line_spatialname = ext_line_spatialname;
    }
}
