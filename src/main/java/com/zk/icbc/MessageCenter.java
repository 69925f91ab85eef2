/*
 * Static registry that maps each message type to one callback; sendMessage calls the callback for
 * that type, ignores types that have none, and registering a type again replaces the old callback.
 */
package com.zk.icbc;

import java.util.HashMap;
import java.util.Map;

public class MessageCenter {

    private static Map<String, Callback> messageListener = new HashMap<String, Callback>();

    public static void addMessageListener(String type, Callback listener) {
        messageListener.put(type, listener);
    }

    public static void removeMessageListener(String type) {
        messageListener.remove(type);
    }

    public static void sendMessage(String type, String obj) {
        Callback callback = messageListener.get(type);
        if (callback != null) callback.callback(obj);
    }

    public interface Callback {
        void callback(String obj);
    }

}
