package com.dalravex.assistance_core.httpbaen;

/**
 * 设备扩展参数的XML(网关配置中 equipment 或 lines 下的 params 节点)，
 * 与 ConfigEntity 解析的格式相同：
 * <params><param label="" edit="" content="" value="" name=""/></params>
 */
public class Params {

    private static volatile Params mParams;

    private Params() {
    }

    public static Params getParams() {
        if (mParams == null) {
            synchronized (Params.class) {
                if (mParams == null) {
                    mParams = new Params();
                }
            }
        }
        return mParams;
    }

    /**
     * 地暖分路的参数：content 为 "line"，value 为分机号
     *
     * @param edit  是否可编辑(整数)
     * @param value 分机号
     * @return params节点的XML
     */
    public String getXml(String edit, String value) {
        return "<params><param label=\"分机号\" edit=\"" + edit + "\" content=\"line\" value=\""
                + value + "\" name=\"line\"/></params>";
    }
}
