package com.dalravex.assistance.home.community;

/**
 * 社区/智云通主页顶部的环境传感器面板：网关传感器读数（温度、湿度、光照、PM2.5、空气质量），
 * 每10秒刷新一次，行为与布局沿用SensorFragment
 */
public class SensorNewFragment extends SensorFragment {
}
