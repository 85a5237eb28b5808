// Stand-in for the report SDK's event type (outside code): the three reported kinds.
package com.xiaomi.gamecenter.reportsdk;

public enum ReportType {
    LOGIN, UPDATE, PAY
}
