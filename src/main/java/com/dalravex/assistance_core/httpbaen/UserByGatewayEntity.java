/*
 * Maps the list of users bound to a gateway: an int result and an extdata object whose data list
 * holds each user's phone number and a boolean type flag. The list and the phone default to empty,
 * the flag defaults to false, and extdata stays null if the reply omits it.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.ArrayList;

/**
 * 网关下的用户
 * result : 1 成功
 * extdata : {data : [{phone : 手机号, user_type : false 主用户 / true 子用户}]}
 */
public class UserByGatewayEntity {

    private int result;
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

        private ArrayList<Data> data = new ArrayList<>();

        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        public static class Data {

            private String phone = "";
            /**
             * Defaults to false when the key is absent, which reads as the main-user case under
             * the class comment's mapping.
             */
            private boolean user_type;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public boolean isUser_type() {
                return user_type;
            }

            public void setUser_type(boolean user_type) {
                this.user_type = user_type;
            }
        }
    }
}
