/*
 * Lists result codes 0 to 15, with 0 meaning success, and converts between the constants and those
 * integers. Each code equals its constant's ordinal, so swigToEnum answers every valid code
 * through the index shortcut without scanning.
 */
package com.solrono.assistance;

/**
 * 错误码
 */
public enum HA_ERR_CODE_E {
  HA_ERR_SUCCESS(0),                //!< 0  成功
  HA_ERR_ERROR(1),                //!< 1  失败
  HA_ERR_TIMEOUT(2),                //!< 2  超时
  HA_ERR_UNSUPPORT(3),                //!< 3  不支持
  HA_ERR_CFG_ERROR(4),                //!< 4  配置错误
  HA_ERR_UNKNOW_PROFILE(5),                //!< 5  profile错误
  HA_ERR_NOT_FOUND(6),                //!< 6  找不到
  HA_ERR_NOT_CONTROLLABLE(7),                //!< 7  不可控制
  HA_ERR_SCENE_CFG_ERROR(8),                //!< 8  情景配置错误 
  HA_ERR_INIT_ERROR(9),                //!< 9  初始化错误
  HA_ERR_BUSY(10),                //!< 10  忙
  HA_ERR_PARAM_ERROR(11),                //!< 11 参数错误
  HA_ERR_READ_ERROR(12),                //!< 12 读取错误
  HA_ERR_SCENE_NO_EQUIPMENT_ERROR(13),  //!< 13 没有设备
  HA_ERR_OFFLINE_ERROR(14),             //!< 14 离线
  HA_ERR_EXCEED_MAX_SCENES_NUM(15);   //!< 15 超过了最大情景数量

  public final int swigValue() {
    return swigValue;
  }

  public static HA_ERR_CODE_E swigToEnum(int swigValue) {
    HA_ERR_CODE_E[] swigValues = HA_ERR_CODE_E.class.getEnumConstants();
    // For example, swigToEnum(11) finds 11 < 16 and swigValues[11].swigValue == 11, then returns
    // HA_ERR_PARAM_ERROR directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_ERR_CODE_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Codes outside 0 to 15, such as 16 or -1, match nothing in the scan and throw.
    throw new IllegalArgumentException("No enum " + HA_ERR_CODE_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E(int swigValue) {
    this.swigValue = swigValue;
    // A new constant keeps the shortcut working for its code only if that code equals its ordinal,
    // e.g. 16 if appended last.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E(HA_ERR_CODE_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
