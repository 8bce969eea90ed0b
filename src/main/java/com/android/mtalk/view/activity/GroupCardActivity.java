package com.android.mtalk.view.activity;

import android.app.Activity;

/**
 * A member's card in a crowd, opened with the extras group_id, user_id and type_role.
 * The screen has no features of its own yet.
 */
public class GroupCardActivity extends Activity {
}
