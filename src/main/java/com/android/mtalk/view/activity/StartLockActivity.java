/*
 * Sends the user either to the lock screen or to lock setup, and closes itself without showing a
 * layout. It reads lock_key from the private preferences file lock. Any stored value, even an
 * empty string, opens LockActivity; only a missing key opens LockSetupActivity. Calling finish()
 * after each startActivity keeps this activity out of the back stack.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;

import com.android.mtalk.R;

public class StartLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("lock", MODE_PRIVATE);
        String lock_key = preferences.getString("lock_key", null);
        if (lock_key != null) {
            Intent intent = new Intent(this, LockActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LockSetupActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
