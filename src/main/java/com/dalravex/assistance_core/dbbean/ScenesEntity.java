/*
 * Maps one scenes row through ORMLite, tying each scene to a gateway through gateway_uuid. Besides
 * label and icon, a row carries two int ids, zigbee_gid and zigbee_sid, a def flag, a role, a sort
 * order, a scenes_group and a scenes_uuid. label, icon, gateway_uuid, scenes_group and scenes_uuid
 * can be read back; uuid, the zigbee ids, def, role and sort are set-only.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景
 */
@DatabaseTable(tableName = "scenes")
public class ScenesEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "icon")
    private String icon;

    /**
     * Both zigbee ids are primitive ints, so an object whose setters were never called persists 0
     * for each.
     */
    @DatabaseField(columnName = "zigbee_gid")
    private int zigbee_gid;

    @DatabaseField(columnName = "zigbee_sid")
    private int zigbee_sid;

    /**
     * Primitive boolean, false on a new object until setDef is called.
     */
    @DatabaseField(columnName = "def")
    private boolean def;

    @DatabaseField(columnName = "role")
    private String role;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    @DatabaseField(columnName = "sort")
    private int sort;

    @DatabaseField(columnName = "scenes_group")
    private String scenes_group;

    /**
     * Distinct from uuid: uuid has only a setter while this column has a getter, so a loaded
     * scene's scenes_uuid is readable but its uuid is not.
     */
    @DatabaseField(columnName = "scenes_uuid")
    private String scenes_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setZigbee_gid(int zigbee_gid) {
        this.zigbee_gid = zigbee_gid;
    }

    public void setZigbee_sid(int zigbee_sid) {
        this.zigbee_sid = zigbee_sid;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGateway_uuid() {
        return gateway_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getScenes_group() {
        return scenes_group;
    }

    public void setScenes_group(String scenes_group) {
        this.scenes_group = scenes_group;
    }

    public String getScenes_uuid() {
        return scenes_uuid;
    }

    public void setScenes_uuid(String scenes_uuid) {
        this.scenes_uuid = scenes_uuid;
    }
}
