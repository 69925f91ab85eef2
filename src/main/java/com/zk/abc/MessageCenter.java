/*
 * Static registry that maps a string key to a single callback, so code that receives a result can
 * notify whoever registered for that key. Registering a key again replaces its callback, and
 * sending to a key with no callback does nothing.
 */
package com.zk.abc;

import java.util.HashMap;
import java.util.Map;

public class MessageCenter {
    private static Map<String, Callback> messageListener = new HashMap<>();

    public static void addMessageListener(String key, Callback callback) {
        messageListener.put(key, callback);
    }

    public static void removeMessageListener(String key) {
        messageListener.remove(key);
    }

    public static void sendMessage(String key, String message) {
        Callback listener = messageListener.get(key);
        if (listener != null) {
            listener.callback(message);
        }
    }

    public interface Callback {
        void callback(String bankMessage);
    }
}
