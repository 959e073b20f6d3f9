package com.vivo.unionsdk.open;

import java.util.List;

/** Stand-in for the vivo union SDK's callback of that name (the SDK is not rebuilt here). */
public interface MissOrderEventHandler {
  void process(List<OrderResultInfo> orders);
}
