package com.lt.framework;

import android.view.DisplayCutout;

public class LTGlobalVariable {
  /**
   * Set by Unity while a purchase is in progress.
   */
  public static boolean isPurchasing = false;
  public static DisplayCutout displayCutout;
}
