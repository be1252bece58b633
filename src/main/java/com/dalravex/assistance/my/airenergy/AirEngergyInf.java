package com.dalravex.assistance.my.airenergy;

/**
 * Gson bean for the answer of HeatPump/getHeatpump (the heat pump bound to a gateway); its fields
 * are read by no caller.
 */
public class AirEngergyInf {
}
