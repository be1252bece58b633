/*
 * Holds a device entity together with action, line name, line space and apartAccount strings.
 */
package com.dalravex.assistance.control.devices.heating

import com.dalravex.assistance_core.dbbean.DevicesEntity

data class HeatingSetupParam(
    val device: DevicesEntity,
    val action: String,
    val lineName: String,
    val lineSpace: String,
    val apartAccount: String
)
