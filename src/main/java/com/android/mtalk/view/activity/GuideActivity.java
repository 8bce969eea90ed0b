/*
 * Screen that opens LoginActivity at once and finishes, so Back from the login screen does not
 * return here.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The guide shown when no account is saved; it hands on to the login screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
