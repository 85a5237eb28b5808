/*
 * Named page marker; toString returns the name, and PayStats uses the name as its timing key.
 */
package stats;

/**
 * SDK 打开的页面，name 为统计里的页面名。
 */
public class PageEvent {
    public static final PageEvent loginPage = new PageEvent("login_page");

    public final String name;

    public PageEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
