/*
 * Maps one spaces row through ORMLite: a space on one gateway with a uuid, name, label, icon,
 * spatial_group and sort order. uuid, name and label can be read back; icon, spatial_group,
 * gateway_uuid and sort are set-only, so code holding a loaded space cannot learn its gateway or
 * position from this class.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 空间
 */
@DatabaseTable(tableName = "spaces")
public class SpacesEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "icon")
    private String icon;

    @DatabaseField(columnName = "spatial_group")
    private String spatial_group;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    /**
     * Primitive int; an object whose setSort was never called saves 0.
     */
    @DatabaseField(columnName = "sort")
    private int sort;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSpatial_group(String spatial_group) {
        this.spatial_group = spatial_group;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
