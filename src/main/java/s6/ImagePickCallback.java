package s6;

/**
 * Result of an ImagePickHelper pick.
 */
public interface ImagePickCallback {

    /**
     * @param path local file of the picked or taken image, within the helper's limits
     */
    void onSuccess(String path);

    /**
     * The pick was cancelled or the image could not be read.
     */
    void onFailure(String message);
}
