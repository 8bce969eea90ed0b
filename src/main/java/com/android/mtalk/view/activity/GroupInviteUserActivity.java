package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * Inviting people into a crowd, opened with CROWDID, PHONELIST and USERROLE.
 * The screen has no features of its own yet.
 */
public class GroupInviteUserActivity extends Activity {
}
