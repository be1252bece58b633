/*
 * Lists eight directions plus zoom in, zoom out and stop as constants.
 */
package com.dalravex.assistance.control.devices.camera_device;

enum Cloud{
    up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin,
    zoomout, stop;
}
