// Stand-in for the analytics client's exception (outside code): thrown when a blocking call runs on the main thread.
package com.xiaomi.onetrack;

public class OnMainThreadException extends Exception {
    public OnMainThreadException(String message) {
        super(message);
    }
}
