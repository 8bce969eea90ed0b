package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Opening a VIP membership, opened with the recharge packages as "content" and "vipType".
 * The screen has no features of its own yet.
 */
public class OpenVipActivity extends Activity {
}
