/*
 * Holds one login, pay or update report and a fluent Builder that gathers its values and copies
 * them into a new event in build(). ReportManager.reportEvent reads these fields to fill its
 * tracking parameters, choose the tracked event name and pick the report type, so whatever the
 * builder leaves unset decides which keys are sent.
 */
package app.report;

/**
 * Event for login, pay or update reporting; the builder also fills fields inherited from StatBase
 * such as extra, trackId and fuid.
 */
public class ReportEvent extends StatBase{

    /**
     * Used by ReportManager as the tracked event name and switched on to pick the report type;
     * EVENT_PAY also makes the trace log type "pay".
     */
    public String eventType;
    public String step;
    public String exStack;
    public String mid;
    /**
     * Sent under "num" even when left at 0, while the string fields are skipped when null or
     * empty.
     */
    public int num;
    public String clientVersion;
    public String orderId;

    public static final class Builder {
        public String extra;
        public String clientVersion;
        public String orderId;
        public String fuid;
        public String step;
        public String exStack;
        public String mid;
        public String trackId;
        /**
         * Defaults to EVENT_LOGIN, so an event built without setEventType is tracked and reported
         * as a login.
         */
        public String eventType = "EVENT_LOGIN";
        public int num;

        /**
         * Each call makes a new event from the builder's current values, so one builder can be
         * reused and later setter calls don't reach events already built.
         */
        public ReportEvent build() {
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.step = step;
            reportEvent.clientVersion = clientVersion;
            reportEvent.mid = mid;
            reportEvent.extra = extra;
            reportEvent.num=num;
            reportEvent.trackId = trackId;
            reportEvent.fuid = fuid;
            reportEvent.eventType = eventType;
            reportEvent.orderId = orderId;
            reportEvent.exStack = exStack;
            return reportEvent;
        }

        /**
         * Setters store the value and return this so calls can be chained before build().
         */
        public Builder setNum(int num) {
            this.num = num;
            return this;
        }

        public Builder setExStack(String exStack) {
            this.exStack = exStack;
            return this;
        }

        public Builder setStep(String step) {
            this.step = step;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setFuid(String fuid) {
            this.fuid = fuid;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }
    }
}
