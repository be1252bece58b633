/*
 * Message types, using the same int mapping as the attribute ids. swigValue gives the number
 * written in a message's type attribute, and swigToEnum turns it back. swigToEnum throws
 * IllegalArgumentException for anything but 0, the value of the only constant.
 */
package com.solrono.assistance;

/**
 * 消息类型
 */
public enum MSG_TYPE_E {
  MSG_REQUEST(0);                    //!< 0,请求消息

  public final int swigValue() {
    return swigValue;
  }

  public static MSG_TYPE_E swigToEnum(int swigValue) {
    MSG_TYPE_E[] swigValues = MSG_TYPE_E.class.getEnumConstants();
    // With a single constant at value 0, the index path answers for 0. Every other value passes
    // through the scan to the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MSG_TYPE_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MSG_TYPE_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E(MSG_TYPE_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
