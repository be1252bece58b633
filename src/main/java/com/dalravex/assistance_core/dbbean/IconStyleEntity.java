/*
 * Maps one APP_ICON_STYLE row through ORMLite, holding the colors, font size, background settings,
 * handler name and images for one icon button, plus a sync_version and a theme_uuid. Only
 * def_color, sync_version, action_item_image and news_image have getters; every other column can
 * be set but not read back through this class. It shares its field set with
 * AppIconStyleEntity.IconStyles under snake_case names, and adds sync_version and theme_uuid,
 * which that class lacks.
 */
package com.dalravex.assistance_core.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 图标样式
 */
@DatabaseTable(tableName = "APP_ICON_STYLE")
public class IconStyleEntity {

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "def_color")
    private String def_color;

    @DatabaseField(columnName = "height_color")
    private String height_color;

    /**
     * Primitive int, so an object whose setter was never called stores 0 here.
     */
    @DatabaseField(columnName = "font_size")
    private int font_size;

    @DatabaseField(columnName = "background_color")
    private String background_color;

    @DatabaseField(columnName = "background_size")
    private String background_size;

    @DatabaseField(columnName = "background_type")
    private String background_type;

    @DatabaseField(columnName = "select_color")
    private String select_color;

    /**
     * A plain int column: it is not annotated with version = true, so ORMLite neither increments
     * nor checks it on update, and any change must come from setSync_version.
     */
    @DatabaseField(columnName = "sync_version")
    private int sync_version;

    @DatabaseField(columnName = "handler_name")
    private String handler_name;

    @DatabaseField(columnName = "action_item_image")
    private String action_item_image;

    @DatabaseField(columnName = "news_image")
    private String news_image;

    /**
     * Set-only, so the theme a loaded style belongs to cannot be read back through this class.
     */
    @DatabaseField(columnName = "theme_uuid")
    private String theme_uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDef_color() {
        return def_color;
    }

    public void setDef_color(String def_color) {
        this.def_color = def_color;
    }

    public void setHeight_color(String height_color) {
        this.height_color = height_color;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public void setBackground_size(String background_size) {
        this.background_size = background_size;
    }

    public void setBackground_type(String background_type) {
        this.background_type = background_type;
    }

    public void setSelect_color(String select_color) {
        this.select_color = select_color;
    }

    public int getSync_version() {
        return sync_version;
    }

    public void setSync_version(int sync_version) {
        this.sync_version = sync_version;
    }

    public void setHandler_name(String handler_name) {
        this.handler_name = handler_name;
    }

    public String getAction_item_image() {
        return action_item_image;
    }

    public void setAction_item_image(String action_item_image) {
        this.action_item_image = action_item_image;
    }

    public String getNews_image() {
        return news_image;
    }

    public void setNews_image(String news_image) {
        this.news_image = news_image;
    }

    public void setTheme_uuid(String theme_uuid) {
        this.theme_uuid = theme_uuid;
    }
}
