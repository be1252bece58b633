/*
 * Maps one user table row through ORMLite, holding login data (username, password, remember flag,
 * session_id), profile data (image, user_alias, desc, def_room_no) and a gateway_uuid. Only
 * username, password and desc have getters; the rest are set-only.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息
 */
@DatabaseTable(tableName = "user")
public class UserEntity {

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "password")
    private String password;

    @DatabaseField(columnName = "remember")
    private boolean remember;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    @DatabaseField(columnName = "session_id")
    private String session_id;

    @DatabaseField(columnName = "image")
    private String image;

    @DatabaseField(columnName = "user_alias")
    private String user_alias;

    /**
     * The column is named desc, which is also an SQL keyword; ORMLite escapes column names in the
     * statements it builds, so mapping works, but hand-written raw SQL against this table must
     * quote the name.
     */
    @DatabaseField(columnName = "desc")
    private String desc;

    @DatabaseField(columnName = "def_room_no")
    private String def_room_no;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUser_alias(String user_alias) {
        this.user_alias = user_alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDef_room_no(String def_room_no) {
        this.def_room_no = def_room_no;
    }
}
