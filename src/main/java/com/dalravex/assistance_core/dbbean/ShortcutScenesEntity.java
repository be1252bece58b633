/*
 * Maps one shortcut_scenes row through ORMLite, pairing a scene's scenes_uuid with a gateway_uuid.
 * Both ids can be read back, while the row's own uuid is set-only. It has the same shape as
 * ShortcutDevicesEntity without the is_sensor flag.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景收藏
 */
@DatabaseTable(tableName = "shortcut_scenes")
public class ShortcutScenesEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "scenes_uuid")
    private String scenes_uuid;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getScenes_uuid() {
        return scenes_uuid;
    }

    public void setScenes_uuid(String scenes_uuid) {
        this.scenes_uuid = scenes_uuid;
    }

    public String getGateway_uuid() {
        return gateway_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }
}
