// Stand-in for the camera SDK: what the player window reports (play results, touch gestures).
// Every report does nothing unless a subclass overrides it.
package com.lechange.opensdk.listener;

public class LCOpenSDK_EventListener {

    public enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
    }

    public enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    public void onPlayerResult(int windowId, String code, int type) {
    }

    public void onPlayBegan(int windowId) {
    }

    public void onStreamCallback(int windowId, byte[] data, int len) {
    }

    public void onReceiveData(int windowId, int len) {
    }

    public void onZooming(int windowId, float scale) {
    }

    public void onZoomEnd(int windowId, ZoomType type) {
    }

    public boolean onSlipBegin(int windowId, Direction direction, float dx, float dy) {
        return false;
    }

    public void onSlipping(int windowId, Direction direction, float sumDx, float sumDy, float dx, float dy) {
    }

    public void onSlipEnd(int windowId, Direction direction, float dx, float dy) {
    }

    public void onWindowLongPressBegin(int windowId, Direction direction, float x, float y) {
    }

    public void onWindowLongPressEnd(int windowId) {
    }
}
