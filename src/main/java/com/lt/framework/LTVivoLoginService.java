/*
 * Connects vivo account login to Unity. init casts the host to LTVivoUnityPlayerActivity and
 * registers an account callback. On login, the callback stores the openId on that activity,
 * reports the login result and sends LoginIntentCallback_Successful with the id and nickname.
 * login() starts the SDK login. onPrivacyAgreed informs the SDK and registers a missed-order
 * handler that reports the trans numbers it receives back as complete.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class LTVivoLoginService implements LTLoginService {
    LTVivoUnityPlayerActivity m_Activity;
    @Override
    public void init(Activity activity) {
        // Throws ClassCastException for any other activity type.
        m_Activity = (LTVivoUnityPlayerActivity) activity;
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String nickName, String openId, String authToken) {
                // The pay service reads m_OpenId as the ext uid and for missed-order queries; it
                // stays null until a login succeeds.
                m_Activity.m_OpenId = openId;
                VivoUnionSDK.reportLoginResult(activity, "0", "");
                LTLoginInfo loginInfo = new LTLoginInfo();
                loginInfo.id = openId;
                loginInfo.nickName = nickName;
                loginInfo.avatarUrl = "";
                LTTool.sendMessageToUnity("LoginIntentCallback_Successful", loginInfo.toString());
            }

            @Override
            public void onVivoAccountLogout(int i) {

            }

            @Override
            public void onVivoAccountLoginCancel() {

            }
        });
    }

    @Override
    public void onPrivacyAgreed() {
        VivoUnionSDK.onPrivacyAgreed(m_Activity);
        registerMissOrderEventHandler();
    }

    void registerMissOrderEventHandler(){
        LTTool.log("注册掉单处理事件");
        VivoUnionSDK.registerMissOrderEventHandler(m_Activity, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> list) {
                // A null or empty list is ignored, so nothing is reported.
                if (list == null || list.isEmpty()){
                    return;
                }

                List<String> trans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    trans.add(list.get(i).getTransNo());
                }
                LTTool.log("处理的掉单:"+JSONObject.toJSONString(trans));

                if (trans.size()>0){
                    // 上报已处理的 transNo 给vivo
                    VivoUnionSDK.reportOrderComplete(trans);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }

    @Override
    public int getPlatformId() {
        // Matches the vivo activity's channel id and is this service's key in loginServiceMap.
        return 23;
    }

    @Override
    public void login() {
        VivoUnionSDK.login(m_Activity);
    }
}
