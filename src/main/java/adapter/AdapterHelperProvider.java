package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import module.AdapterDragHelper;

public interface AdapterHelperProvider {

    final class AdapterHelperFactory {

        /**
         * Returns a new drag helper for the adapter on every call; nothing is cached.
         */
        public static AdapterDragHelper createHelper(AdapterHelperProvider provider, BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new AdapterDragHelper(baseQuickAdapter);

        }
    }
}
