/*
 * Write-only ORMLite mapping of one scenes_input_condition row: every field has a setter and none
 * has a getter, so app code can fill and persist it but cannot read any value back from it. Each
 * condition names a property, an operator and a value as strings, and points to a scenes_input row
 * through scenes_input_uuid and to a gateway through gateway_uuid.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 情景触发条件
 */
@DatabaseTable(tableName = "scenes_input_condition")
public class ScenesInputConditionEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "property")
    private String property;

    @DatabaseField(columnName = "property_operator")
    private String property_operator;

    @DatabaseField(columnName = "value")
    private String value;

    @DatabaseField(columnName = "scenes_input_uuid")
    private String scenes_input_uuid;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setProperty_operator(String property_operator) {
        this.property_operator = property_operator;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setScenes_input_uuid(String scenes_input_uuid) {
        this.scenes_input_uuid = scenes_input_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }
}
