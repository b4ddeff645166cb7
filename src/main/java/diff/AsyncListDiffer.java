/*
 * Holds what a list differ needs for a BaseQuickAdapter: the adapter, its DiffConfig, a
 * BrvahListUpdateCallback built around that adapter, a thread-safe current list and two executors,
 * all set once in the constructor.
 */
package diff;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BrvahListUpdateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * A helper class to diff two lists.
 */
public final class AsyncListDiffer<T> {

    public final BaseQuickAdapter<T, ?> adapter;

    public final ListUpdateCallback updateCallback;
    public final DiffConfig<T> config;
    public Executor backgroundExecutor;

    public final List<Object> currentList;

    public final Executor mainThreadExecutor;

    /**
     * Runs each command later on the main thread by posting it to a Handler bound to the main
     * Looper, so execute returns without waiting for the command.
     */
    public static final class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    public AsyncListDiffer(BaseQuickAdapter<T, ?> adapter, DiffConfig<T> config) {
        this.adapter = adapter;
        this.config = config;

        updateCallback = new BrvahListUpdateCallback(adapter);

        Executor executor = mainThreadExecutor = new MainThreadExecutor();
        Executor configExecutor = config.getCallbackExecutor();
        // Takes the config's callback executor when one was set and the main-thread executor
        // otherwise, so backgroundExecutor is never null after construction.
        backgroundExecutor = (configExecutor != null) ? configExecutor : executor;

        currentList = new CopyOnWriteArrayList<>();
    }
}
