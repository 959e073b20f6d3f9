/*
 * Runs vivo payments for Unity. purchase parses configJson into LTPayProductInfoWrapper, parses
 * its serverParam string as a second JSON object, and copies that object's fields plus the stored
 * openId into a VivoPayInfo for payV2. The pay result is mapped by code: 0 reports the trans
 * number complete, while -1, -100 and any other code send PurchaseFailed with a message.
 * checkUnfinishedOrders queries missed orders using the same openId.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class LTVivoPayService implements LTPayService {
    LTVivoUnityPlayerActivity m_Activity;

    @Override
    public void init(Activity activity) {
        m_Activity = (LTVivoUnityPlayerActivity) activity;
    }

    @Override
    public void checkUnfinishedOrders() {
        VivoUnionSDK.queryMissOrderResult(m_Activity.m_OpenId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void purchase(String product, String configJson) {
        LTTool.log("unity透传入的支付参数********************"+configJson);
        LTPayProductInfoWrapper productInfoWrapper = JSONObject.parseObject(configJson, LTPayProductInfoWrapper.class);
        // serverParam is a JSON string nested inside configJson; keys missing from it come back as
        // null from getString.
        JSONObject jsonObject = JSONObject.parseObject(productInfoWrapper.serverParam);

        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(jsonObject.getString("appId"));
        builder.setCpOrderNo(jsonObject.getString("cpOrderNumber"));
        builder.setProductName(jsonObject.getString("productName"));
        builder.setProductDesc(jsonObject.getString("productDesc"));
        builder.setOrderAmount(jsonObject.getString("orderAmount"));
        builder.setVivoSignature(jsonObject.getString("sign"));
        // Null if no vivo login has completed yet.
        builder.setExtUid(m_Activity.m_OpenId);
        builder.setNotifyUrl(jsonObject.getString("notifyUrl"));

        // build() is called twice, so the logged object and the one passed to payV2 are separate
        // builds from the same builder.
        LTTool.log(JSONObject.toJSONString(builder.build()));

        VivoUnionSDK.payV2(m_Activity, builder.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                // Success sends Unity only a log line; the order is reported complete to vivo with
                // its single trans number.
                if (resultCode == 0) {
                    LTTool.sendLogToUnity("支付成功");
                    // 上报订单支付成功道具下发完成给vivo
                    List<String> trans = new ArrayList<>();
                    trans.add(orderResultInfo.getTransNo());
                    VivoUnionSDK.reportOrderComplete(trans);
                } else if (resultCode == -1) {
                    // 取消支付
                    LTTool.sendMessageToUnity("PurchaseFailed", "取消支付");
                } else if (resultCode == -100) {
                    // 未知状态，请查询订单
                    LTTool.sendMessageToUnity("PurchaseFailed", "未知状态，请查询订单");
                } else {
                    // 支付失败
                    LTTool.sendMessageToUnity("PurchaseFailed", "支付失败");
                }
            }
        });
    }

    @Override
    public int getPlatformId() {
        // Differs from the channel id 23, so Unity must pass 5 to purchase to reach this service.
        return 5;
    }

    @Override
    public void resumePurchase() {

    }

    @Override
    public void continueTicket(String productId) {

    }

    @Override
    public void deleteTicket(String productId) {

    }
}
