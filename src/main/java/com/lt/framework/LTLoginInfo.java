/*
 * Carries a signed-in user's id, nick name and avatar URL, and toString turns them into JSON.
 */
package com.lt.framework;

import com.alibaba.fastjson.JSONObject;

public class LTLoginInfo {
  public String id;
  public String nickName;
  public String avatarUrl;

  /**
   * The JSON that Unity receives.
   */
  @Override
  public String toString() {
    return JSONObject.toJSONString(this);
  }
}
