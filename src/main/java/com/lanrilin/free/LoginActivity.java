package com.lanrilin.free;

import android.support.v7.app.AppCompatActivity;

/**
 * The login screen that the signup screen's "Login" button opens; nothing in this repository
 * asks more of it.
 */
public class LoginActivity extends AppCompatActivity {
}
