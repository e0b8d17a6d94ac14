package com.lanrilin.free;

import android.support.v7.app.AppCompatActivity;

/**
 * The invite-code screen that a finished sign-up opens; nothing in this repository asks more of it.
 */
public class InvitecodeActivity extends AppCompatActivity {
}
