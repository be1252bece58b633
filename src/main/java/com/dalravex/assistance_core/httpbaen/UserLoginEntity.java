/*
 * Maps the login reply, filled reflectively by the JSON parser because the class has getters but
 * no setters. Besides result, msg and the token, it carries the base tables and versions to sync,
 * the theme, and each bound gateway with its config version, cloud device ID, user type and
 * permission. Lists and most strings default to empty. theme, SyncData.tableName and
 * GatewayData.permission have no default and stay null when the reply omits them.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录结果，由Gson解析，字段名即JSON键名
 * result : 0 失败, 1 成功
 * msg : 提示信息
 * userToken : 之后各接口使用的Token
 * sync : 需要同步的基本表及版本 [{tableName : APP_INDEX_MENU / APP_ICON_STYLE, version}]
 * theme : 主题 {uuid}
 * gateway : 用户绑定的网关 [{gateway, configVersion, label, deviceID, gatewayVersion, user_type, permission}]
 */
public class UserLoginEntity {

    private int result;
    private String msg = "";
    private String userToken = "";
    private List<SyncData> sync = new ArrayList<>();
    /**
     * Null when the reply has no theme object, so check it before calling getUuid.
     */
    private Theme theme;
    private List<GatewayData> gateway = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserToken() {
        return userToken;
    }

    public List<SyncData> getSync() {
        return sync;
    }

    public Theme getTheme() {
        return theme;
    }

    public List<GatewayData> getGateway() {
        return gateway;
    }

    public static class SyncData {

        /**
         * No default, so a sync entry without tableName yields null rather than "".
         */
        private String tableName;
        private int version;

        public String getTableName() {
            return tableName;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class Theme {

        private String uuid = "";

        public String getUuid() {
            return uuid;
        }
    }

    public static class GatewayData {

        /**
         * 网关ID
         */
        private String gateway = "";
        private int configVersion;
        private String label = "";
        /**
         * 网关在云端的设备ID
         */
        private String deviceID = "";
        private String gatewayVersion = "";
        /**
         * 0 主用户
         */
        private int user_type;
        private String permission;

        public String getGateway() {
            return gateway;
        }

        public int getConfigVersion() {
            return configVersion;
        }

        public String getLabel() {
            return label;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getGatewayVersion() {
            return gatewayVersion;
        }

        public int getUser_type() {
            return user_type;
        }

        public String getPermission() {
            return permission;
        }
    }
}
