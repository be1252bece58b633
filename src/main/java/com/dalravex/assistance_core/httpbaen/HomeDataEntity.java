/*
 * Maps the community push-message reply: a string result plus extdata, whose results list holds
 * one Data per message with six string fields. Every string and the list start empty, so a missing
 * key reads as "" or an empty list. extdata itself has no default and stays null when the reply
 * omits it. The date and subType strings are stored as received, so any date parsing or matching
 * on the type values happens in the caller.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区推送信息
 * result : "0" 失败
 * extdata : {results : [{push_title, push_image, content, contentUrl, date, subType}]}
 * date 格式 yyyy-MM-dd HH:mm:ss, subType "1" 安防 "2" 会议 其他为普通推送
 */
public class HomeDataEntity {

    private String result = "";
    /**
     * No initializer, so callers must check for null before calling getResults.
     */
    private ExtData extdata;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ExtData getExtdata() {
        return extdata;
    }

    public void setExtdata(ExtData extdata) {
        this.extdata = extdata;
    }

    public static class ExtData {

        /**
         * Starts as an empty list; setResults can replace it with whatever the parser or caller
         * supplies, including null.
         */
        private List<Data> results = new ArrayList<>();

        public List<Data> getResults() {
            return results;
        }

        public void setResults(List<Data> results) {
            this.results = results;
        }

        public static class Data {

            private String push_title = "";
            private String push_image = "";
            private String content = "";
            private String contentUrl = "";
            /**
             * Kept as raw text; nothing in this class parses it.
             */
            private String date = "";
            private String subType = "";

            public String getPush_title() {
                return push_title;
            }

            public void setPush_title(String push_title) {
                this.push_title = push_title;
            }

            public String getPush_image() {
                return push_image;
            }

            public void setPush_image(String push_image) {
                this.push_image = push_image;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public void setContentUrl(String contentUrl) {
                this.contentUrl = contentUrl;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }
        }
    }
}
