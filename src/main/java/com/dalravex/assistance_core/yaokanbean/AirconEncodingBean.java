/*
 * Holds the key codes built from an air-conditioner template: a type string and the list of
 * key/code pairs. getV hands out the live list itself, so callers add entries to it directly.
 */
package com.dalravex.assistance_core.yaokanbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 由空调模板编码生成的按键编码列表，JSON.toJSONString(getV()) 得到 [{"k":2,"v":"..."},...]
 */
public class AirconEncodingBean {

    /**
     * type : 类型_品牌_型号
     * v : [{"k":按键,"v":编码}]
     */

    private String type = "";
    private List<AirconEncoding> v = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public List<AirconEncoding> getV() {
        return v;
    }

    /**
     * Each AirconEncoding pairs a key number k with its code v. It is an inner rather than static
     * class, so every instance needs an enclosing AirconEncodingBean.
     */
    public class AirconEncoding {

        private int k = 0;
        private String v = "";

        public int getK() {
            return k;
        }

        public void setK(int k) {
            this.k = k;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
