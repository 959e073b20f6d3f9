package com.lt.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part under Robolectric. It launches the game activity, agrees on the
 * agreement screen, calls the activity as Unity would and prints what Unity received.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  /**
   * Answers the agreement screen that the game opened, as a user would, with the given button.
   */
  static void answerAgreement(Activity game, int button) {
    ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
    Activity screen = Robolectric.buildActivity(LTUserAgreementActivity.class, request.intent).setup().get();
    screen.findViewById(button).performClick();
    shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  @Test
  public void run() {
    LTVivoUnityPlayerActivity game = Robolectric.buildActivity(LTVivoUnityPlayerActivity.class).setup().get();
    answerAgreement(game, R.id.agree);
    // The vivo user signs in.
    VivoUnionSDK.openId = "vivo-open-id";
    VivoUnionSDK.nickName = "玩家";
    game.loginIntent(23);
    game.purchase(5, "gem_60", "{\"serverParam\":\"{\\\"appId\\\":\\\"1001\\\",\\\"cpOrderNumber\\\":\\\"cp-1\\\","
        + "\\\"productName\\\":\\\"60 gems\\\",\\\"orderAmount\\\":\\\"600\\\"}\"}");
    game.checkUnfinishedOrders();
    game.checkPermission();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("showNativeQuitDialog: " + game.showNativeQuitDialog());
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
      System.out.println("Unity <- " + item.msg);
    }
  }
}
