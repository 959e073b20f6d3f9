package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vivo union SDK (sign-in and billing are not rebuilt here). It answers through the
 * callbacks it is handed, as its public fields are set, and logs what the project reports to it under
 * the tag "vivo". Billing answers unpaid unless a test's own call sets payResult.
 */
public class VivoUnionSDK {
  /** The vivo account that login answers with; no open id answers with a cancel. */
  public static String openId, nickName;
  /** What payV2 answers: 0 paid, -1 cancelled, -100 unknown, any other code failed. */
  public static int payResult = -2;
  /** Whether the user confirms vivo's exit dialog. */
  public static boolean exitConfirm = false;
  /** The missed orders of each open id. */
  public static final Map<String, List<OrderResultInfo>> missOrders = new HashMap<>();
  private static VivoAccountCallback accountCallback;
  private static MissOrderEventHandler missOrderEventHandler;

  public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
    accountCallback = callback;
  }

  public static void login(Activity activity) {
    if (openId == null) {
      accountCallback.onVivoAccountLoginCancel();
    } else {
      accountCallback.onVivoAccountLogin(nickName, openId, UUID.randomUUID().toString());
    }
  }

  public static void reportLoginResult(Activity activity, String code, String message) {
    Log.i("vivo", "reportLoginResult " + code);
  }

  public static void onPrivacyAgreed(Context context) {
    Log.i("vivo", "onPrivacyAgreed");
  }

  public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
    missOrderEventHandler = handler;
  }

  public static void queryMissOrderResult(String openId) {
    if (missOrderEventHandler != null) {
      missOrderEventHandler.process(missOrders.get(openId));
    }
  }

  public static void reportOrderComplete(List<String> transNos) {
    Log.i("vivo", "reportOrderComplete " + transNos);
  }

  public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
    // The stand-in's transaction number is the CP order number.
    callback.onVivoPayResult(payResult, new OrderResultInfo(payInfo.cpOrderNo));
  }

  public static void exit(Activity activity, VivoExitCallback callback) {
    if (exitConfirm) {
      callback.onExitConfirm();
    } else {
      callback.onExitCancel();
    }
  }
}
