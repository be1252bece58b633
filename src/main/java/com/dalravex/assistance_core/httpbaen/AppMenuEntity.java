/*
 * Holds the index menu list from an HTTP response: the outer object wraps a list of IndexMenus
 * entries, each with string uuid, label, icon, handler and role, booleans enable and is_pad, and
 * an int sort. The entries carry the same fields as MenuEntity rows, which add a sync_version.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单目录(APP_INDEX_MENU)
 * indexMenu : [{uuid, label, icon, handler, role, enable, sort, is_pad}]
 * handler 为菜单对应Fragment的完整类名
 */
public class AppMenuEntity {

    /**
     * Starts empty, and setIndexMenu stores the given list itself rather than a copy.
     */
    private List<IndexMenus> indexMenu = new ArrayList<>();

    public List<IndexMenus> getIndexMenu() {
        return indexMenu;
    }

    public void setIndexMenu(List<IndexMenus> indexMenu) {
        this.indexMenu = indexMenu;
    }

    public static class IndexMenus {

        private String uuid = "";
        private String label = "";
        private String icon = "";
        private String handler = "";
        private String role = "";
        /**
         * The primitive fields default to false, 0 and false, so an entry whose values were never
         * set reads as disabled, sorted at 0 and not for pad.
         */
        private boolean enable;
        private int sort;
        private boolean is_pad;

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

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean is_pad() {
            return is_pad;
        }

        public void setIs_pad(boolean is_pad) {
            this.is_pad = is_pad;
        }

        @Override
        public String toString() {
            // Prints every field of the entry, unlike IconStyles.toString, which leaves several
            // out.
            return "IndexMenus{" +
                    "uuid='" + uuid + '\'' +
                    ", label='" + label + '\'' +
                    ", icon='" + icon + '\'' +
                    ", handler='" + handler + '\'' +
                    ", role='" + role + '\'' +
                    ", enable=" + enable +
                    ", sort=" + sort +
                    ", is_pad=" + is_pad +
                    '}';
        }
    }
}
