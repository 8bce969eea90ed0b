/*
 * Handles the reply to a system-settings request sent through the async HTTP client. A successful
 * body is decoded as UTF-8 JSON into GetSysSettingResponseInfo. State 1 opens the privilege page
 * with the two description URLs, and the server time is saved whatever the state. onFinish closes
 * the loading dialog, and a failed request goes to ErrorHandler.
 */
package com.android.mtalk.slidemenu;

import android.content.Intent;
import android.text.TextUtils;

import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.entity.GetSysSettingResponseInfo;
import com.android.mtalk.view.activity.LevelPrivilegeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.util.JsonUtils;

import org.apache.http.Header;

/**
 * owner is the LeftSlidingMenu whose activity starts the page, stores the server time and shows
 * errors.
 */
class SysSettingResponseHandler extends AsyncHttpResponseHandler {
    final LeftSlidingMenu owner;

    SysSettingResponseHandler(LeftSlidingMenu owner) {
        this.owner = owner;
    }

    /**
     * onFinish only closes the loading indicator.
     */
    @Override
    public void onFinish() {
        DialogHelper.dismissLoading();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is ignored.
        if (responseBody == null) {
            return;
        }

        try {

            // Decoding by charset name can throw UnsupportedEncodingException, a checked
            // exception, which the catch below handles together with JSON errors.
            String ret = new String(responseBody, "UTF-8");
            // An empty string body skips parsing and leaves the stored server time unchanged.
            if (!TextUtils.isEmpty(ret)) {
                GetSysSettingResponseInfo infoResponse = JsonUtils.fromJson(ret, GetSysSettingResponseInfo.class);
                // If fromJson gives null, or getSettings is null when state is 1, the
                // NullPointerException also lands in the catch below.
                int state = infoResponse.getState();
                // Only state 1 opens LevelPrivilegeActivity, passing both description URLs as the
                // user_url and vip_url extras.
                if (state == 1) {
                    String userUrl = infoResponse.getSettings().getUserRightDescUrl();
                    String vipUrl = infoResponse.getSettings().getVipRightDescUrl();
                    Intent intent = new Intent();
                    intent.putExtra("user_url", userUrl);
                    intent.putExtra("vip_url", vipUrl);
                    intent.setClass(owner.activity, LevelPrivilegeActivity.class);
                    owner.activity.startActivity(intent);
                }
                // Server time is stored for any state, as long as the body was parsed.
                ServerTimeManager.getInstance(owner.activity).setServerTime(infoResponse.getServerTime());
            }
        } catch (Exception e) {
            // On a decode or parse error the loading indicator is closed here too.
            e.printStackTrace();
            DialogHelper.dismissLoading();
            return;
        }
    }

    /**
     * The Throwable overload reports -555 through ErrorHandler without reading its arguments.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        ErrorHandler.handleErrorCode(owner.activity, "LeftSlidingMenu", -555);
    }
}
