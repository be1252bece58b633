/*
 * Maps one scenes_output row through ORMLite, pairing a cmd_key with a cmd_value under a cmd_id
 * for one device, in one scene, on one gateway. Only cmd_key and cmd_value can be read back; uuid,
 * devices_uuid, scenes_uuid, cmd_id and gateway_uuid are set-only.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景输出指令
 */
@DatabaseTable(tableName = "scenes_output")
public class ScenesOutputEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "devices_uuid")
    private String devices_uuid;

    @DatabaseField(columnName = "scenes_uuid")
    private String scenes_uuid;

    @DatabaseField(columnName = "cmd_id")
    private String cmd_id;

    @DatabaseField(columnName = "cmd_key")
    private String cmd_key;

    /**
     * Kept as text whatever the command expects, so any number or flag has to be converted by the
     * code that reads it.
     */
    @DatabaseField(columnName = "cmd_value")
    private String cmd_value;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDevices_uuid(String devices_uuid) {
        this.devices_uuid = devices_uuid;
    }

    public void setScenes_uuid(String scenes_uuid) {
        this.scenes_uuid = scenes_uuid;
    }

    public void setCmd_id(String cmd_id) {
        this.cmd_id = cmd_id;
    }

    public String getCmd_key() {
        return cmd_key;
    }

    public void setCmd_key(String cmd_key) {
        this.cmd_key = cmd_key;
    }

    public String getCmd_value() {
        return cmd_value;
    }

    public void setCmd_value(String cmd_value) {
        this.cmd_value = cmd_value;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }
}
