/*
 * Produces T_1, T_2, and so on, where T is the millisecond time when the class loaded; the atomic
 * counter keeps concurrent calls distinct.
 */
package index;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 为每次登录生成上报用的序号：本进程启动时间加自增计数，同一进程内不重复。
 */
public class UploadIndexGenerator {
    public static final AtomicLong counter = new AtomicLong();
    public static final long processStart = System.currentTimeMillis();

    public static String next() {
        return processStart + "_" + counter.incrementAndGet();
    }
}
