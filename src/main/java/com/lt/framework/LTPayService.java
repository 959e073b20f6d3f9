/*
 * Billing contract for a channel: init takes the activity, purchase buys a product from a JSON
 * config, and the others handle activity results, unfinished orders and tickets.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

public interface LTPayService {
  void init(Activity activity);

  void checkUnfinishedOrders();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void purchase(String product, String configJson);

  int getPlatformId();

  void resumePurchase();

  void continueTicket(String productId);

  void deleteTicket(String productId);
}
