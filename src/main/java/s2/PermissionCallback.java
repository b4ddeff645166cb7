package s2;

/**
 * Told when every requested runtime permission has been granted.
 *
 * @param <T> what is handed over, the granted permission names
 */
public interface PermissionCallback<T> {

    void onGranted(T data);
}
