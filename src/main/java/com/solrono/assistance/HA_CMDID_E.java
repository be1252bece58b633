/*
 * Maps each command kind to a fixed integer code and back. Codes are grouped by their top hex
 * digit, and each group has a base value ending in 000, such as 0x1000 for device management,
 * 0x2000 for scenes and 0x5000 for IAS. swigValue() gives a constant's code, and swigToEnum()
 * turns a code back into a constant, first by an index shortcut and then by a linear scan,
 * throwing for unknown codes. The constructors also advance a shared counter in SwigNext while the
 * constants are built, though every constant here passes its own code.
 */
package com.solrono.assistance;

/**
 * CMD动作ID
 */
public enum HA_CMDID_E {
  /**
   * Declared first with code 0, so its ordinal equals its code, and swigToEnum(0) is the only
   * lookup in this enum that the index shortcut can answer.
   */
  HA_CMDID_INVALID(0x0000),                    //!< 0x0000,非法CMD类型
  HA_CMDID_DEV(0x1000),                    //!< 0x1000,设备管理命令基类
  HA_CMDID_DEV_READ(0x1001),                    //!< 0x1001,读取基本信息
  HA_CMDID_DEV_ALL(0x1002),                    //!< 0x1002,设备管理所有命令
  HA_CMDID_DEV_SETTINGS(0x1003),                    //!< 0x1003,设置
  HA_CMDID_DEV_SETTINGS_READ(0x1004),                    //!< 0x1004,读取设置
  /**
   * Device actions form a 0x11xx sub-range under device management, while 0x10xx covers reading
   * and settings; for example, 0x1104 for temperature sits 4 above this base.
   */
  HA_CMDID_DEV_CONTROL(0x1100),                    //!< 0x1100,控制命令基类
  HA_CMDID_DEV_ON_OFF(0x1101),                    //!< 0x1101,开关控制（基础动作控制）
  HA_CMDID_DEV_LEVEL(0x1102),                    //!< 0x1102,等级控制（多档位开关控制）
  HA_CMDID_DEV_MOVE(0x1103),                    //!< 0x1103,移动控制（舵机转动装置）
  HA_CMDID_DEV_TEMP(0x1104),                    //!< 0x1104,温度控制（空调、空气盒子）
  HA_CMDID_DEV_FAN_SPEED(0x1105),                    //!< 0x1105,风速（空调、空气盒子、暖气片）
  HA_CMDID_DEV_AIR_MODE(0x1106),                    //!< 0x1106,空调工作模式（空调、空气盒子）
  HA_CMDID_DEV_INFRARED_CMD(0x1107),                    //!< 0x1107,红外发射码（空调）
  HA_CMDID_DEV_SELF_TEST(0x1108),                    //!< 0x1108,传感器自检（门磁、烟感、水浸、红外、窗磁、电插座、灯、按钮、电源开关、插座、窗帘）
  HA_CMDID_DEV_AUDIO_PLAY(0x1109),                    //!< 0x1109,开始暂停播放（音响）
  HA_CMDID_DEV_MUSIC_TRACK(0x110A),                    //!< 0x110A,切换歌曲（音响）
  HA_CMDID_DEV_PLAY_MODE(0x110B),                    //!< 0x110B,效果控制（音响）
  HA_CMDID_DEV_VOLUME(0x110C),                    //!< 0x110C,声音控制（音响）
  HA_CMDID_DEV_HIGH_PITCH(0x110D),                    //!< 0x110D,高调控制（音响）
  HA_CMDID_DEV_LOW_PITCH(0x110E),                    //!< 0x110E,低调控制（音响）
  HA_CMDID_DEV_RADIO(0x110F),                    //!< 0x110F,收音机频道控制（音响）
  HA_CMDID_DEV_MULTI_SET(0x1110),                    //!< 0x1110,风速舵机控制（风扇）
  HA_CMDID_DEV_SILENT(0x1111),                    //!< 0x1111,静音控制（音响）
  HA_CMDID_DEV_AUDIO_SRC(0x1112),                    //!< 0x1112,输入源（音响）
  HA_CMDID_DEV_OPEN_DOOR(0x1113),                    //!< 0x1113,开门（智能锁）
  HA_CMDID_DEV_ZOOM(0x1114),                    //!< 0x1114,摄像机变焦（摄像机）
  HA_CMDID_DEV_STUDY(0x1115),                    //!< 0x1115,学习模式控制
  HA_CMDID_DEV_RESTART(0x1116),                    //!< 0x1116,设备重启
  HA_CMDID_DEV_COLOR(0x1117),                    //!< 0x1117,色温/色调设置（彩灯）
  HA_CMDID_DEV_DISINFECT(0x1118),                    //!< 0x1118,消毒
  HA_CMDID_DEV_VENTING(0x1119),                    //!< 0x1119,排风
  HA_CMDID_DEV_STOVING(0x111A),                    //!< 0x111A,烘干
  HA_CMDID_DEV_LIGHT(0x111B),                    //!< 0x111B,照明
  /**
   * Codes are not contiguous: 0x111C, 0x1127 and 0x1129 to 0x1130 have no constant, so swigToEnum
   * throws for them.
   */
  HA_CMDID_DEV_HUMIDIFIER_MODE(0x111D),                    //!< 0x111D,加湿器档位控制
  HA_CMDID_DEV_HUMIDIFIER_CHANGE_WATER(0x111E),                    //!< 0x111E,加湿器更换水箱控制
  HA_CMDID_DEV_HUMIDIFIER_HYSTERESIS(0x111F),                    //!< 0x111F,加湿器设置湿度回差控制
  HA_CMDID_DEV_HUMIDIFIER_HUMIDITY(0x1120),                    //!< 0x1120,加湿器设置目标湿度控制
  HA_CMDID_DEV_HUMIDIFIER_SLEEP_MODE(0x1121),                    //!< 0x1121,加湿器睡眠模式控制
  HA_CMDID_DEV_HUMIDIFIER_TIMERANGE(0x1122),                    //!< 0x1122,加湿器时间范围控制
  HA_CMDID_DEV_TEMP_MAX(0x1123),                    //!< 0x1123,设置温度上限
  HA_CMDID_DEV_TEMP_MIN(0x1124),                    //!< 0x1124,设置温度下限
  HA_CMDID_DEV_SET_WINDSTATE(0x1125),                    //!< 0x1125,新风设置风状态
  HA_CMDID_DEV_GET_ALLLINES(0x1126),                    //!< 0x1126,查询色线状态信息
  HA_CMDID_DEV_SET_CENTERCTRL_ID(0x1128),                    //!< 0x1128,设置中控专用设置cmd id
  HA_CMDID_DEV_MODE(0x1131),                    //!< 0x1131,模式控制

  HA_CMDID_SCENE(0x2000),                    //!< 0x2000,情景管理命令基类
  HA_CMDID_SCENE_ACTIVE(0x2001),                    //!< 0x2001,执行情景命令
  HA_CMDID_SCENE_SAVE(0x2002),                    //!< 0x2002,保存情景命令
  HA_CMDID_SCENE_REMOVE(0x2003),                    //!< 0x2003,删除情景命令
  HA_CMDID_SCENE_DEACTIVE(0x2004),                    //!< 0x2004,取消情景命令
  HA_CMDID_SCENE_RETRIEVE(0x2005),                    //!< 0x2005,恢复（读取）情景命令

  HA_CMDID_GROUP(0x3000),                    //!< 0x3000,组管理命令
  HA_CMDID_GROUP_ADD(0x3001),                    //!< 0x3001,添加组
  HA_CMDID_GROUP_REMOVE(0x3002),                    //!< 0x3002,删除组
  HA_CMDID_GROUP_REMOVE_ALL(0x3003),                    //!< 0x3003,删除所有组

  HA_CMDID_NWK(0x4000),                    //!< 0x4000,网络命令基类
  HA_CMDID_NWK_OPEN(0x4001),                    //!< 0x4001,打开一个网络
  HA_CMDID_NWK_CLOSE(0x4002),                    //!< 0x4002,关闭当前网络

  HA_CMDID_IAS(0x5000),                    //!< 0x5000,IAS命令基类
  HA_CMDID_IAS_SET(0x5001),                    //!< 0x5001,设置IAS CIE Zone类型(保安)
  HA_CMDID_IAS_NORMAL(0x5002),                    //!< 0x5002,外出模式控制
  HA_CMDID_IAS_AROUND(0x5003),                    //!< 0x5003,在家模式控制
  HA_CMDID_IAS_CANCEL(0x5004),                    //!< 0x5004,撤防模式控制
  HA_CMDID_IAS_ALERM_CANCEL(0x5005),                    //!< 0x5005,解除警报
  HA_CMDID_IAS_READ(0x5006),                    //!< 0x5006,读取所有IAS区域信息
  HA_CMDID_IAS_ZONE_STUDY(0x5007),                    //!< 0x5007,设备学习
  HA_CMDID_IAS_ZONE_REMOVE(0x5008),                    //!< 0x5008,设备删除
  HA_CMDID_IAS_ZONE_ON_OFF(0x5009),                    //!< 0x5009,区域使能控制
  HA_CMDID_IAS_ZONE_ALERM_ON_OFF(0x500A),                    //!< 0x500A,区域报警使能控制
  HA_CMDID_IAS_ZONE_CONTROL(0x500B),                    //!< 0x500B,设备控制
  HA_CMDID_IAS_ALERM(0x500C),                    //!< 0x500C,主动发送保安报警设备信息
  HA_CMDID_IAS_SCM_SET(0x500D),                    //!< 0x500D,设置防盗模式

  HA_CMDID_GW(0x6000),                    //!< 0x6000,网关控制指令基类
  HA_CMDID_GW_REQ_IP(0x6001),                    //!< 0x6001,回复网关请求分配的IP地址
  HA_CMDID_GW_UPLOAD_LOG(0x6002),                    //!< 0x6002,网关上传日志
  HA_CMDID_GW_UPLOAD_VIDEO(0x6003),                    //!< 0x6003,网关上传当前图像
  HA_CMDID_GW_SYS_UPDATE(0x6004),                    //!< 0x6004,网关升级
  HA_CMDID_GW_READ(0x6005),                    //!< 0x6005,读取网关信息
  HA_CMDID_GW_SET(0x6006),                    //!< 0x6006,设置网关信息
  HA_CMDID_GW_UPLOAD_EQ_HIS(0x6007),                     //!< 0x6007,网关上传设备历史
  HA_CMDID_GW_INSPECT(0x6008),                     //!< 0x6008,网关巡检
  HA_CMDID_GW_INFO_PUSH(0x6009),                     //!< 0x6009,网关信息推送
  /**
   * Lower-case hex digits make no difference: 0x600a is the same int as 0x600A and follows 0x6009.
   */
  HA_CMDID_GW_TIMER_EQUIPMENT(0x600a),  // 定时设备操作
  HA_CMDID_GW_TIMER_IAS(0x600b),        // 定时保安操作
  HA_CMDID_GW_TIMER_SCENE(0x600c),      // 定时场景操作
  HA_CMDID_GW_TIMER_GW(0x600d),         // 定时网关操作
  HA_CMDID_GW_TIMER_SYSTEM(0x600e),     // 定时系统操作
  HA_CMDID_GW_KERNEL_UPGRADE(0x600f),   //内核升级
  HA_CMDID_GW_REBOOT(0x6010),   //网关重启

  HA_CMDID_MEDIA(0x7000),                     //!< 0x7000,多媒体消息基类
  HA_CMDID_MEDIA_WATCH(0x7001),                     //!< 0x7001,多媒体紧急监视
  HA_CMDID_MEDIA_CALL(0x7002),                    //!< 0x7002,多媒体紧急呼叫
  HA_CMDID_MEDIA_HANG(0x7003),                    //!< 0x7003,多媒体单一挂断
  HA_CMDID_MEDIA_HANGALL(0x7004),                    //!< 0x7004,多媒体全部挂断

  HA_CMDID_INTNET_PING(0x8000),                    //!< 0x8000,PING消息
  HA_CMDID_INTNET_PUSH(0x8001),                    //!< 0x8001,PUSH消息
  HA_CMDID_CLIENT_DESC(0x8002),                    //!< 0x8002,返回客户端语言随机码
  HA_CMDID_FIND_IS_ONLINE(0x8003),                    //!< 0x8003,返回在线客户端语言随机码

  HA_CMDID_SETTING_SCENE(0x9000),                    //!< 0x9000,场景添加
  HA_CMDID_SETTING_SCENE_EDIT(0x9001),                    //!< 0x9001,场景编辑
  HA_CMDID_SETTING_SCENE_DELETE(0x9002),                    //!< 0x9002,场景删除
  HA_CMDID_SETTING_SCENE_SMART_EDIT(0x9003),                    //!< 0x9003,场景输入法编辑

  HA_CMDID_AIRBOX(0xA000),                    //!< 0xA000, airbox批量控制基类
  HA_CMDID_AIRBOX_CTRL(0xA001),                    //!< 0xA001,airbox 出风时间，挡位控制
  HA_CMDID_AIRBOX_TEST(0xA002),                    //!< 0xA002, airbox测试命令

  HA_CMDID_SETTINGS(0xB000),                    //!< 0xB000,设置基类
  HA_CMDID_SETTINGS_DEV_BIND(0xB001),                    //!< 0xB001,SETTINGS DEV BIND
  HA_CMDID_SETTINGS_DEV_UNBIND(0xB002);                   //!< 0xB002,SETTINGS DEV unbind

  /**
   * Returns the assigned code, not the ordinal: HA_CMDID_DEV has ordinal 1 but returns 0x1000
   * (4096).
   */
  public final int swigValue() {
    return swigValue;
  }

  public static HA_CMDID_E swigToEnum(int swigValue) {
    // The array is in declaration order, so index i holds the constant with ordinal i.
    HA_CMDID_E[] swigValues = HA_CMDID_E.class.getEnumConstants();
    // The shortcut only works where a code equals its ordinal, and both bounds are tested before
    // indexing. With 109 constants, only code 0 passes, so 0x1101 (4353) fails the first test.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Returns the first constant in declaration order whose code matches; for example, 0x1101
    // finds HA_CMDID_DEV_ON_OFF at index 7.
    for (HA_CMDID_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached for any code without a constant, such as 0x111C or -1.
    throw new IllegalArgumentException("No enum " + HA_CMDID_E.class + " with value " + swigValue);
  }

  /**
   * Would give a constant the previous constant's code plus one; no constant here uses it.
   */
  @SuppressWarnings("unused")
  private HA_CMDID_E() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Every constant here is built through this constructor. Setting next to code+1 would let a
   * later constant declared without an argument continue the sequence; after
   * HA_CMDID_SETTINGS_DEV_UNBIND(0xB002), next is 0xB003.
   */
  @SuppressWarnings("unused")
  private HA_CMDID_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * Gives a constant the same code as an existing one, making it an alias; swigToEnum would then
   * return whichever of the two is declared first.
   */
  @SuppressWarnings("unused")
  private HA_CMDID_E(HA_CMDID_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  /**
   * Fixed per constant at construction; this is the value that swigValue() returns and
   * swigToEnum() compares.
   */
  private final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not use the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    /**
     * Starts at 0, so a leading constant declared without an argument would get code 0; only the
     * constructors change it.
     */
    private static int next = 0;
  }
}
