package com.lt.framework;

public class LTUnityCallNative {
  /**
   * The activity whose public methods Unity calls.
   */
  public static LTUnityPlayerActivity channelActivity;

  public static void setChannelActivity(LTUnityPlayerActivity activity) {
    channelActivity = activity;
  }
}
