package app.report;

/**
 * Fields shared by every stat event; all stay null until set.
 */
public class StatBase {
    public String category;
    public String timestamp;
    public String action;

    public StatBase(){}
}
