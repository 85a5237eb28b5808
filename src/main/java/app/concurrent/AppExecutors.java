/*
 * Keeps four shared executors so work can be sent to a fixed kind of thread: disk, network,
 * general background, or the Android main thread. getInstance lazily builds one shared instance
 * with the default pools, and the public constructor lets callers supply their own. Methods that
 * call PatchProxy first return its result whenever it reports the call as supported.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static AppExecutors instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backed by a single thread by default, so disk tasks run one at a time in submission order.
     */
    public final Executor diskIO;
    /**
     * Typed as ExecutorService so callers can submit for a Future or shut it down; by default at
     * most three tasks run at once and the rest wait in the queue.
     */
    public final ExecutorService networkIO;
    public final Executor mainThread;
    /**
     * Cached pool by default: idle threads are reused, and a new thread is created whenever all
     * are busy, with no upper bound.
     */
    public final Executor backgroundExecutor;

    public AppExecutors(ExecutorService diskIO, ExecutorService networkIO, Executor mainThread,
                        Executor backgroundExecutor) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.backgroundExecutor = backgroundExecutor;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor(), Executors.newCachedThreadPool());
    }

    public static AppExecutors getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1089,
                new Class[0], AppExecutors.class);
        if (result.isSupported) {
            return (AppExecutors) result.result;
        }
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each building a set of pools.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public ExecutorService getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1090,
                new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Looper.myLooper() is null on a thread without a looper, so such threads report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 1091,
                    new Class[]{Runnable.class}, void.class).isSupported) {
                return;
            }
            // Posting queues the command on the main looper, so it runs later even when execute is
            // called from the main thread.
            handler.post(command);
        }
    }
}
