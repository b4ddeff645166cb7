package util;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Fills a Bundle in one chain, e.g. BundleBuilder.create().putSerializable("k", v).build().
 */
public class BundleBuilder {

    public final Bundle bundle;

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public static BundleBuilder create() {
        return new BundleBuilder(new Bundle());
    }

    /**
     * Writes into the given Bundle itself, not into a copy.
     */
    public static BundleBuilder of(Bundle bundle) {
        return new BundleBuilder(bundle);
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putAll(Bundle other) {
        bundle.putAll(other);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
