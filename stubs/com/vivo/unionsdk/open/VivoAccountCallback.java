package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's callback of that name (the SDK is not rebuilt here). */
public interface VivoAccountCallback {
  void onVivoAccountLogin(String nickName, String openId, String authToken);

  void onVivoAccountLogout(int code);

  void onVivoAccountLoginCancel();
}
