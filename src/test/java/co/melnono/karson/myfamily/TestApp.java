package co.melnono.karson.myfamily;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the start, which Robolectric picks up in place of App: on a device
 * androidx.startup's InitializationProvider initialises WorkManager before Application.onCreate,
 * and Robolectric starts no manifest providers. A new instance for every application, because
 * WorkManager keeps its instance in a static field that outlives a test.
 */
public class TestApp extends App {

    /**
     * The workers' runs, held until a test lets them go (runWork), as a device's scheduler decides
     * when work runs: no test but the worker's own sees the daily worker run beside its screens.
     */
    static final Queue<Runnable> WORK = new ConcurrentLinkedQueue<>();

    static void runWork() {
        for (Runnable run; (run = WORK.poll()) != null; ) run.run();
    }

    @Override
    public void onCreate() {
        WORK.clear();
        Configuration configuration = new Configuration.Builder().setExecutor(WORK::add).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // ButterKnife re-enables clicks through a main-looper post, which a previous test's looper never ran
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }
}
