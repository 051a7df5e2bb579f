/*
 * Keeps one shared controller that remembers a single listener, opens an identity-card capture
 * screen, and later passes that screen's result back to the listener. startDetection has to run
 * before a dispatch method for anyone to be told. Each dispatch clears the listener, so one start
 * gives at most one callback.
 */
package com.baidu.wallet.base.camera.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.base.camera.IdCardDetectionH5Activity;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.rnauth.ui.IdentityCardDetectionActivity;

/**
 * 拍摄控制器
 * 
 */
public class IdCardDetectionController {

    private static IdCardDetectionController instance;

    private IIdCardDetectionListener listener;

    private IdCardDetectionController() {

    }

    public static IdCardDetectionController getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new IdCardDetectionController();
        }
        return instance;
    }

    /**
     * 验证失败
     * @param reason
     * @param message
     */
    public void dispatchDetectFailed(int reason, String message) {
        if (this.listener != null) {
            this.listener.onDetectFailed(reason, message);
        }
        // Clearing after the call means a second dispatch for the same detection reaches no one.
        this.listener = null;
    }
    
    /**
     * 验证成功
     * @param data
     */
    public void dispatchDetectOK(Bundle data) {
        if (this.listener != null) {
            this.listener.onDetectOK(data);
        }
        this.listener = null;
    }

    /**
     *  开始认证
     * @param cxt     上下文
     * @param step    认证步骤
     * @param lis     回调
     */
    public void startDetection(Context cxt, int step, IIdCardDetectionListener lis) {
        // Set before the screen opens; a new start replaces any listener still waiting.
        this.listener = lis;
        // Only step 5 goes to the H5 screen, sent as step 3; every other value, including unknown
        // ones, goes unchanged to the native screen.
        if(step==5){// 第5步使用H5页面，以step 3启动
            Intent intent = new Intent(cxt,IdCardDetectionH5Activity.class);
            intent.putExtra("step", 3);
            cxt.startActivity(intent);
        }else{
            Intent intent = new Intent(cxt,IdentityCardDetectionActivity.class);
            intent.putExtra("step", step);
            cxt.startActivity(intent);
        }
    }

    /**
     * 回调接口
     * 
     */
    public interface IIdCardDetectionListener extends NoProguard{

        void onDetectFailed(int reason, String strError);

        void onDetectOK(Bundle data);

    }

}
