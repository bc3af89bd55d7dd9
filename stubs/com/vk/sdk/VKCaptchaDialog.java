// A stand-in for the VK SDK's captcha dialog. The VK stand-in never asks for a captcha, so there
// is no image to show; the request is logged. No network.
package com.vk.sdk;

import android.util.Log;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError captchaError;

    public VKCaptchaDialog(VKError captchaError) {
        this.captchaError = captchaError;
    }

    public void show() {
        Log.i("VKCaptchaDialog", "captcha asked: " + captchaError);
    }
}
