package com.bririlin.meta.helpcenter.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the help center screens.
 */
public class BaseActivity extends AppCompatActivity {
}
