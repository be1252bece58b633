/*
 * Attribute ids of the protocol, each constant tied to the int that swigValue returns. swigToEnum
 * maps an int back to its constant. It first tries the int as an array index, which only succeeds
 * where ordinal and value agree. Otherwise it falls back to a linear scan over all constants.
 * Every constant here states its value explicitly, and each constructor also moves the shared
 * SwigNext counter past it. In messages the constant's name, not its number, serves as the XML
 * tag, as ControlXML writes and reads it.
 */
package com.solrono.assistance;

/**
 * 属性ID，消息中的属性以其名称为标签，如 <HA_ATTRID_ON_OFF_STATUS>..</HA_ATTRID_ON_OFF_STATUS>
 */
public enum HA_ATTRID_E {
  HA_ATTRID_INVALID(0x0000),                    //!< 0x0000,非法属性（无属性）

  /* 通用 */
  HA_ATTRID_UUID(0x0001),                    //!< 0x0001,唯一标识（情景ID）
  HA_ATTRID_VERSION(0x0002),                    //!< 0x0002,版本号
  HA_ATTRID_DEV_ID(0x0003),                    //!< 0x0003,设备ID
  HA_ATTRID_ONLINE(0x0004),                    //!< 0x0004,在线状态
  HA_ATTRID_LINE(0x0005),                    //!< 0x0005,线路（255为全部线路）
  HA_ATTRID_MODE(0x0006),                    //!< 0x0006,工作模式

  /* 客户端 */
  HA_ATTRID_CLIENT_IS_GATEWAY(0x0100),                    //!< 0x0100,客户端是否为网关
  HA_ATTRID_CLIENT_USER(0x0101),                    //!< 0x0101,客户端用户名
  HA_ATTRID_CLIENT_PASSWORD(0x0102),                    //!< 0x0102,客户端密码

  /* 网关 */
  HA_ATTRID_GW_LABEL(0x0200),                    //!< 0x0200,网关名称
  HA_ATTRID_GW_COMPILE(0x0201),                    //!< 0x0201,网关编译类型

  /* 控制 */
  HA_ATTRID_ON_OFF_STATUS(0x1000),                    //!< 0x1000,开关状态
  HA_ATTRID_LEVEL(0x1001),                    //!< 0x1001,等级（档位、亮度）
  HA_ATTRID_BATTERY_LOW(0x1002),                    //!< 0x1002,低电量

  /* 温度、空调 */
  HA_ATTRID_CUR_TEMP(0x1100),                    //!< 0x1100,当前温度
  HA_ATTRID_SET_TEMP(0x1101),                    //!< 0x1101,设定温度
  HA_ATTRID_AIR_MODE(0x1102),                    //!< 0x1102,空调工作模式
  HA_ATTRID_FAN_SPEED(0x1103),                    //!< 0x1103,风速

  /* 传感器 */
  HA_ATTRID_HUMIDITY(0x1200),                    //!< 0x1200,湿度
  HA_ATTRID_CUR_LIGHT(0x1201),                    //!< 0x1201,光照度
  HA_ATTRID_PM25(0x1202),                    //!< 0x1202,PM2.5
  HA_ATTRID_AIR_QUALITY(0x1203),                    //!< 0x1203,空气质量
  HA_ATTRID_AIR_FORMALDEHYDE(0x1204),                    //!< 0x1204,甲醛

  /* 彩灯 */
  HA_ATTRID_LED_H(0x1300),                    //!< 0x1300,色调
  HA_ATTRID_LED_S(0x1301),                    //!< 0x1301,饱和度
  HA_ATTRID_LED_V(0x1302),                    //!< 0x1302,亮度

  /* 音响 */
  HA_ATTRID_AUDIO_SRC(0x1400),                    //!< 0x1400,输入源
  HA_ATTRID_VOLUME(0x1401),                    //!< 0x1401,音量
  HA_ATTRID_HIGH_PITCH(0x1402),                    //!< 0x1402,高音
  HA_ATTRID_LOW_PITCH(0x1403),                    //!< 0x1403,低音
  HA_ATTRID_MUSIC_TRACK(0x1404),                    //!< 0x1404,曲目
  HA_ATTRID_PLAY_STATUS(0x1405),                    //!< 0x1405,播放状态

  /* 红外 */
  HA_ATTRID_INFRARED_CMD(0x1500),                    //!< 0x1500,红外发射码
  HA_ATTRID_INFRARED_CODE_TYPE(0x1501),                    //!< 0x1501,红外码类型
  HA_ATTRID_INFRARED_SUB_TYPE(0x1502),                    //!< 0x1502,红外码子类型

  /* 浴霸 */
  HA_ATTRID_DISINFECT(0x1600),                    //!< 0x1600,消毒
  HA_ATTRID_VENTING(0x1601),                    //!< 0x1601,排风
  HA_ATTRID_STOVING(0x1602),                    //!< 0x1602,烘干
  HA_ATTRID_LIGHT(0x1603),                    //!< 0x1603,照明

  /* 新风设置 */
  HA_ATTRID_AUTO_RUNTIME_LENGTH(0x1700),                    //!< 0x1700,自动运行时长
  HA_ATTRID_CUMULATIVE_TIME(0x1701),                    //!< 0x1701,累计运行时间
  HA_ATTRID_DEVICE_EQUIPMENT_MODEL(0x1702),                    //!< 0x1702,设备型号
  HA_ATTRID_INTELLIGENT_SETTINGS(0x1703),                    //!< 0x1703,智能设置
  HA_ATTRID_ROOM_AREA(0x1704),                    //!< 0x1704,房间面积
  HA_ATTRID_STARTUP_TIME(0x1705),                    //!< 0x1705,启动时间

  /* 保安 */
  HA_ATTRID_IAS_STATUS(0x5000),                    //!< 0x5000,保安状态

  /* 绑定 */
  HA_ATTRID_BINDING_NAME(0xB000),                    //!< 0xB000,绑定设备名称
  HA_ATTRID_BINDING_TYPE(0xB001);                    //!< 0xB001,绑定类型

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The first seven constants, HA_ATTRID_INVALID to HA_ATTRID_MODE, have values 0 to 6 equal to
   * their ordinals, so those values are found by index. For example, 8 indexes
   * HA_ATTRID_CLIENT_USER (0x0101), fails the equality check, matches nothing in the scan and
   * throws IllegalArgumentException.
   */
  public static HA_ATTRID_E swigToEnum(int swigValue) {
    HA_ATTRID_E[] swigValues = HA_ATTRID_E.class.getEnumConstants();
    // The bounds test comes before the array access. A negative value or a large one such as
    // 0xB001 therefore goes straight to the scan instead of raising
    // ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_ATTRID_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HA_ATTRID_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_ATTRID_E() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private HA_ATTRID_E(int swigValue) {
    this.swigValue = swigValue;
    // Each explicit value sets the counter to value + 1. A constant declared after
    // HA_ATTRID_BINDING_NAME (0xB000) without a value would therefore get 0xB001.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HA_ATTRID_E(HA_ATTRID_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  /**
   * This int, not the ordinal, is what swigValue returns and what swigToEnum matches.
   */
  private final int swigValue;

  /**
   * The counter sits in a nested holder class because an enum's constructors may not read the
   * enum's own non-constant static fields. The holder is also initialised by the time the first
   * constant is built.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
