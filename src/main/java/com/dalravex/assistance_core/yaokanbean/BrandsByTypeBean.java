/*
 * Data holder for a brand list answer: rs carries the brands, and each entry pairs a numeric bid
 * with a name.
 */
package com.dalravex.assistance_core.yaokanbean;

import java.util.List;

public class BrandsByTypeBean {

    /**
     * rs : [{"bid":1,"name":""}]
     */

    private List<BrandsByType> rs;

    /**
     * rs has no initial value, so this returns null until setRs is called or a parser fills the
     * field.
     */
    public List<BrandsByType> getRs() {
        return rs;
    }

    public void setRs(List<BrandsByType> rs) {
        this.rs = rs;
    }

    public static class BrandsByType {

        /**
         * bid : 品牌ID
         * name : 品牌名称
         */

        private int bid = 0;
        private String name = "";

        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
