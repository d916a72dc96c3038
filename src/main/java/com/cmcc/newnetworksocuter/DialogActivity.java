/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.cmcc.newnetworksocuter;

import android.app.Activity;

public class DialogActivity extends Activity
{
}
