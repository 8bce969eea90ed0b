package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * The register screen, opened from the login screen.
 * The screen has no features of its own yet.
 */
public class RegisterActivity extends Activity {
}
