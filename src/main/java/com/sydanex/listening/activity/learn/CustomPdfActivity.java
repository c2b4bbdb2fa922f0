/*
 * Declares an activity that only inherits the base action bar activity's behavior.
 */
package com.sydanex.listening.activity.learn;

import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;

public class CustomPdfActivity extends BaseCustomActionBarActivity {
}
