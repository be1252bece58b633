/*
 * Process-wide cache of the latest ProtocolMessage for each equipment name.
 * MessageManager.processReport stores into it and MessageManager.remove drops entries. Every
 * access locks the single static map.
 */
package com.dalravex.assistance_core.manager;

import com.solrono.assistance.ProtocolMessage;

import java.util.HashMap;

public class EquipmentAdapterHelper {
    private static HashMap<String, ProtocolMessage> equipmentData = new HashMap<>();

    /**
     * A repeated name replaces the earlier message.
     */
    public static void addOrUpdateEquipmentData(String name, ProtocolMessage pm) {
        synchronized (equipmentData) {
            equipmentData.put(name, pm);
        }
    }

    public static ProtocolMessage getEquipmentData(String name) {
        synchronized (equipmentData) {
            return equipmentData.get(name);
        }
    }

    public static void removeEquipmentData(String name) {
        synchronized (equipmentData) {
            equipmentData.remove(name);
        }
    }

    public static void cleanEquipmentData() {
        synchronized (equipmentData) {
            equipmentData.clear();
        }
    }
}
