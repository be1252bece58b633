/*
 * Maps one row of the devices_template table through ORMLite, linking a haid and subtype pair to a
 * handler and an icon. Only handler and icon can be read back through the class; haid and subtype
 * are filled on load but have no getters.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备模板，按 haid 和 subtype 对应设备的控制界面（预置于 zyt.db）
 */
@DatabaseTable(tableName = "devices_template")
public class DevicesTemplateEntity {

    @DatabaseField(columnName = "haid")
    private String haid;

    @DatabaseField(columnName = "subtype")
    private String subtype;

    @DatabaseField(columnName = "handler")
    private String handler;

    @DatabaseField(columnName = "icon")
    private String icon;

    public String getHandler() {
        return handler;
    }

    public String getIcon() {
        return icon;
    }
}
