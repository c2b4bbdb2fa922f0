/*
 * Inherits all behavior unchanged from Umeng's Weibo share callback activity.
 */
package com.sydanex.listening;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
