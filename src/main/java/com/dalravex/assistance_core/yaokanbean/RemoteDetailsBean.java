/*
 * Plain data holder in which every field has a getter and a setter and appears in toString. It
 * holds no logic, and its setters store what they receive without checks.
 */
package com.dalravex.assistance_core.yaokanbean;

public class RemoteDetailsBean {

    /**
     * rid :
     * v : 0
     * codeset : 0
     * name :
     * t : 0
     * be_rmodel :
     * rmodel :
     * rdesc :
     * zip : 0
     * rc_command :
     * _o :
     * _z :
     * request :
     * code : 0
     * error :
     */

    private String rid = "";
    private int v = 0;
    private int codeset = 0;
    private String name = "";
    private int t = 0;
    private String be_rmodel = "";
    private String rmodel = "";
    private String rdesc = "";
    private int zip = 0;
    private String rc_command = "";
    private String _o = "";
    private String _z = "";
    /**
     * request and error have no initializer, so they stay null until set, unlike the string fields
     * above, which start as "". toString then prints them as 'null'.
     */
    private String request;
    /**
     * code has no initializer and starts at 0, the same value the int fields above are given
     * explicitly.
     */
    private int code;
    private String error;


    /**
     * Wraps string values in single quotes and prints ints bare. A new bean gives text beginning
     * RemoteDetailsBean{rid='', v=0, codeset=0, name='' and ending request='null', code=0,
     * error='null'}.
     */
    @Override
    public String toString() {
        return "RemoteDetailsBean{" +
                "rid='" + rid + '\'' +
                ", v=" + v +
                ", codeset=" + codeset +
                ", name='" + name + '\'' +
                ", t=" + t +
                ", be_rmodel='" + be_rmodel + '\'' +
                ", rmodel='" + rmodel + '\'' +
                ", rdesc='" + rdesc + '\'' +
                ", zip=" + zip +
                ", rc_command='" + rc_command + '\'' +
                ", _o='" + _o + '\'' +
                ", _z='" + _z + '\'' +
                ", request='" + request + '\'' +
                ", code=" + code +
                ", error='" + error + '\'' +
                '}';
    }

    public String getRid() {
        return rid;
    }

    /**
     * Accepts null, which replaces the empty default, so getRid can then return null and toString
     * prints it as 'null'.
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getCodeset() {
        return codeset;
    }

    public void setCodeset(int codeset) {
        this.codeset = codeset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getBe_rmodel() {
        return be_rmodel;
    }

    public void setBe_rmodel(String be_rmodel) {
        this.be_rmodel = be_rmodel;
    }

    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public String getRdesc() {
        return rdesc;
    }

    public void setRdesc(String rdesc) {
        this.rdesc = rdesc;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public String getRc_command() {
        return rc_command;
    }

    public void setRc_command(String rc_command) {
        this.rc_command = rc_command;
    }

    /**
     * The accessor names keep the field's leading underscore, giving get_o and set_o rather than a
     * capitalised form.
     */
    public String get_o() {
        return _o;
    }

    public void set_o(String _o) {
        this._o = _o;
    }

    public String get_z() {
        return _z;
    }

    public void set_z(String _z) {
        this._z = _z;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
