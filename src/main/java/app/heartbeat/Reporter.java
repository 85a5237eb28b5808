/*
 * Contract for per-package heartbeat reporting: start it, stop it with an offline flag, and
 * release it.
 */
package app.heartbeat;

/**
 * 心跳上报：前台时开始上报，退到后台时停止，不再使用时释放。
 */
public interface Reporter {
    void startReport(String packageName);

    void stopReport(boolean offline);

    void release();
}
