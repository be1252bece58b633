/*
 * Carries one pan-tilt-zoom command as three enum values. The operation and direction are fixed at
 * construction; the duration starts as Short and changes only through setDuration.
 */
package com.dalravex.assistance.control.devices.camera_device;

/**
 * 云台控制指令：操作（移动/停止）、方向（上下左右、变倍）和持续时长
 */
public class ChannelPTZInfo {

    public enum Operation {
        Move, Stop
    }

    public enum Direction {
        Up, Down, Left, Right, ZoomIn, ZoomOut
    }

    public enum Duration {
        Short, Long
    }

    private Operation mOperation;
    private Direction mDirection;
    /**
     * Stays Short unless setDuration is called, so a command built without that call always
     * reports Short.
     */
    private Duration mDuration = Duration.Short;

    public ChannelPTZInfo(Operation operation, Direction direction) {
        this.mOperation = operation;
        this.mDirection = direction;
    }

    public Operation getmOperation() {
        return mOperation;
    }

    public Direction getmDirection() {
        return mDirection;
    }

    public Duration getmDuration() {
        return mDuration;
    }

    public void setDuration(Duration duration) {
        this.mDuration = duration;
    }
}
