package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's callback of that name (the SDK is not rebuilt here). */
public interface VivoExitCallback {
  void onExitConfirm();

  void onExitCancel();
}
