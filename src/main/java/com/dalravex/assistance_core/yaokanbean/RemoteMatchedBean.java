/*
 * Data holder for a matched-remotes answer. rs lists the candidates, each with a remote id, a
 * remote model and a device model, all kept as strings.
 */
package com.dalravex.assistance_core.yaokanbean;

import java.util.List;

public class RemoteMatchedBean {

    /**
     * rs : [{"rid":"","rmodel":"","be_rmodel":""}]
     */

    private List<RemoteMatched> rs;

    /**
     * rs has no initial value, so this returns null until setRs is called or a parser fills the
     * field.
     */
    public List<RemoteMatched> getRs() {
        return rs;
    }

    public void setRs(List<RemoteMatched> rs) {
        this.rs = rs;
    }

    /**
     * Accessor names follow the underscored key as it stands, so be_rmodel is read through
     * getBe_rmodel and written through setBe_rmodel.
     */
    public static class RemoteMatched {

        /**
         * rid : 遥控器ID
         * rmodel : 遥控器型号
         * be_rmodel : 设备型号
         */

        private String rid = "";
        private String rmodel = "";
        private String be_rmodel = "";

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getRmodel() {
            return rmodel;
        }

        public void setRmodel(String rmodel) {
            this.rmodel = rmodel;
        }

        public String getBe_rmodel() {
            return be_rmodel;
        }

        public void setBe_rmodel(String be_rmodel) {
            this.be_rmodel = be_rmodel;
        }
    }
}
