/*
 * Eighteen public int constants, consecutive from 8100 to 8117, each named after its own value.
 */
package app.login;

/**
 * Each name holds its number, so changing a value without renaming the constant leaves the name
 * wrong; a next constant would follow at 8118.
 */
public class RequestCodes {
    public static final int REQUEST_CODE_8100 = 8100;
    public static final int REQUEST_CODE_8101 = 8101;
    public static final int REQUEST_CODE_8102 = 8102;
    public static final int REQUEST_CODE_8103 = 8103;
    public static final int REQUEST_CODE_8104 = 8104;
    public static final int REQUEST_CODE_8105 = 8105;
    public static final int REQUEST_CODE_8106 = 8106;
    public static final int REQUEST_CODE_8107 = 8107;
    public static final int REQUEST_CODE_8108 = 8108;
    public static final int REQUEST_CODE_8109 = 8109;
    public static final int REQUEST_CODE_8110 = 8110;
    public static final int REQUEST_CODE_8111 = 8111;
    public static final int REQUEST_CODE_8112 = 8112;
    public static final int REQUEST_CODE_8113 = 8113;
    public static final int REQUEST_CODE_8114 = 8114;
    public static final int REQUEST_CODE_8115 = 8115;
    public static final int REQUEST_CODE_8116 = 8116;
    public static final int REQUEST_CODE_8117 = 8117;
}
