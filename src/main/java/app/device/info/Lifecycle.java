/*
 * Contract for objects their owner can start, stop and release.
 */
package app.device.info;

public interface Lifecycle {

    void start();

    void stop();

    void release();

}
