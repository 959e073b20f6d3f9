package com.lt.framework;

public class LTPayProductInfoWrapper {
  /**
   * A JSON string with the channel's pay parameters.
   */
  public String serverParam;
}
