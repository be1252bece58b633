/*
 * Maps the home page reply for alarms, appointments and similar items: an int result and an
 * extdata object whose results list holds one Data per item. Data is Serializable and holds only
 * String fields, so a single item can be handed on by itself even though the outer reply types are
 * not serializable. All strings and the list start empty, but extdata has no default and is null
 * when the reply omits it.
 */
package com.dalravex.assistance_core.httpbaen;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页信息(报警、预约等)
 * result : 1 成功
 * extdata : {results : [{title, projectName, pushImage, create_date, end_date, eq_desc}]}
 * 时间格式 yyyy-MM-dd HH:mm:ss
 */
public class OfficeHomeDataEntity {

    private int result;
    /**
     * Null until set or parsed; check it before reading results.
     */
    private ExtData extdata;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ExtData getExtdata() {
        return extdata;
    }

    public void setExtdata(ExtData extdata) {
        this.extdata = extdata;
    }

    public static class ExtData {

        private ArrayList<Data> results = new ArrayList<>();

        public ArrayList<Data> getResults() {
            return results;
        }

        public void setResults(ArrayList<Data> results) {
            this.results = results;
        }

        /**
         * 一条信息，点击后通过Intent传给详情页
         */
        public static class Data implements Serializable {

            private String title = "";
            private String projectName = "";
            private String pushImage = "";
            /**
             * Both dates are stored unparsed, so comparing or formatting them is left to the
             * caller.
             */
            private String create_date = "";
            private String end_date = "";
            private String eq_desc = "";

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getPushImage() {
                return pushImage;
            }

            public void setPushImage(String pushImage) {
                this.pushImage = pushImage;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public String getEq_desc() {
                return eq_desc;
            }

            public void setEq_desc(String eq_desc) {
                this.eq_desc = eq_desc;
            }
        }
    }
}
