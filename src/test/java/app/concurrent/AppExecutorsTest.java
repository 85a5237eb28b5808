/*
 * Checks the AppExecutors singleton under Robolectric. Main-thread tasks are posted to the main
 * looper and do not run inline. The disk, network and background executors run work off the main
 * thread, and disk tasks run in the order they were submitted. The first test drives the queue by
 * idling the shadow looper; the second waits on a latch.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppExecutorsTest {
    private final AppExecutors executors = AppExecutors.getInstance();

    @Test
    public void mainThreadExecutorQueuesOnMainLooper() {
        // A copy-on-write list because the task appends from whatever thread the executor uses.
        List<Boolean> ran = new CopyOnWriteArrayList<>();
        executors.getMainThread().execute(() -> ran.add(executors.isMainThread()));
        // Robolectric's paused main looper keeps posted work waiting until idle() is called.
        assertTrue(ran.isEmpty()); // queued, not run inline
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), ran);
    }

    @Test
    public void poolsRunOffTheMainThreadAndDiskInOrder() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // Four counts: two disk tasks, one network task and one background task.
        CountDownLatch done = new CountDownLatch(4);
        for (int i = 0; i < 2; i++) {
            // An effectively final copy of the loop index for the lambda to capture.
            int n = i;
            executors.getDiskIO().execute(() -> {
                seen.add("disk" + n + ":" + executors.isMainThread());
                done.countDown();
            });
        }
        executors.getNetworkIO().execute(() -> {
            seen.add("net:" + executors.isMainThread());
            done.countDown();
        });
        executors.getBackgroundExecutor().execute(() -> {
            seen.add("bg:" + executors.isMainThread());
            done.countDown();
        });
        // The 5-second bound makes a stuck pool fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(seen.containsAll(List.of("disk0:false", "disk1:false", "net:false", "bg:false")));
        // Only the two disk tasks are compared for order; network and background entries may fall
        // anywhere in the list.
        assertTrue(seen.indexOf("disk0:false") < seen.indexOf("disk1:false"));
    }
}
