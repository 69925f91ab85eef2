/*
 * Subclass of the JPush message receiver that overrides nothing.
 */
package com.zk.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMessageService extends JPushMessageReceiver {

}
