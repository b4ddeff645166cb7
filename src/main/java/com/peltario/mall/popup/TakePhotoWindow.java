/*
 * Offers a choice between camera and album, checking storage permissions, and also camera
 * permission for the camera, before calling the listener. If a needed permission is denied, it
 * requests them and opens the source only from the grant callback; otherwise it calls the listener
 * at once. Both paths dismiss the popup right after the click, whether or not permission has been
 * granted yet.
 */
package com.peltario.mall.popup;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.peltario.mall.R;

import java.util.List;

import permission.PermissionHelper;

import razerdp.basepopup.BasePopupWindow;

import s2.PermissionCallback;

public class TakePhotoWindow extends BasePopupWindow {
    public PhotoSourceListener listener;
    public TakePhotoWindow(Context context, PhotoSourceListener listener) {
        super(context);
        setContentView(R.layout.popup_take_photo_select);
        this.listener = listener;
        initClickListeners();
    }

    public final void initClickListeners() {
        getContentView().findViewById(R.id.camera).setOnClickListener(this::onCameraClick);
        getContentView().findViewById(R.id.album).setOnClickListener(this::onAlbumClick);
        getContentView().findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCameraClick(View view) {
        // If any one of the three permissions is denied, all three are requested together, and
        // openCamera is then reached only through onCameraPermissionGranted.
        if (PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CAMERA) ||
                PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(getContext(), this::onCameraPermissionGranted, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (listener != null) {
                listener.openCamera();
            }
        }
        // Runs right after the request is made, so any grant callback arrives after the popup has
        // closed. The listener must not rely on the popup still being shown.
        dismiss();
    }

    /**
     * grantedPermissions is not inspected; reaching this callback is treated as enough to open the
     * camera.
     */
    private void onCameraPermissionGranted(List<String> grantedPermissions) {
        if (listener != null) {
            listener.openCamera();
        }
    }

    private void onAlbumClick(View view) {
        if (PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // Same flow as the camera path, but for the two storage permissions, passed as an
            // explicit array with an inline callback.
            PermissionHelper.requestPermissions(this.getContext(), new PermissionCallback<List<String>>() {
                @Override
                public void onGranted(List<String> data) {
                    if (listener != null) {
                        listener.openAlbum();
                    }
                }
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            if (listener != null) {
                listener.openAlbum();
            }
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public interface PhotoSourceListener {
        void openCamera();
        void openAlbum();
    }
}
