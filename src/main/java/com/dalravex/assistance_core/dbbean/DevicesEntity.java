/*
 * Holds one row of the ORMLite "devices" table and lets the same object cross Android process or
 * component boundaries as a Parcelable. Each persisted field is a column, and the uuid field is
 * the primary key. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.dalravex.assistance_core.dbbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备信息
 */
@DatabaseTable(tableName = "devices")
public class DevicesEntity implements Parcelable {

    /**
     * Primary key. With no columnName given, ORMLite names the column after the field, here
     * "uuid".
     */
    @DatabaseField(id = true)
    private String uuid;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "spatial_name")
    private String spatial_name;

    @DatabaseField(columnName = "type_uuid")
    private String type_uuid;

    @DatabaseField(columnName = "template_uuid")
    private String template_uuid;

    @DatabaseField(columnName = "custom_icon")
    private String custom_icon;

    @DatabaseField(columnName = "haid")
    private String haid;

    @DatabaseField(columnName = "inside_id")
    private String inside_id;

    /**
     * Stored as a boolean column but parcelled as a single byte.
     */
    @DatabaseField(columnName = "allowed_remote")
    private boolean allowed_remote;

    @DatabaseField(columnName = "role")
    private String role;

    @DatabaseField(columnName = "gateway_uuid")
    private String gateway_uuid;

    @DatabaseField(columnName = "subtype")
    private String subtype;

    /**
     * Defaults to 0 for objects built with the no-arg constructor.
     */
    @DatabaseField(columnName = "sort")
    private int sort;

    @DatabaseField(columnName = "securityname")
    private String securityname;

    @DatabaseField(columnName = "extfield")
    private String extfield;

    @DatabaseField(columnName = "bname")
    private String bname;

    @DatabaseField(columnName = "btype")
    private String btype;

    /**
     * Parcelable requires this static CREATOR. Android calls createFromParcel to rebuild an entity
     * and newArray to allocate typed arrays of the given size.
     */
    public static final Creator<DevicesEntity> CREATOR = new Creator<DevicesEntity>() {
        @Override
        public DevicesEntity createFromParcel(Parcel in) {
            return new DevicesEntity(in);
        }

        @Override
        public DevicesEntity[] newArray(int size) {
            return new DevicesEntity[size];
        }
    };

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public DevicesEntity() {

    }

    /**
     * The Parcel has no field tags, so moving or adding a read here without the matching change in
     * writeToParcel shifts every later field onto the wrong value.
     */
    protected DevicesEntity(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        label = in.readString();
        spatial_name = in.readString();
        type_uuid = in.readString();
        template_uuid = in.readString();
        custom_icon = in.readString();
        haid = in.readString();
        inside_id = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        allowed_remote = in.readByte() != 0;
        role = in.readString();
        gateway_uuid = in.readString();
        subtype = in.readString();
        // sort is read as a 4-byte int between the subtype and securityname strings, matching its
        // place in writeToParcel.
        sort = in.readInt();
        securityname = in.readString();
        extfield = in.readString();
        bname = in.readString();
        btype = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The flags argument does not change what is written. Strings go through writeString, which
     * accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(spatial_name);
        dest.writeString(type_uuid);
        dest.writeString(template_uuid);
        dest.writeString(custom_icon);
        dest.writeString(haid);
        dest.writeString(inside_id);
        dest.writeByte((byte) (allowed_remote ? 1 : 0));
        dest.writeString(role);
        dest.writeString(gateway_uuid);
        dest.writeString(subtype);
        dest.writeInt(sort);
        dest.writeString(securityname);
        dest.writeString(extfield);
        dest.writeString(bname);
        dest.writeString(btype);
    }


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

    public String getSpatial_name() {
        return spatial_name;
    }

    public void setSpatial_name(String spatial_name) {
        this.spatial_name = spatial_name;
    }

    public String getType_uuid() {
        return type_uuid;
    }

    public void setType_uuid(String type_uuid) {
        this.type_uuid = type_uuid;
    }

    public String getTemplate_uuid() {
        return template_uuid;
    }

    public void setTemplate_uuid(String template_uuid) {
        this.template_uuid = template_uuid;
    }

    public String getCustom_icon() {
        return custom_icon;
    }

    public void setCustom_icon(String custom_icon) {
        this.custom_icon = custom_icon;
    }

    public String getHaid() {
        return haid;
    }

    public void setHaid(String haid) {
        this.haid = haid;
    }

    public String getInside_id() {
        return inside_id;
    }

    public void setInside_id(String inside_id) {
        this.inside_id = inside_id;
    }

    public boolean isAllowed_remote() {
        return allowed_remote;
    }

    public void setAllowed_remote(boolean allowed_remote) {
        this.allowed_remote = allowed_remote;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGateway_uuid() {
        return gateway_uuid;
    }

    public void setGateway_uuid(String gateway_uuid) {
        this.gateway_uuid = gateway_uuid;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSecurityname() {
        return securityname;
    }

    public void setSecurityname(String securityname) {
        this.securityname = securityname;
    }

    public String getExtfield() {
        return extfield;
    }

    public void setExtfield(String extfield) {
        this.extfield = extfield;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBtype() {
        return btype;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    /**
     * String fields print inside single quotes, and a null field prints as 'null'; allowed_remote
     * and sort print without quotes.
     */
    @Override
    public String toString() {
        return "DevicesEntity{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", spatial_name='" + spatial_name + '\'' +
                ", type_uuid='" + type_uuid + '\'' +
                ", template_uuid='" + template_uuid + '\'' +
                ", custom_icon='" + custom_icon + '\'' +
                ", haid='" + haid + '\'' +
                ", inside_id='" + inside_id + '\'' +
                ", allowed_remote=" + allowed_remote +
                ", role='" + role + '\'' +
                ", gateway_uuid='" + gateway_uuid + '\'' +
                ", subtype='" + subtype + '\'' +
                ", sort=" + sort +
                ", securityname='" + securityname + '\'' +
                ", extfield='" + extfield + '\'' +
                ", bname='" + bname + '\'' +
                ", btype='" + btype + '\'' +
                '}';
    }
}
