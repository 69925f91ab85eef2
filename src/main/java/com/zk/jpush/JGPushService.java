/*
 * Subclass of the JPush common service that adds no behavior.
 */
package com.zk.jpush;

import cn.jpush.android.service.JCommonService;

public class JGPushService extends JCommonService {

}
