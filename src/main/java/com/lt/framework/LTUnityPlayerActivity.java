/*
 * An abstract Unity host activity that captures logcat to a file and routes Unity calls for login,
 * purchase and order handling to login and pay services that subclasses register, keyed by
 * platform id. registerService runs at the end of onCreate, so both maps are filled before onStart
 * calls checkUserAgreement, which notifies the login services once privacy is agreed. Activity
 * results are offered to every registered service. The permission flow is posted to the main
 * thread, and every path through it ends in checkPermissionFinished, which messages Unity. Unity
 * pause and resume are skipped while LTGlobalVariable.isPurchasing is set.
 */
package com.lt.framework;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;

import com.lt.dddcz.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class LTUnityPlayerActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
  protected static final int REQUEST_CODE_DYNAMIC_PERMISSION = 1334;
  protected static final int CHECK_USER_AGREEMENT_REQUEST_CODE = 1024;
  /**
   * The preferences file and the key share the same string. The stored boolean means "not yet
   * accepted", so a missing value reads as not agreed in isUserAgreedPrivacy.
   */
  private final String SHAREDPREFERENCE_NAME = "SP";
  private final String SP_KEY_AGREEMENT_NOT_ACCEPT = "SP";
  /**
   * Limits checkUserAgreement to the first onStart of this instance; a recreated activity starts
   * from false and checks again.
   */
  boolean userAgreementChecked = false;
  private Process logcatProcess;
  /**
   * Keyed by each service's getPlatformId(), so a second service with the same id replaces the
   * first. HashMap iteration order is unspecified.
   */
  protected Map<Integer, LTLoginService> loginServiceMap = new HashMap<>();
  protected Map<Integer, LTPayService> payServiceMap = new HashMap<>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LTUnityCallNative.setChannelActivity(this);
    LTTool.setActivity(this);
    String path = this.getExternalFilesDir(null).getPath() + "/Log";
    File file = new File(path);
    if (!file.exists()) {
      // mkdir creates only the last level, which is enough because getExternalFilesDir has already
      // created the parent directory.
      file.mkdir();
    }
    // One file for all launches: logcat appends to it, so its rotation bounds the whole set.
    String logFilePath = path + "/log.txt";
    try {
      // Per logcat's options, the file rotates every 20480 KB and at most 25 rotated files are
      // kept, about 500 MB at most. The process is destroyed with this activity.
      logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logFilePath, "-r", "20480", "-n", "25"});
    } catch (IOException e) {
      // On failure logcatProcess stays null, which onDestroy checks before destroying it.
      e.printStackTrace();
    }
    // Must come last in onCreate so both service maps are populated before onStart iterates them.
    registerService();
  }

  abstract protected void registerService();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (logcatProcess != null) {
      logcatProcess.destroy();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    checkUserAgreement();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pause and resume are both skipped only while isPurchasing is set, so they stay paired only
    // if the flag doesn't change between the two callbacks.
    if (canUnityBePause()) {
      mUnityPlayer.pause();
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    if (canUnityBePause()) {
      mUnityPlayer.resume();
    }
  }

  /**
   * Final, so subclasses can't bypass the forwarding. When the agreement activity returns no data,
   * neither the store branch nor finish() runs.
   */
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == CHECK_USER_AGREEMENT_REQUEST_CODE && data != null) {
      boolean agreed = data.getBooleanExtra("result", false);
      if (agreed) {
        SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes false to the "not accepted" key, so isUserAgreedPrivacy returns true on later
        // launches and the agreement screen is skipped.
        editor.putBoolean(SP_KEY_AGREEMENT_NOT_ACCEPT, false);
        editor.apply();
        userAgreedPrivacyAgreement();
      } else {
        // Declining the agreement closes the host activity.
        finish();
      }
    }
    // Every service receives every result, including the agreement result, so each service must
    // filter by requestCode itself.
    for (Map.Entry<Integer, LTLoginService> entry : loginServiceMap.entrySet()) {
      entry.getValue().onActivityResult(requestCode, resultCode, data);
    }
    for (Map.Entry<Integer, LTPayService> entry : payServiceMap.entrySet()) {
      entry.getValue().onActivityResult(requestCode, resultCode, data);
    }
  }

  public void updateGame() {

  }

  public void gotoRate() {

  }

  public void loginComplete(boolean success) {

  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    View view = getWindow().getDecorView();
    Log.d("getSafeArea", "SDK_INT:" + Build.VERSION.SDK_INT);
    // getRootWindowInsets needs API 23 and getDisplayCutout needs API 28. On older devices, or
    // when insets are null, LTGlobalVariable.displayCutout is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      WindowInsets insets = view.getRootWindowInsets();
      if (insets != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          LTGlobalVariable.displayCutout = insets.getDisplayCutout();
        }

      }
    }
  }

  public boolean canUnityBePause() {
    return !LTGlobalVariable.isPurchasing;
  }

  public abstract int getChannelID();

  public abstract String getChannelName();

  protected final void registerLoginService(LTLoginService service) {
    service.init(this);
    loginServiceMap.put(service.getPlatformId(), service);
  }

  protected final void registerPayService(LTPayService service) {
    service.init(this);
    payServiceMap.put(service.getPlatformId(), service);
  }

  public boolean showNativePayDialog(){
    // True when zero or one pay service is registered.
    return payServiceMap.size()<=1;
  }

  public boolean showNativeQuitDialog(){
    return false;
  }

  /**
   * Returns the id of the first entry HashMap yields, which with one service is that service's id.
   * For example, the vivo activity gives 23. With no services it returns 0.
   */
  public final int getLoginPlatformId() {
    for (Map.Entry<Integer, LTLoginService> entry : loginServiceMap.entrySet()) {
      return entry.getValue().getPlatformId();
    }
    return 0;
  }

  public void loginIntent(int platformId) {
    // An unregistered platform id is only logged; no callback reaches Unity.
    if (loginServiceMap.containsKey(platformId)) {
      loginServiceMap.get(platformId).login();
    } else {
      LTTool.log("未接入登录平台:" + platformId);
    }
  }

  public final int getRechargePlatformId() {
    for (Map.Entry<Integer, LTPayService> entry : payServiceMap.entrySet()) {
      return entry.getValue().getPlatformId();
    }
    return 0;
  }

  public final void purchase(int channelId, String productId, String configJson) {
    // channelId is looked up as a pay platform id. For example, the vivo pay service is registered
    // under 5, so purchase(5, ...) reaches it while 23 is only logged.
    if (payServiceMap.containsKey(channelId)) {
      payServiceMap.get(channelId).purchase(productId, configJson);
    } else {
      LTTool.log("未接入登录平台:" + channelId);
    }
  }

  public void shipmentSuccessful(String productId, String platformProductID, String orderId) {

  }

  /**
   * Broadcasts to every registered pay service; the same holds for continueTicket and deleteTicket
   * below.
   */
  public final void checkUnfinishedOrders() {
    for (Map.Entry<Integer, LTPayService> entry : payServiceMap.entrySet()) {
      entry.getValue().checkUnfinishedOrders();
    }
  }

  public final void continueTicket(String token) {
    for (Map.Entry<Integer, LTPayService> entry : payServiceMap.entrySet()) {
      entry.getValue().continueTicket(token);
    }
  }

  public final void deleteTicket(String token) {
    for (Map.Entry<Integer, LTPayService> entry : payServiceMap.entrySet()) {
      entry.getValue().deleteTicket(token);
    }
  }

  protected boolean isUserAgreedPrivacy() {
    SharedPreferences sharedPreferences = getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
    // The default of true makes a fresh install read as not agreed.
    return !sharedPreferences.getBoolean(SP_KEY_AGREEMENT_NOT_ACCEPT, true);
  }

  protected void checkUserAgreement() {
    if (userAgreementChecked) {
      return;
    }
    userAgreementChecked = true;
    // getChannelName must not return null here. The cloud-game channel skips the agreement screen
    // and is treated as agreed without anything being stored.
    boolean isCloudGameChannel = getChannelName().equals("lt_cloud_game");
    if (!isUserAgreedPrivacy() && !isCloudGameChannel) {
      Intent intent = new Intent(this, LTUserAgreementActivity.class);
      startActivityForResult(intent, CHECK_USER_AGREEMENT_REQUEST_CODE);
    } else {
      userAgreedPrivacyAgreement();
    }
  }

  /**
   * Reached either directly from checkUserAgreement or after the agreement activity returns true,
   * so login services get onPrivacyAgreed once per instance on either path.
   */
  public final void userAgreedPrivacyAgreement() {
    for (Map.Entry<Integer, LTLoginService> entry : loginServiceMap.entrySet()) {
      entry.getValue().onPrivacyAgreed();
    }
  }

  public String[] getRequiredPermission() {
    // Null means no permissions are needed; requestDynamicPermission then reports completion
    // immediately.
    return null;
  }

  public void checkPermission() {

    // Posting to the main looper lets whichever thread calls checkPermission start the request on
    // the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      String[] permissions = getRequiredPermission();

      // 动态权限申请
      requestDynamicPermission(permissions);

    });

  }

  /**
   * 检查通知权限是否开启
   */
  void checkNotifyPermission() {

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // areNotificationsEnabled needs API 24, so below that no dialog is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
      // 通知被禁用，提示用户或跳转到设置页面手动开启通知
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("通知权限未启用");
      builder.setMessage("请在设置中启用通知权限以接收重要通知。");
      builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          // A "package" URI with this app's package name opens this app's details screen in system
          // settings.
          Uri uri = Uri.fromParts("package", getPackageName(), null);
          intent.setData(uri);
          startActivity(intent);
        }
      });
      builder.setNegativeButton("取消", null);
      builder.show();
    }
  }

  /**
   * 动态权限申请
   */
  protected final void requestDynamicPermission(String[] permissions) {

    if (null == permissions || permissions.length == 0) {
      checkPermissionFinished();
      return;
    }

    //未授权的权限集合
    ArrayList<String> ungrantedPermissions = new ArrayList<String>();
    for (String permission : permissions) {
      // Only permissions not yet granted are collected. For example, with two requested and one
      // already granted, only the other is requested.
      if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        //未授权，申请授权(弹出授权框)
        Log.v("LTFramework", permission + "未批准");
        //判断是否需要提示用户为何要授予该权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
          Log.v("LTFramework", permission + "用户拒绝了，弹出说明窗口");
        } else {
          Log.v("LTFramework", permission + "可以请求");
        }

        ungrantedPermissions.add(permission);

      } else {
        Log.v("LTFramework", permission + "已批准");
      }
    }

    if (ungrantedPermissions.size() > 0) {

      String[] ungrantedPermissionsArray = new String[ungrantedPermissions.size()];
      ungrantedPermissions.toArray(ungrantedPermissionsArray);

      // The outcome arrives in onRequestPermissionsResult under REQUEST_CODE_DYNAMIC_PERMISSION.
      ActivityCompat.requestPermissions(this, ungrantedPermissionsArray, REQUEST_CODE_DYNAMIC_PERMISSION);

    } else {
      checkPermissionFinished();
    }
  }

  public void checkPermissionFinished() {

    // Unity gets the same empty-payload message whether permissions were granted, denied or not
    // needed, so it must query their state itself.
    LTTool.sendMessageToUnity("CheckPermissionFinished", "");

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == REQUEST_CODE_DYNAMIC_PERMISSION) {
      LTTool.log("授权结果如下：");
      // grantResults can be empty if the request was interrupted; nothing is logged then, but
      // completion is still sent.
      for (int i = 0; i < grantResults.length; i++) {
        String permission = permissions[i];
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          LTTool.log("允许" + permission);
        } else {
          LTTool.log("拒绝" + permission);
        }
      }

      checkPermissionFinished();
    }
  }
}
