/*
 * Subclasses the Umeng WeChat callback activity unchanged, taking all behaviour from it.
 */
package com.garsavik.function.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
