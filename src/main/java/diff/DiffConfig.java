package diff;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Configuration object for {@link AsyncListDiffer}.
 *
 * @param <T> Type of the list items.
 */
public final class DiffConfig<T> {

    /**
     * Null unless a builder value was set; getCallbackExecutor passes that null on to callers.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final Executor callbackExecutor;

    public final Executor backgroundThreadExecutor;

    public final DiffUtil.ItemCallback<T> diffCallback;

    public DiffConfig(
            Executor mainThreadExecutor,
            Executor backgroundThreadExecutor,
            DiffUtil.ItemCallback<T> diffCallback) {
        this.callbackExecutor = mainThreadExecutor;
        this.backgroundThreadExecutor = backgroundThreadExecutor;
        this.diffCallback = diffCallback;
    }

    /**
     * @return The executor used for update callbacks, or null if none was set.
     */
    public final Executor getCallbackExecutor() {
        return callbackExecutor;
    }


    /**
     * Builder class for {@link DiffConfig}.
     *
     * @param <T> Type of the list items.
     */
    public static final class Builder<T> {
        public final DiffUtil.ItemCallback<T> diffCallback;

        /**
         * Left null by default, so built configs carry no callback executor unless one is
         * assigned.
         */
        public Executor mainThreadExecutor = null;

        public Executor backgroundThreadExecutor;
        /**
         * Creates a new builder for {@link DiffConfig}.
         *
         * @param mDiffCallback The {@link DiffUtil.ItemCallback} instance to
         *                      compare items in the list.
         */
        public Builder(DiffUtil.ItemCallback<T> mDiffCallback) {
            this.diffCallback = mDiffCallback;
        }

        /**
         * Creates a {@link DiffConfig} with the given parameters.
         *
         * @return A new DiffConfig.
         */
        public final DiffConfig<T> build() {
            // Every config built without a background executor shares one fixed pool of two
            // threads. The pool is created on first need under lock and reused afterwards.
            if (backgroundThreadExecutor == null) {
                synchronized (lock) {
                    // Checked again inside the lock so two builders racing here still create only
                    // one pool.
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2);
                    }
                }
                backgroundThreadExecutor = sDefaultExecutor;
            }
            return new DiffConfig<>(mainThreadExecutor, backgroundThreadExecutor, diffCallback);
        }

        /**
         * Lock guarding the shared background thread executor.
         */
        public static final Object lock = new Object();

        /**
         * Shared across all builders and never shut down here.
         */
        public static Executor sDefaultExecutor = null;

    }

}
