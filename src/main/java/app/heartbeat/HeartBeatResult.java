/*
 * A mutable holder for the result of one heartbeat, whether the server answered it or it came from
 * a local record. Fields are public and nothing is validated. Some fields have setters or getters,
 * and the rest are reached directly.
 */
package app.heartbeat;

/**
 * 一次心跳（服务器应答或本地记录）的结果。
 */
public class HeartBeatResult {
    public int code;
    public int status;
    public String packageName;
    public long serverTimeStamp;
    public long localNanoTime;
    public long playTime;
    public long delay;
    public long fuid;
    public long dailyAllowance;
    /**
     * This field has a getter but no setter, so it is set through the field itself.
     */
    public boolean localRecordDeleted;
    public boolean success;

    /**
     * Leaves every field at its default: packageName is null, numbers are 0 and success is false.
     */
    public HeartBeatResult() {
    }

    /**
     * Only the package name is set; success starts false until setSuccess is called.
     */
    public HeartBeatResult(String packageName) {
        this.packageName = packageName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public long getLocalNanoTime() {
        return localNanoTime;
    }

    public void setLocalNanoTime(long localNanoTime) {
        this.localNanoTime = localNanoTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setFuid(long fuid) {
        this.fuid = fuid;
    }

    public void setDailyAllowance(long dailyAllowance) {
        this.dailyAllowance = dailyAllowance;
    }

    public boolean isLocalRecordDeleted() {
        return localRecordDeleted;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
