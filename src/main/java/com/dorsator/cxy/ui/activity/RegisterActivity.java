/*
 * An empty Activity subclass with no layout, views or overrides.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
