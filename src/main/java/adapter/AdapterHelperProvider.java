/*
 * Supplies a static factory that builds a new BaseDraggableModule around the given
 * BaseQuickAdapter, one per call.
 */
package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.module.BaseDraggableModule;

public interface AdapterHelperProvider {

    final class AdapterHelperFactory {

        public static BaseDraggableModule createHelper(AdapterHelperProvider provider, BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseDraggableModule(baseQuickAdapter);

        }
    }
}
