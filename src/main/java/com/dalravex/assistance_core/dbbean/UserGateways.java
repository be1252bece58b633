/*
 * Maps one USER_GATEWAYS row through ORMLite, linking a user, by user_username, to a gateway, by
 * gateways_gateway_uuid, with an int user_type and a permission string. Only the gateway id and
 * user_type can be read back; uuid, user_username and permission are set-only.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户与网关的对应关系
 */
@DatabaseTable(tableName = "USER_GATEWAYS")
public class UserGateways {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "user_username")
    private String user_username;

    @DatabaseField(columnName = "gateways_gateway_uuid")
    private String gateways_gateway_uuid;

    /**
     * Primitive int; a row saved without calling setUser_type stores 0.
     */
    @DatabaseField(columnName = "user_type")
    private int user_type;

    @DatabaseField(columnName = "permission")
    private String permission;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getGateways_gateway_uuid() {
        return gateways_gateway_uuid;
    }

    public void setGateways_gateway_uuid(String gateways_gateway_uuid) {
        this.gateways_gateway_uuid = gateways_gateway_uuid;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
