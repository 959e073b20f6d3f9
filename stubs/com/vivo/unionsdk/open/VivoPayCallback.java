package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's callback of that name (the SDK is not rebuilt here). */
public interface VivoPayCallback {
  void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
