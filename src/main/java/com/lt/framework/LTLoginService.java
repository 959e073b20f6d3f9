/*
 * Sign-in contract for a channel: init takes the activity, and the others answer login, logout,
 * consent and activity results and give a platform id.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

public interface LTLoginService {
  void init(Activity activity);

  void onPrivacyAgreed();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void logout();

  int getPlatformId();

  void login();
}
