// Stand-in for the cloud push SDK: the callback that push calls report their outcome to.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
