/*
 * Stand-in for the StartApp ad SDK's holder of a script URL, as WebScriptPage reads it: b()
 * returns the URL it was made with.
 */
package com.startapp.networkTest.utils;

import java.net.URL;

public class e {

    private final URL url;

    public e(URL url) {
        this.url = url;
    }

    public URL b() {
        return url;
    }
}
