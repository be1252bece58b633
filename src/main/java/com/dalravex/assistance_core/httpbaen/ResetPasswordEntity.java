/*
 * Maps the shared success-and-message reply used by several account and lock operations: an int
 * result and a message string that defaults to empty.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 重置密码、删除用户、更换管理员、发送验证码、修改门锁密码的结果
 * result : 1 成功, 0 失败
 * msg : 提示信息
 */
public class ResetPasswordEntity {

    private int result;
    private String msg = "";

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Prints both fields for logging and quotes msg, so an empty message shows as ''.
     */
    @Override
    public String toString() {
        return "ResetPasswordEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}
