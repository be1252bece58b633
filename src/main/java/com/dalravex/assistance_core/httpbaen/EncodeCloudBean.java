/*
 * Maps a cloud code-download reply: an int result plus an exdata object whose v string carries the
 * payload and defaults to empty, while exdata itself stays null if the reply omits it.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 云端下载的编码
 * result : 0 没有编码
 * exdata : {v : Base64编码的JSON}
 */
public class EncodeCloudBean {

    private int result;
    private ExData exdata;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ExData getExdata() {
        return exdata;
    }

    public void setExdata(ExData exdata) {
        this.exdata = exdata;
    }

    public static class ExData {

        private String v = "";

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
