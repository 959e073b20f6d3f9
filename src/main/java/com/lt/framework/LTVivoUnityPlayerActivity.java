/*
 * The vivo channel activity: it reports channel id 23 and name "vivo", registers the vivo login
 * and pay services, and holds the openId they share. Its quit dialog is the SDK exit dialog, and
 * it returns true to show that a native dialog was used; the app quits only on confirm.
 */
package com.lt.framework;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class LTVivoUnityPlayerActivity extends LTUnityPlayerActivity {
    /**
     * Written by the login callback and read by the pay service.
     */
    public String m_OpenId;
    @Override
    public int getChannelID() {
        return 23;
    }

    @Override
    public String getChannelName() {
        return "vivo";
    }

    @Override
    protected void registerService() {
        registerLoginService(new LTVivoLoginService());
        registerPayService(new LTVivoPayService());
    }

    @Override
    public boolean showNativeQuitDialog(){
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                LTTool.quitApplication();
            }

            @Override
            public void onExitCancel() {

            }
        });
        return true;
    }

}
