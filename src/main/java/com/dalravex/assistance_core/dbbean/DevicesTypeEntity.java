/*
 * Read-only ORMLite mapping of one devices_type row: uuid and name have getters but no setters, so
 * their values come only from rows the ORM loads.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备类型（预置于 zyt.db），配置文件中的 typename 对应 name
 */
@DatabaseTable(tableName = "devices_type")
public class DevicesTypeEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "name")
    private String name;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
