package mvp;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screen presenters. The view is handed in by the constructor, usually as
 * {@code new XPresenter(this)} in the activity or fragment field marked with {@link InjectPresenter}.
 * Requests are kept in one CompositeDisposable, reachable as both compositeDisposable and
 * disposables. When the screen is destroyed the framework calls {@link #detachView()}, which
 * disposes the requests and clears the view, so getView() returns null from then on.
 */
public abstract class BasePresenter<V> {
    protected V view;
    protected V mView;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected CompositeDisposable disposables = compositeDisposable;

    public BasePresenter(V view) {
        this.view = view;
        this.mView = view;
    }

    /**
     * The attached view, or null once the screen has been destroyed.
     */
    public V getView() {
        return view;
    }

    /**
     * The context of the attached view: the activity itself, or the host of a fragment. Null once
     * the view is detached.
     */
    public Context getContext() {
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        if (view instanceof Context) {
            return (Context) view;
        }
        return null;
    }

    /**
     * Hook for subclasses, called when the presenter is released.
     */
    public void onDestroy() {
    }

    /**
     * Hook for subclasses that start work of their own; the screens call the presenters' load
     * methods directly.
     */
    public void start() {
    }

    /**
     * Hook for subclasses, called when the view is detached.
     */
    public void onDetach() {
    }

    /**
     * Releases the presenter: runs onDestroy, disposes every request still running and clears the
     * view.
     */
    public void detachView() {
        onDestroy();
        onDetach();
        compositeDisposable.dispose();
        view = null;
        mView = null;
    }
}
