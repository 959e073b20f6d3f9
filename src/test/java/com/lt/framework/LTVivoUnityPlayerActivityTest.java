/*
 * Robolectric tests that call the vivo game activity as Unity would and read the outcome from
 * logs. The UnityPlayer stub logs what Unity receives under "Unity", the VivoUnionSDK stub logs
 * reports under "vivo", and LTTool.log writes under "LTFramework". Each test sets the SDK stub's
 * static fields before calling the activity. start() launches the activity, agrees on the
 * agreement screen and keeps the controller for the lifecycle test.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.DisplayCutout;

import com.alibaba.fastjson.JSONObject;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LTVivoUnityPlayerActivityTest {
  /**
   * Controller of the activity last launched by start(); only the pause/resume test drives it
   * further.
   */
  private ActivityController<LTVivoUnityPlayerActivity> controller;

  /** Launches the game activity and agrees on the agreement screen. */
  private LTVivoUnityPlayerActivity start() {
    // After setup() the agreement screen must already have been requested for a result, which
    // answerAgreement then answers.
    controller = Robolectric.buildActivity(LTVivoUnityPlayerActivity.class).setup();
    UnityHostExample.answerAgreement(controller.get(), R.id.agree);
    return controller.get();
  }

  private static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /** The messages that Unity's receiver got for the method. */
  private static List<String> unity(String method) {
    // The UnityPlayer stub logs "LTFramework.<method> <message>", so stripping the prefix leaves
    // the bare message: "LTFramework.NativeLog 支付成功" gives "支付成功" for unity("NativeLog"), while
    // the bare "pause" and "resume" entries match no method.
    String prefix = LTTool.UNITY_RECEIVER + "." + method + " ";
    return logs("Unity").stream().filter(m -> m.startsWith(prefix)).map(m -> m.substring(prefix.length()))
        .collect(Collectors.toList());
  }

  /**
   * Sets the account the SDK stub answers with and logs in with 23, the id the first test expects
   * for login.
   */
  private static void login(LTVivoUnityPlayerActivity game, String openId) {
    VivoUnionSDK.openId = openId;
    VivoUnionSDK.nickName = "Tom";
    game.loginIntent(23);
  }

  @Test
  public void startRegistersServicesMakesLogFolderAndStoresCutout() {
    // A made-up cutout with a top inset of 40, so the last check shows start-up stored the
    // window's own cutout instead of keeping this one.
    LTGlobalVariable.displayCutout = new DisplayCutout(new Rect(0, 40, 0, 0), null);
    LTVivoUnityPlayerActivity game = start();
    assertEquals(game, LTUnityCallNative.channelActivity);
    // These ids matter later: loginIntent works only with 23, and purchase pays only with 5.
    assertEquals(23, game.getLoginPlatformId());
    assertEquals(5, game.getRechargePlatformId());
    assertTrue(new File(game.getExternalFilesDir(null), "Log").isDirectory());
    assertEquals(game.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout(), LTGlobalVariable.displayCutout);
  }

  @Test
  public void agreementIsAskedUntilAgreedAndRefusingFinishes() {
    // Built without answering, so the agreement request is still pending for the next two checks.
    LTVivoUnityPlayerActivity game = Robolectric.buildActivity(LTVivoUnityPlayerActivity.class).setup().get();
    assertEquals(LTUnityPlayerActivity.CHECK_USER_AGREEMENT_REQUEST_CODE, shadowOf(game).peekNextStartedActivityForResult().requestCode);
    UnityHostExample.answerAgreement(game, R.id.refuse);
    assertTrue(game.isFinishing());
    assertFalse(game.isUserAgreedPrivacy());

    game = start();
    assertFalse(game.isFinishing());
    assertTrue(game.isUserAgreedPrivacy());
    assertEquals(Collections.singletonList("onPrivacyAgreed"), logs("vivo"));

    // Once agreed, a fresh activity asks no more but still reports the consent to vivo, hence the
    // second entry.
    game = Robolectric.buildActivity(LTVivoUnityPlayerActivity.class).setup().get();
    assertNull(shadowOf(game).peekNextStartedActivityForResult());
    assertEquals(Arrays.asList("onPrivacyAgreed", "onPrivacyAgreed"), logs("vivo"));
  }

  @Test
  public void loginSendsTheVivoAccountToUnity() {
    LTVivoUnityPlayerActivity game = start();
    VivoUnionSDK.openId = "open-1";
    // 5 is not the login platform id, so no success callback reaches Unity even with an account
    // set.
    game.loginIntent(5);
    assertTrue(unity("LoginIntentCallback_Successful").isEmpty());

    login(game, "open-1");
    // A login on 23 stores the open id, reports code 0 to vivo and sends Unity the user as JSON.
    assertEquals("open-1", game.m_OpenId);
    assertTrue(logs("vivo").contains("reportLoginResult 0"));
    JSONObject info = JSONObject.parseObject(unity("LoginIntentCallback_Successful").get(0));
    assertEquals("open-1", info.getString("id"));
    assertEquals("Tom", info.getString("nickName"));
  }

  @Test
  public void purchasePaysServerParamAndAnswersEachResult() {
    LTVivoUnityPlayerActivity game = start();
    login(game, "open-1");
    // Each value is its key plus "-v", so the logged pay order shows the mapping: cpOrderNumber
    // fills cpOrderNo, sign fills vivoSignature, and extUid comes from the login's open id.
    JSONObject server = new JSONObject();
    for (String key : new String[]{"appId", "cpOrderNumber", "productName", "productDesc", "orderAmount", "sign", "notifyUrl"}) {
      server.put(key, key + "-v");
    }
    // serverParam is itself a JSON string nested inside the config JSON.
    String config = new JSONObject().fluentPut("serverParam", server.toJSONString()).toJSONString();

    // 0 means paid: Unity gets a "payment succeeded" NativeLog, and vivo is told the order is
    // complete; the stub's transaction number is the CP order number, hence [cpOrderNumber-v].
    VivoUnionSDK.payResult = 0;
    game.purchase(5, "gem", config);
    assertTrue(logs("LTFramework").contains("{\"appId\":\"appId-v\",\"cpOrderNo\":\"cpOrderNumber-v\",\"extUid\":\"open-1\","
        + "\"notifyUrl\":\"notifyUrl-v\",\"orderAmount\":\"orderAmount-v\",\"productDesc\":\"productDesc-v\","
        + "\"productName\":\"productName-v\",\"vivoSignature\":\"sign-v\"}"));
    assertEquals(Collections.singletonList("支付成功"), unity("NativeLog"));
    assertTrue(logs("vivo").contains("reportOrderComplete [cpOrderNumber-v]"));

    // -1, -100 and -2 are answered, in that order, with "payment cancelled", "unknown status,
    // please query the order" and "payment failed".
    for (int code : new int[]{-1, -100, -2}) {
      VivoUnionSDK.payResult = code;
      game.purchase(5, "gem", config);
    }
    // A purchase on 23 and the paid one both send no PurchaseFailed, which is why the list holds
    // exactly three messages.
    game.purchase(23, "gem", config);
    assertEquals(Arrays.asList("取消支付", "未知状态，请查询订单", "支付失败"), unity("PurchaseFailed"));
  }

  @Test
  public void missedOrdersAreReportedComplete() {
    LTVivoUnityPlayerActivity game = start();
    login(game, "open-2");
    // First the handler gets no entry, so null from the map, then an empty list; neither may
    // report an order complete.
    game.checkUnfinishedOrders();
    VivoUnionSDK.missOrders.put("open-2", Collections.emptyList());
    game.checkUnfinishedOrders();
    assertFalse(logs("vivo").stream().anyMatch(m -> m.startsWith("reportOrderComplete")));

    // Two missed orders are expected in one report listing both transaction numbers in order.
    VivoUnionSDK.missOrders.put("open-2", Arrays.asList(new OrderResultInfo("t1"), new OrderResultInfo("t2")));
    game.checkUnfinishedOrders();
    assertTrue(logs("vivo").contains("reportOrderComplete [t1, t2]"));
  }

  @Test
  public void quitEndsTheAppOnlyOnConfirm() {
    LTVivoUnityPlayerActivity game = start();
    // Cancelling vivo's exit dialog keeps the app alive, though the method still returns true.
    VivoUnionSDK.exitConfirm = false;
    assertTrue(game.showNativeQuitDialog());
    assertFalse(game.isFinishing());
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    // Confirming finishes the activity and kills the process, which ShadowProcess only records;
    // exitConfirm is reset at once so later tests get cancel.
    VivoUnionSDK.exitConfirm = true;
    game.showNativeQuitDialog();
    VivoUnionSDK.exitConfirm = false;
    assertTrue(game.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void permissionsAreCheckedAndUngrantedOnesRequested() {
    LTVivoUnityPlayerActivity game = start();
    game.checkPermission();
    // Idling the main looper runs posted work, so the CheckPermissionFinished count is final.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, unity("CheckPermissionFinished").size());

    // With CAMERA already granted, only RECORD_AUDIO may be requested, and no
    // CheckPermissionFinished is sent until the result arrives.
    shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    game.requestDynamicPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    assertEquals(LTUnityPlayerActivity.REQUEST_CODE_DYNAMIC_PERMISSION, shadowOf(game).getLastRequestedPermission().requestCode);
    assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
        Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
    assertEquals(1, unity("CheckPermissionFinished").size());
    // Even a denied result ends the check with a second CheckPermissionFinished.
    game.onRequestPermissionsResult(LTUnityPlayerActivity.REQUEST_CODE_DYNAMIC_PERMISSION, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
    assertEquals(2, unity("CheckPermissionFinished").size());
  }

  @Test
  public void disabledNotificationsOfferTheAppSettings() {
    LTVivoUnityPlayerActivity game = start();
    // With notifications on, no dialog may appear.
    game.checkNotifyPermission();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    shadowOf(game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    game.checkNotifyPermission();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // The positive button must open this app's page in the system settings.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent settings = shadowOf(game).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + game.getPackageName(), settings.getDataString());
  }

  @Test
  public void unityPausesWithTheActivityExceptWhilePurchasing() {
    start();
    // Drops the start-up logs so only the two lifecycle rounds are counted.
    ShadowLog.clear();
    controller.pause().resume();
    // While isPurchasing is set, neither pause nor resume may reach Unity, so only the first round
    // is logged; the flag is reset for later tests.
    LTGlobalVariable.isPurchasing = true;
    controller.pause().resume();
    LTGlobalVariable.isPurchasing = false;
    assertEquals(Arrays.asList("pause", "resume"), logs("Unity"));
  }

  @Test
  public void channelAnswersAndActivityResultsReachTheServices() {
    LTVivoUnityPlayerActivity game = start();
    assertEquals(23, game.getChannelID());
    assertEquals("vivo", game.getChannelName());
    assertTrue(game.showNativePayDialog());
    // An array, because the anonymous class can only capture effectively final locals but may
    // write into one.
    int[] received = {0};
    // Swaps in a login service that records the request code, to show activity results reach the
    // registered service.
    game.registerLoginService(new LTVivoLoginService() {
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        received[0] = requestCode;
      }
    });
    game.onActivityResult(7, 0, null);
    assertEquals(7, received[0]);
  }
}
