package app.report;

/**
 * Event for login, pay or update reporting; the builder also fills fields inherited from StatBase
 * such as action, category and timestamp.
 */
public class ReportEvent extends StatBase{

    public String eventType;
    public String step;
    public String exStack;
    public String mid;
    public int num;
    public String clientVersion;
    public String orderId;

    public static final class Builder {
        public String unionId;
        public String trackId;
        public String sessionId;
        public String mid;
        public String clientVersion;
        public String step;
        public String fuid;
        public String extra;
        /**
         * Defaults to login, so a builder with no event type still takes the login path in
         * ReportManager.reportEvent.
         */
        public String eventType = "EVENT_LOGIN";
        public int num;

        public ReportEvent build() {
            // Each builder field lands in a differently named event field: clientVersion goes to
            // step, trackId to clientVersion, unionId to action and sessionId to orderId.
            // ReportManager reads the event-side names.
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.step = clientVersion;
            reportEvent.clientVersion = trackId;
            reportEvent.mid = fuid;
            reportEvent.action = unionId;
            reportEvent.num=num;
            reportEvent.category = extra;
            reportEvent.timestamp = mid;
            reportEvent.eventType = eventType;
            reportEvent.orderId = sessionId;
            reportEvent.exStack = step;
            return reportEvent;
        }

        public Builder setNum(int num) {
            this.num = num;
            return this;
        }

        public Builder setStep(String step) {
            this.step = step;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setUnionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setFuid(String fuid) {
            this.fuid = fuid;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }
}
