/*
 * Holds the track id, fuid and extra text shared by statistics events.
 */
package app.report;

public class StatBase {
    public String trackId;
    public String fuid;
    public String extra;

    public StatBase(){}
}
