/*
 * Redraws the header of LeftSlidingMenu on the main thread from the account data in
 * owner.userManager. It is posted what 1 once the menu's views are found and whenever the header
 * must change; it writes straight into the owner's views, so it must only run while they exist.
 */
package com.android.mtalk.slidemenu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.mtalk.R;

class HeaderHandler extends Handler {
    final LeftSlidingMenu owner;

    HeaderHandler(LeftSlidingMenu owner) {
        this.owner = owner;
    }

    /**
     * Only what 1 redraws the header from userManager; other codes are ignored.
     */
    public void handleMessage(Message msg) {
        // The header is rebuilt in full each time, so one message brings every part of it up to
        // date.
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                // An empty nickname or signature shows a placeholder prompt instead of blank text.
                if (!TextUtils.isEmpty(owner.userManager.getNickname())) {
                    owner.nicknameView.setText(owner.userManager.getNickname());
                } else {
                    owner.nicknameView.setText("未设置昵称");
                }
                if (!TextUtils.isEmpty(owner.userManager.getSign())) {
                    owner.signatureView.setText(owner.userManager.getSign());
                } else {
                    owner.signatureView.setText("编辑个性签名");
                }
                // The level gets an LV prefix, e.g. level 3 shows LV3.
                owner.levelView.setText("LV" + owner.userManager.getLevel());
                // Without a head URL the avatar falls back to the logo82 drawable.
                if (!TextUtils.isEmpty(owner.userManager.getHeadUrl())) {
                    owner.imageLoader.displayImage(owner.userManager.getHeadUrl(), owner.avatarView);
                } else {
                    owner.avatarView.setImageResource(R.drawable.logo82);
                }
                // The account row and VIP badge are refreshed along with the header, so they never
                // lag behind it.
                owner.refreshUserInfo();
                owner.refreshBadges();
                // The toggle background follows isToggleOn on every refresh.
                if (owner.userManager.isToggleOn()) {
                    owner.toggleView.setBackgroundResource(R.drawable.btn_toggle_on);
                } else {
                    owner.toggleView.setBackgroundResource(R.drawable.btn_toggle_off);
                }
                break;
            default:
                break;
        }
    }
}
