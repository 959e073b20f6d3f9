package androidx.core.app;

import android.app.Activity;
import android.content.Context;

/**
 * Small replacement for androidx core's ActivityCompat (androidx is not served here): hands on to
 * the framework's own Context and Activity methods.
 */
public class ActivityCompat {
  public interface OnRequestPermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }

  public static int checkSelfPermission(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }

  public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
    return activity.shouldShowRequestPermissionRationale(permission);
  }

  public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
