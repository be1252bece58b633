/*
 * Stateless static helpers for the protocol. The text form of a value uses the same four-digit
 * upper-case hex that ControlXML writes, and str2ha_attr reads back anything Integer.decode
 * accepts.
 */
package com.solrono.assistance;

import java.nio.charset.Charset;

/**
 * 协议公共函数（属性值与文本互转、命令大类分组、CRC64）
 */
public class zyt {

  /**
   * 属性值转文本：协议编号的十六进制形式，如 HA_ATTR_ON 为 "0x7101"
   */
  public static String ha_attr2str(HA_ATTR_E attr) {
    return String.format("0x%04X", attr.swigValue());
  }

  /**
   * 文本转属性值；空文本或无法识别的文本为 HA_ATTR_NULL
   */
  public static HA_ATTR_E str2ha_attr(String str) {
    if (str == null || str.isEmpty()) {
      return HA_ATTR_E.HA_ATTR_NULL;
    }
    try {
      // Integer.decode also takes decimal, so "28929" and "0x7101" give the same constant. A
      // decode or lookup failure is caught and becomes HA_ATTR_NULL.
      return HA_ATTR_E.swigToEnum(Integer.decode(str));
    } catch (IllegalArgumentException e) {
      return HA_ATTR_E.HA_ATTR_NULL;
    }
  }

  /**
   * 命令大类分组：取命令编号的最高位十六进制数所在组的基类，如 HA_CMDID_IAS_READ(0x5006) 为 HA_CMDID_IAS(0x5000)
   */
  public static HA_CMDID_E get_big_cmd(HA_CMDID_E cmd) {
    // Masking keeps only the top hex digit, so 0x5006 & 0xF000 = 0x5000.
    return HA_CMDID_E.swigToEnum(cmd.swigValue() & 0xF000);
  }

  /**
   * 字符串（UTF-8）的CRC-64（ECMA-182多项式，反射，初值与结果异或全1），16位十六进制文本
   */
  public static String crc_64(String str) {
    long crc = 0xFFFFFFFFFFFFFFFFL;
    for (byte b : str.getBytes(Charset.forName("UTF-8"))) {
      // The mask stops a negative byte from sign-extending into the upper 56 bits.
      crc ^= (b & 0xFF);
      for (int i = 0; i < 8; i++) {
        if ((crc & 1) != 0) {
          crc = (crc >>> 1) ^ 0xC96C5795D7870F42L;
        } else {
          crc >>>= 1;
        }
      }
    }
    // %016x keeps leading zeros and prints the long as unsigned, so the text is always 16
    // lower-case hex digits.
    return String.format("%016x", ~crc);
  }
}
