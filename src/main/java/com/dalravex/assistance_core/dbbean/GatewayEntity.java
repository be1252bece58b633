/*
 * Carries one gateway table row between ORMLite and the app, with getters and setters for most
 * columns. The eight annotated fields are matched by their column names, and by default the ORM
 * assigns them directly on load, so the setters matter only for code that builds or edits an
 * object itself. No field is marked as the id, so ORMLite's id-based operations such as
 * queryForId, update or deleteById cannot be used with this class.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网关信息
 */
@DatabaseTable(tableName = "gateway")
public class GatewayEntity {

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    @DatabaseField(columnName = "xml_version")
    private int xml_version;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "device_id")
    private String device_id;

    @DatabaseField(columnName = "gateway_version")
    private String gateway_version;

    @DatabaseField(columnName = "security_password")
    private String security_password;

    @DatabaseField(columnName = "net_code")
    private String net_code;

    @DatabaseField(columnName = "local_ip")
    private String local_ip;

    /**
     * Not a column: callers copy it from the user's UserGateways row after the query.
     */
    private int user_type;

    public String getGateway_uuid() {
        return gateway_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public int getXml_version() {
        return xml_version;
    }

    public void setXml_version(int xml_version) {
        this.xml_version = xml_version;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getGateway_version() {
        return gateway_version;
    }

    public void setGateway_version(String gateway_version) {
        this.gateway_version = gateway_version;
    }

    public String getSecurity_password() {
        return security_password;
    }

    public void setSecurity_password(String security_password) {
        this.security_password = security_password;
    }

    /**
     * net_code and local_ip can be set and persisted, but this class offers no getter for either.
     */
    public void setNet_code(String net_code) {
        this.net_code = net_code;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    /**
     * Returns 0 for any object fresh from a gateway query until setUser_type is called, because
     * the ORM never assigns this field.
     */
    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
