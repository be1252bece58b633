/*
 * Read-only ORMLite mapping of one view_config row; its key and value strings have getters but no
 * setters, so they come only from rows the ORM loads.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 界面配置（预置于 zyt.db），如 DEFAULT_SELECT_MENU
 */
@DatabaseTable(tableName = "view_config")
public class ViewConfigEntity {

    @DatabaseField(columnName = "key")
    private String key;

    @DatabaseField(columnName = "value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
