/*
 * Stand-in for Huawei's AGConnect options builder (not served by any registry here): holds the
 * stream that the config JSON is read from.
 */
package com.huawei.agconnect;

import java.io.InputStream;

public class AGConnectOptionsBuilder {
    InputStream inputStream;

    public AGConnectOptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }
}
