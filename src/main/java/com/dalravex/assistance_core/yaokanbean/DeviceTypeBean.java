/*
 * Data holder for a device type list answer: rs carries the types, and each entry pairs a numeric
 * t with a name.
 */
package com.dalravex.assistance_core.yaokanbean;

import java.util.List;

public class DeviceTypeBean {

    /**
     * rs : [{"t":1,"name":""}]
     */

    private List<DeviceType> rs;

    /**
     * rs has no initial value, so this returns null until setRs is called or a parser fills the
     * field.
     */
    public List<DeviceType> getRs() {
        return rs;
    }

    public void setRs(List<DeviceType> rs) {
        this.rs = rs;
    }

    public static class DeviceType {

        /**
         * t : 设备类型ID
         * name : 设备类型名称
         */

        private int t = 0;
        private String name = "";

        public int getT() {
            return t;
        }

        public void setT(int t) {
            this.t = t;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
