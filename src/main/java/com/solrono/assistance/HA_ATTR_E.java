package com.solrono.assistance;

/**
 * 设备属性ID，值为当前的状态信息
 */
public enum HA_ATTR_E {
  /* 电气类 */
  HA_ATTR_NULL(0x7000),              //!< 0x7000, 8x Data Attribute_Null 空噪声
  HA_ATTR_OFF(0x7100),               //!< 0x7100, 8x Data Set On/Off 空调控制使用  关
  HA_ATTR_ON(0x7101),                //!< 0x7101, 8x Data Set On/Off 空调控制使用 开
  HA_ATTR_START(0x7102),             //!< 0x7102, 8x Data Attribute_Start 启动
  HA_ATTR_STOP(0x7103),              //!< 0x7103, 8x Data Attribute_Stop 停止
  HA_ATTR_SUSPEND(0x7104),             //!< 0x7104, 8x Data Attribute_Suspend 暂停
  HA_ATTR_SWITCH(0x7105),           //!< 0x7105, 8x Data Switch 开关
  HA_ATTR_UP(0x7106),                //!< 0x7106, 8x Data Attribute_UP 上
  HA_ATTR_DOWN(0x7107),            //!< 0x7107, 8x Data Attribute_DOWN 下
  HA_ATTR_LEFT(0x7108),              //!< 0x7108, 8x Data Attribute_Left  左
  HA_ATTR_RIGHT(0x7109),            //!< 0x7109, 8x Data Attribute_Right  右
  HA_ATTR_ROTATION(0x710A),        //!< 0x710A, 8x Data Attribute_Rotation 旋转
  HA_ATTR_PREVIOUS(0x710B),      //!< 0x710B, 8x Data Attribute_Previous 前一首
  HA_ATTR_NEXT(0x710C),              //!< 0x710C, 8x Data Attribute_Next 后一首
  HA_ATTR_PLUS(0x710D),             //!< 0x710D, 8x Data Attribute_Plus 加
  HA_ATTR_MINUS(0x710E),            //!< 0x710E, 8x Data Attribute_ Minus 减
  HA_ATTR_INIT(0x710F),             //!< 0x710F, 8x Data Init initialize 初始化
  HA_ATTR_ACCEPT(0x7110),           //!< 0x7110, 8x Data Accept  接听
  HA_ATTR_ERROR(0x7111),            //!< 0x7111, 8x Data Attribute_Error 错误
  HA_ATTR_BUSY(0x7112),             //!< 0x7112, 8x Data Attribute_Busy # 忙
  HA_ATTR_ANSWER(0x7113),           //!< 0x7113, 8x Data  接听中
  HA_ATTR_VIDEO_OFFLINE(0x7114),       //!< 0x7114, 8x Data  连接失败
  HA_ATTR_MANUAL(0x7115),             //!< 0x7115, 8x Data 手动模式
  HA_ATTR_AUTO(0x7116),             //!< 0x7116, 8x Data 自动模式
  HA_ATTR_HIGHT(0x7117),             //!< 0x7117, 8x Data 高
  HA_ATTR_MIDDLE(0x7118),             //!< 0x7118, 8x Data 中
  HA_ATTR_LOW(0x7119),             //!< 0x7119, 8x Data 低
  HA_ATTR_BIND(0x711A),             //!< 0x711A, 8x Data 绑定
  HA_ATTR_BINDED(0x711B),             //!< 0x711B, 8x Data 已绑定

  /* 空调 工作模式 */
  HA_ATTR_REFRIGERATE(0x7200),            //!< 0x7200, 8x Data 制冷
  HA_ATTR_HEATING(0x7201),             //!< 0x7201, 8x Data 制热
  HA_ATTR_VENTILATE(0x7202),            //!< 0x7202, 8x Data 送风
  HA_ATTR_SLEEP(0x7203),             //!< 0x7203, 8x Data 睡眠
  HA_ATTR_PURGE(0x7204),             //!< 0x7204, 8x Data 净化
  HA_ATTR_HUMIDIFY(0x7205),             //!< 0x7205, 8x Data 加湿
  HA_ATTR_PURGE_HUMIDIFY(0x7206),             //!< 0x7206, 8x Data 加湿净化

  /* 娱乐 输入源 */
  HA_ATTR_DVD(0x7211),             //!< 0x7211, 8x Data DVD
  HA_ATTR_MP3(0x7212),             //!< 0x7212, 8x Data MP3
  HA_ATTR_IPOD(0x7213),             //!< 0x7213, 8x Data IPOD
  HA_ATTR_RADIO(0x7214),             //!< 0x7214, 8x Data 收音机
  HA_ATTR_AUX1(0x7215),             //!< 0x7215, 8x Data AUX1
  HA_ATTR_AUX2(0x7216),             //!< 0x7216, 8x Data AUX2
  HA_ATTR_AUX3(0x7217),             //!< 0x7217, 8x Data AUX3
  HA_ATTR_BLUE(0x7218),             //!< 0x7218, 8x Data 蓝牙音乐
  HA_ATTR_NETRADIO(0x7219),             //!< 0x7219, 8x Data 网络电台

  /* 娱乐 播放模式 */
  HA_ATTR_PLAY_ONE(0x7221),             //!< 0x7221, 8x Data 单曲播放
  HA_ATTR_REP_ONE(0x7222),             //!< 0x7222, 8x Data 单曲循环
  HA_ATTR_PLAY_ALL(0x7223),             //!< 0x7223, 8x Data 全部播放
  HA_ATTR_REP_ALL(0x7224),             //!< 0x7224, 8x Data 全部循环
  HA_ATTR_SHUFFLE(0x7225),             //!< 0x7225, 8x Data 随机播放

  /* 调频 */
  HA_ATTR_FM(0x7231),                //!< 0x7231, 8x Data FM 频道
  HA_ATTR_AM(0x7232),                //!< 0x7232, 8x Data AM 频道

  /* 通话 */
  HA_ATTR_REFUSE(0x7241),                //!< 0x7241, 8x Data 拒听
  HA_ATTR_IN_CALL(0x7242),                //!< 0x7242, 8x Data 呼叫中
  HA_ATTR_HANG(0x7243),                //!< 0x7243, 8x Data 挂断
  HA_ATTR_WATCH(0x7244),                //!< 0x7244, 8x Data 监视
  /* 保安 工作模式 */
  HA_ATTR_IAS_NORMAL(0x7250),                //!< 0x7250, 8x Data 在线
  HA_ATTR_IAS_AROUND(0x7251),                //!< 0x7251, 8x Data AROUND 防区模式
  HA_ATTR_IAS_CANCEL(0x7252),                //!< 0x7252, 8x Data 撤防
  HA_ATTR_IAS_ALWAYSON(0x7253),                //!< 0x7253, 8x Data 一直开启模式
  HA_ATTR_IAS_ALARMED(0x7254),                //!< 0x7254, 8x Data 布防
  HA_ATTR_IAS_DISABLED(0x7255),                //!< 0x7255, 8x Data 离线
  /* 门锁 工作模式 */
  HA_ATTR_NORMAL(0x7260),                //!< 0x7260, 8x Data 正常
  HA_ATTR_ALERT(0x7261),                //!< 0x7261, 8x Data 告警
  HA_ATTR_ILLEGAL_USER(0x7262),                //!< 0x7262, 8x Data 非法用户
  HA_ATTR_LOW_BATTERY(0x7263),                //!< 0x7263, 8x Data 低电压
  HA_ATTR_AC_ERROR(0x7264),                //!< 0x7264, 8x Data 外部电源错误
  HA_ATTR_DOORLOCK_USERID(0x7265),                //!< 0x7265, 8x Data 开锁用户id
  HA_ATTR_LOCK_PICKED(0x7266),                //!< 0x7266, 8x Data 锁被撬
  HA_ATTR_DOOR_PICKED(0x7267),                //!< 0x7267, 8x Data 门被撬
  /* IAS CIE 保安Zone Type */
  HA_ATTR_STANDARD(0x7270),                        //保留
  HA_ATTR_CONTROL(0x7271),                //!< 0x7271,  Zone ID 设备类型枚举
  HA_ATTR_MOTION(0x7272),                //!< 0x7272, 8x Data 动能开关
  HA_ATTR_INFRARED(0x7273),                //!< 0x7273, 8x Data 红外传感器
  HA_ATTR_DOOR(0x7274),                //!< 0x7274, 8x Data 门传感器
  HA_ATTR_WINDOW(0x7275),                //!< 0x7275, 8x Data 窗传感器
  HA_ATTR_GLASS(0x7276),                //!< 0x7276, 8x Data 玻璃破碎探测器
  HA_ATTR_EMERGENCY(0x7277),                //!< 0x7277, 8x Data 紧急情况开关
  HA_ATTR_FIRE(0x7278),                //!< 0x7278, 8x Data 火灾传感器
  HA_ATTR_GAS(0x7279),                //!< 0x7279, 8x Data 可燃气传感器
  HA_ATTR_WATER(0x727A),                //!< 0x727A, 8x Data 水浸传感器
  HA_ATTR_CURTAIN(0x727B),                //!< 0x727B, 8x Data 窗帘开关

  /* 摄像机 清零 +- */
  HA_ATTR_ZOOM_RESET(0x7280),                //!< 0x7280, 8x Data 清零
  HA_ATTR_ZOOM_IN(0x7281),                //!< 0x7281, 8x Data 缩放放大
  HA_ATTR_ZOOM_OUT(0x7282),                //!< 0x7282, 8x Data 缩放缩小

  /* 红外学习码 */
  HA_ATTRID_INFRARED_CODE_R51(0x72A0),        //!< 0x72A0,发射码：R51
  HA_ATTRID_INFRARED_CODE_NEC(0x72A1),        //!< 0x72A1,发射码：NEC
  HA_ATTRID_INFRARED_CODE_HAIER(0x72A2),        //!< 0x72A2,发射码：海尔
  HA_ATTRID_INFRARED_CODE_AUX(0x72A3),        //!< 0x72A3,发射码：奥克斯
  HA_ATTRID_INFRARED_CODE_GREE(0x72A4),        //!< 0x72A4,发射码：格力
  HA_ATTRID_INFRARED_CODE_GREE2(0x72A5),        //!< 0x72A5,发射码：格力(第二种)
  HA_ATTRID_INFRARED_CODE_CUSTOM(0x72A8),        //!< 0x72A8,发射码：自定义
  HA_ATTRID_INFRARED_HCU(0x72C0),            //!< 0x72C0,HCU
  HA_ATTRID_INFRARED_TV(0x72C1),                //!< 0x72C1,TV
  HA_ATTRID_INFRARED_PROJECTIONS(0x72C2),    //!< 0x72C2,PROJECTIONS

  /* 空调 加湿器 工作模式 */
  HA_ATTR_STARTING(0x72B0),              //!< 0x72B0, 8x Data 待机
  /**
   * Declared before the radiator-valve group that reuses 0x72D1–0x72D4, so swigToEnum maps those
   * four numbers to the constants in this group.
   */
  HA_ATTR_OFF_REFRIGERATE(0x72D1),            //!< 0x72D1, 8x Data 关制冷
  HA_ATTR_OFF_CLEAN_HUMIDIFY(0x72D2),         //!< 0x72D2, 8x Data 关净化加湿
  HA_ATTR_OFF_SEND_WIND(0x72D3),               //!< 0x72D3, 8x Data 关送风
  HA_ATTR_OFF_HEATING(0x72D4),                   //!< 0x72D4, 8x Data 关制热
  HA_ATTR_ON_REFRIGERATE(0x72D5),                //!< 0x72D5, 8x Data 开制冷
  HA_ATTR_ON_CLEAN_HUMIDIFY(0x72D6),         //!< 0x72D6,  开净化加湿
  HA_ATTR_ON_SEND_WIND(0x72D7),                    //!< 0x72D7,  开送风
  HA_ATTR_ON_HEATING(0x72D8),                        //!< 0x72D8,  开制热
  HA_ATTR_WIND_ON(0x72D9),                        //!< 0x72D9,  风打开
  HA_ATTR_WIND_OFF(0x72DA),                        //!< 0x72DA,  风关闭

  /* 暖气阀门特殊模式 */
  HA_ATTR_TEMP(0x72D1),                        //!< 0x72D1, 8x Data 温度
  HA_ATTR_LOCK(0x72D2),                        //!< 0x72D2, 8x Data 锁
  HA_ATTR_NO_HEATING_NO_VALVE(0x72D3),        //!< 0x72D3, 8x Data 无暖气无阀门
  HA_ATTR_NO_HEATING_VALVE(0x72D4),            //!< 0x72D4, 8x Data 无暖气有阀门
  /**
   * 0x72D3 and 0x72D4 each appear twice within this group as well.
   */
  HA_ATTR_HEATING_NO_VALVE(0x72D3),            //!< 0x72D3, 8x Data 有暖气无阀门
  HA_ATTR_HEATING_VALVE(0x72D4),                //!< 0x72D4, 8x Data 有暖气有阀门

  /* 新风 工作模式 */
  HA_ATTR_INTELLIGENT(0x72E1),                                //!< 0x72E1, 8x Data 智能模式
  HA_ATTR_MODEL_NET150(0x72E2),                                //!< 0x72E2, 8x Data 型号NET150
  HA_ATTR_MODEL_NET250(0x72E3),                                //!< 0x72E3, 8x Data 型号NET250
  HA_ATTR_MODEL_NET350(0x72E4),                                //!< 0x72E4, 8x Data 型号NET350
  HA_ATTR_MODEL_NET500(0x72E5),                                //!< 0x72E5, 8x Data 型号NET500
  HA_ATTR_PM25_EXCEEDED(0x72E6),                               //!< 0x72E6, 8x Data PM2.5超标
  HA_ATTR_TVOC_EXCEEDED(0x72E7),                               //!< 0x72E7, 8x Data TVOC超标
  HA_ATTR_FORMALDEHYDE_EXCEEDED(0x72E8),                       //!< 0x72E8, 8x Data 甲醛超标
  HA_ATTR_ZERO_CLEARING(0x72E9),                               //!< 0x72E9, 8x Data 清零
  HA_ATTR_LOWER_80(0x72EA),                               //!< 0x72EA, 8x Data PM2.5低污染（<80）
  HA_ATTR_80_99(0x72EB),                               //!< 0x72EB, 8x Data PM2.5中低污染（80-99）
  HA_ATTR_100_129(0x72EC),                               //!< 0x72EC, 8x Data PM2.5中度污染（100-129）
  HA_ATTR_130_159(0x72ED),                               //!< 0x72ED, 8x Data PM2.5中高污染（130-159）
  HA_ATTR_160_239(0x72EE),                               //!< 0x72EE, 8x Data PM2.5高污染（160-239）
  HA_ATTR_UPPER240(0x72EF),                               //!< 0x72EF, 8x Data PM2.5重度污染（≥240）

  /**
   * Last constant. A constant added after it without an argument would take 0x10000 from SwigNext.
   */
  HA_ATTR_MAX(0xFFFF);                       //!< 0xFFFF, 最大值

  /**
   * Returns the protocol number, e.g. 0x7101 for HA_ATTR_ON, whose ordinal() is 2.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * The index shortcut only hits when a value equals its own ordinal, and no constant here does
   * because all values are 0x7000 or above. Every call therefore scans in declaration order and
   * returns the first match. Numbers with no constant, such as 0x711C or 0x72A6, throw
   * IllegalArgumentException and never return null.
   */
  public static HA_ATTR_E swigToEnum(int swigValue) {
    HA_ATTR_E[] swigValues = HA_ATTR_E.class.getEnumConstants();
    // The range tests come before the array access, so negative or large values skip the shortcut
    // instead of raising ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_ATTR_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HA_ATTR_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_ATTR_E() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Stores value+1 so that an argument-less constant declared next continues the sequence.
   */
  @SuppressWarnings("unused")
  private HA_ATTR_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * Copies another constant's number, making an alias with the same wire value.
   */
  @SuppressWarnings("unused")
  private HA_ATTR_E(HA_ATTR_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A holder class is needed because an enum constructor may not read the enum's own non-constant
   * static fields. A nested class's static field is allowed and is initialised on first use by a
   * constructor.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
