/*
 * Maps one APP_INDEX_MENU row through ORMLite and holds the same fields as
 * AppMenuEntity.IndexMenus from the HTTP side, plus sync_version. role, enable and sort have
 * setters only, so once a row is loaded the app can read its uuid, label, icon, handler, pad flag
 * and sync version, but not its role, enable state or sort order.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页菜单，handler 为菜单对应的 Fragment 类名
 */
@DatabaseTable(tableName = "APP_INDEX_MENU")
public class MenuEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "icon")
    private String icon;

    @DatabaseField(columnName = "handler")
    private String handler;

    @DatabaseField(columnName = "role")
    private String role;

    @DatabaseField(columnName = "enable")
    private boolean enable;

    @DatabaseField(columnName = "sort")
    private int sort;

    @DatabaseField(columnName = "is_pad")
    private boolean is_pad;

    @DatabaseField(columnName = "sync_version")
    private int sync_version;

    public String getUuid() {
        return uuid;
    }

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

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * ORMLite maps by field, so this getter's name plays no part in loading the column; it is only
     * how app code reads the flag.
     */
    public boolean is_pad() {
        return is_pad;
    }

    public void setIs_pad(boolean is_pad) {
        this.is_pad = is_pad;
    }

    public int getSync_version() {
        return sync_version;
    }

    public void setSync_version(int sync_version) {
        this.sync_version = sync_version;
    }
}
