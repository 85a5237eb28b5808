package app.stats;

import android.content.Context;

/**
 * The device-info report, sent to the stats server like an event report but marked "device".
 */
public class DeviceReport extends EventReport {

    public DeviceReport(Context context) {
        super(context);
        this.kind = "device";
    }
}
