/*
 * Maps one shortcut_devices row through ORMLite, pairing a device's devices_uuid with a
 * gateway_uuid. Both ids can be read back, while the row's uuid and the is_sensor flag are
 * set-only.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备收藏
 */
@DatabaseTable(tableName = "shortcut_devices")
public class ShortcutDevicesEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "devices_uuid")
    private String devices_uuid;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    /**
     * Primitive boolean defaulting to false, so an entry saved without calling setIs_sensor is
     * stored as not a sensor.
     */
    @DatabaseField(columnName = "is_sensor")
    private boolean is_sensor;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevices_uuid() {
        return devices_uuid;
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

    public void setIs_sensor(boolean is_sensor) {
        this.is_sensor = is_sensor;
    }
}
