package s6;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the album or the camera for an activity, which forwards its
 * onActivityResult here. The image is copied to the app's cache; when limits are set, a larger
 * image is halved until its long side is within sizeLimit pixels and re-encoded as JPEG to fit
 * byteLimit bytes.
 */
public class ImagePickHelper {

    private static final int REQUEST_ALBUM = 2101;
    private static final int REQUEST_CAMERA = 2102;

    private final Activity activity;
    private ImagePickCallback callback;
    private int sizeLimit;
    private long byteLimit;

    private ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    public static ImagePickHelper with(Activity activity) {
        return new ImagePickHelper(activity);
    }

    public static ImagePickHelper create(Activity activity) {
        return new ImagePickHelper(activity);
    }

    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }

    /**
     * @param sizeLimit longest side in pixels; 0 means no limit
     */
    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * @param byteLimit largest file size in bytes; 0 means no limit
     */
    public void setByteLimit(long byteLimit) {
        this.byteLimit = byteLimit;
    }

    public void open() {
        openAlbum();
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The camera app hands back its preview bitmap, which is saved to the cache.
     */
    public void openCamera() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            fail("cancelled");
            return;
        }
        try {
            File file = newCacheFile();
            if (requestCode == REQUEST_ALBUM) {
                Uri uri = data.getData();
                if (uri == null) {
                    fail("no image");
                    return;
                }
                copy(activity.getContentResolver(), uri, file);
            } else {
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    fail("no image");
                    return;
                }
                write(bitmap, 90, file);
            }
            fitLimits(file);
            if (callback != null) {
                callback.onSuccess(file.getAbsolutePath());
            }
        } catch (IOException e) {
            fail(e.getMessage());
        }
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    private File newCacheFile() {
        return new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
    }

    private static void copy(ContentResolver resolver, Uri uri, File file) throws IOException {
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void write(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /**
     * Rewrites the file in place when it breaks a limit. JPEG quality goes down from 90 in steps
     * of 10, but not below 10, so a very large image may still exceed byteLimit.
     */
    private void fitLimits(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        boolean tooLarge = sizeLimit > 0 && longSide > sizeLimit;
        boolean tooHeavy = byteLimit > 0 && file.length() > byteLimit;
        if (!tooLarge && !tooHeavy) {
            return;
        }
        // The decoder halves the image per power of two in inSampleSize.
        int sample = 1;
        while (sizeLimit > 0 && longSide / sample > sizeLimit) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        int quality = 90;
        byte[] bytes = encode(bitmap, quality);
        while (byteLimit > 0 && bytes.length > byteLimit && quality > 10) {
            quality -= 10;
            bytes = encode(bitmap, quality);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
