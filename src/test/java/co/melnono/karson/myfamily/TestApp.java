package co.melnono.karson.myfamily;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executors;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the start, which Robolectric picks up in place of App: on a device
 * androidx.startup's InitializationProvider initialises WorkManager before Application.onCreate,
 * and Robolectric starts no manifest providers. A new instance for every application, because
 * WorkManager keeps its instance in a static field that outlives a test.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // ButterKnife re-enables clicks through a main-looper post, which a previous test's looper never ran
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }
}
