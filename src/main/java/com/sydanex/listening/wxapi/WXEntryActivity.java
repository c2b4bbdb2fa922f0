/*
 * Gives WeChat a callback activity in this package, with all behaviour inherited from Umeng's
 * WXCallbackActivity.
 */
package com.sydanex.listening.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
