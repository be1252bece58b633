/*
 * Plain holder for one sorted-list entry, the text and its first letter; both stay null until set
 * and are never checked here.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

/**
 * 排序列表的一项：原始文字和拼音首字母
 */
public class SortModel {

    private String data;
    private String primalLetter;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPrimalLetter() {
        return primalLetter;
    }

    public void setPrimalLetter(String primalLetter) {
        this.primalLetter = primalLetter;
    }
}
