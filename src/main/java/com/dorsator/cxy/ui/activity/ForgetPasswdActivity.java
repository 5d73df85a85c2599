/*
 * An empty activity subclass that adds no behavior of its own.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;

public class ForgetPasswdActivity extends Activity {
}
