/*
 * Holds, process-wide, the YWAPI IM kit of the signed-in user. init must receive the Application
 * before any login, since login passes it to YWAPI.init. Each login then replaces the kit for the
 * given user. The four-argument login also signs in through the kit's login service. getKit and
 * getIMKit return the same field.
 */
package com.cylator.android.utils;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Holds the IM kit of the signed-in user. The kit exists once login has been called; before that
 * getKit returns null.
 */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    private Application application;
    private YWIMKit kit;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * Creates the kit for userId without signing in to the IM server.
     */
    public void login(String userId, String appKey) {
        YWAPI.init(application, appKey);
        // Replaces any earlier kit; the old kit is not logged out here.
        kit = YWAPI.getIMKitInstance(userId, appKey);
    }

    /**
     * Creates the kit for userId and signs in; callback gets the server's answer.
     */
    public void login(String userId, String password, String appKey, IWxCallback callback) {
        login(userId, appKey);
        // Sign-in runs asynchronously. The kit is stored before the server answers, so getKit
        // returns it even if the sign-in later fails.
        kit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
    }

    public void logout() {
        if (kit != null) {
            // The kit stays stored after logout, so getKit still returns it.
            kit.getLoginService().logout(null);
        }
    }

    public YWIMKit getKit() {
        return kit;
    }

    public YWIMKit getIMKit() {
        return kit;
    }
}
