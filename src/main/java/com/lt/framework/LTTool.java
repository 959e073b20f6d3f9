/*
 * Static helpers that log under the tag "LTFramework", send messages to Unity's "LTFramework"
 * receiver, and end the app through the activity stored by setActivity.
 */
package com.lt.framework;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LTTool {
  /**
   * The Unity game object that receives the framework's messages.
   */
  public static final String UNITY_RECEIVER = "LTFramework";
  private static Activity activity;

  public static void setActivity(Activity activity) {
    LTTool.activity = activity;
  }

  public static void log(String message) {
    Log.d("LTFramework", message);
  }

  public static void sendMessageToUnity(String method, String message) {
    UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, message);
  }

  public static void sendLogToUnity(String message) {
    sendMessageToUnity("NativeLog", message);
  }

  /**
   * Needs setActivity to have been called, or activity is null; finish runs before the process is
   * killed.
   */
  public static void quitApplication() {
    activity.finish();
    Process.killProcess(Process.myPid());
  }
}
