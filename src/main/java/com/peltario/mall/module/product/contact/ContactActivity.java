/*
 * Shows the customer-service WeChat contact and lets the user copy its id or save its QR code.
 * requestData asks the presenter to load the service info, and showWechatService then fills the id
 * text, loads the QR image and wires both actions. The button copies the id to the clipboard. A
 * long press on the QR image runs a chain: storage permission check, confirm popup, JPEG written
 * from the image view's drawing cache into the directory from getSaveDirectory, then publication
 * to the gallery. That last step copies the file into MediaStore on Android 10 and above, and uses
 * a media scan below it.
 */
package com.peltario.mall.module.product.contact;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.WechatServiceBean;
import com.peltario.mall.popup.SystemMessagePopup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

import mvp.InjectPresenter;

import m5.ContactPresenter;
import m5.ContactView;

import util.ImageLoader;
import util.ToastUtils;

import permission.PermissionHelper;

import s2.PermissionCallback;

@Route(path = "/mine/contact")
public class ContactActivity extends BaseBarActivity implements ContactView {
    /**
     * Built with this activity as its ContactView, the interface whose showWechatService method
     * this class implements.
     */
    @InjectPresenter
    public ContactPresenter presenter = new ContactPresenter(this);

    public TextView wechatIdText;
    public ImageView qrImage;
    public Button saveButton;

    @Override
    public void requestData() {
        // Only starts the load; the views are filled later in showWechatService, which relies on
        // the fields assigned in initViews.
        presenter.loadWechatService();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact);
        setBarVisible(true);
        setTitle(getString(R.string.contact));

        wechatIdText = findView(R.id.wechat_id);
        qrImage = findView(R.id.wechat_qr_code_image);
        saveButton = findView(R.id.save_ional_btn);
    }

    /**
     * Puts the service id on the system clipboard as plain text labelled "text", replacing the
     * current clip, then shows the copied toast.
     */
    private void copyWechatId(WechatServiceBean bean, View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        clip = ClipData.newPlainText("text", bean.getId());
        clipboard.setPrimaryClip(clip);
        showCopySuccess();
    }

//    保存二维码的目录
    public File getSaveDirectory(Context context) {
        // Three cases. With external storage mounted on Android 10 (Q) or later, it uses the
        // app-specific external files directory, which needs no runtime permission. When mounted
        // on older versions, it uses the public external storage root. When not mounted, it falls
        // back to the system root directory.
        boolean hasSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //Environment.MEDIA_MOUNTED的值是“mounted”
        if (hasSdCard) {//判断SD卡是否存在
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//判断是否为AndroidQ（10）及以上
                return context.getExternalFilesDir(null);//沙盒路径，不用动态申请权限
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            return Environment.getRootDirectory();//获取根目录
        }
    }

    /**
     * 申请读写权限
     */
    public final void requestStoragePermission() {
        // Requests both permissions together when either one is missing, and skips straight to the
        // confirm popup when both are held. This callback overrides only onGranted, so a refusal
        // never opens the popup.
        if (PermissionHelper.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                PermissionHelper.lacksPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.request(this, new PermissionCallback<List<String>>() {
                @Override
                public void onGranted(List<String> permissionList) {
                    showSaveConfirmPopup();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            showSaveConfirmPopup();
        }
    }

    /**
     * 保存二维码
     */
    public File saveQrCodeToFile() {
        // With the drawing cache on, getDrawingCache returns a bitmap of what the ImageView
        // currently shows, at its on-screen size, not the source image.
        qrImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = qrImage.getDrawingCache();
        Environment.getExternalStorageDirectory();
        File dir = getSaveDirectory(this);
        // Named by the current epoch milliseconds, so a time of 1234567890123 ms gives
        // 1234567890123.jpg and repeated saves do not overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        // mkdir creates only the last path segment, so the parent directory must already exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, fileName); // 保存图片
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Gallery publication runs only after the write finished without an IOException; a
            // failed write jumps to the error toast instead.
            insertImageToGallery(new File(file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(getString(R.string.picture_save_error));
        }
        // Returned whether or not the write succeeded; the only caller, onSaveConfirmed, ignores
        // the value.
        return file;
    }

    public void insertImageToGallery(File file) {
        // Looks the type up from the file name's extension through the JDK map, so the ".jpg"
        // files written above map to image/jpeg; an unknown extension yields null.
        String mimetype = getMimeType(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置文件名称
            String displayName = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
            // Places the gallery copy under DCIM; the original file stays where saveQrCodeToFile
            // wrote it.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = getContentResolver();
            Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider refuses the row, and nothing is copied in that
            // case.
            if (insertUri == null) {
                ToastUtils.show(getString(R.string.picture_save_error));
                return;
            }
            try (OutputStream outputStream = contentResolver.openOutputStream(insertUri);
                 FileInputStream fis = new FileInputStream(file)) {
                // Copies the file bytes into the new MediaStore entry; android.os.FileUtils.copy
                // exists only from Android 10, which this branch guarantees.
                FileUtils.copy(fis, outputStream);
                fis.close();
                outputStream.close();
                ToastUtils.show(getString(R.string.picture_save_success));
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the row inserted above so a failed copy does not leave an empty gallery
                // entry.
                contentResolver.delete(insertUri, null, null);
                ToastUtils.show(getString(R.string.picture_save_error));
            }
        } else {
            // Below Android 10 the file already sits in public storage, so a scan is enough to
            // index it; showSaveResult reports the scanned path when it finishes.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                    new String[]{mimetype}, this::showSaveResult);
        }
    }

    /**
     * 弹出保存二维码弹窗
     */
    public final void showSaveConfirmPopup() {
        // The popup is shown before its title and listener are set. Only the confirm action is
        // wired here.
        SystemMessagePopup popup = new SystemMessagePopup(getContext());
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setTitleText("确定要将二维码保存到本地吗？");
        // Confirming saves first and dismisses the popup afterwards; the save runs on the calling
        // thread.
        popup.setConfirmListener(v -> {
            onSaveConfirmed(popup, v);
        });
    }

    @Override
    public void showWechatService(WechatServiceBean bean) {
        // Shows the resource prefix followed by the service id.
        wechatIdText.setText(getString(R.string.wechat_id2) + bean.getId());
        setViewVisible(R.id.wechat_service,true);
        ImageLoader.load(this, bean.getPic(), qrImage);
        // Although named as a save button, it copies the WeChat id; the QR code is saved through
        // the long press below. The lambda parameter shadows the field and is the clicked view.
        saveButton.setOnClickListener(saveButton -> copyWechatId(bean, saveButton));

        // 添加长按事件监听器
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 处理长按事件
                requestStoragePermission();
                // Returning true consumes the long press, so no ordinary click is also delivered.
                return true; // 返回 true 表示事件已处理
            }
        });
    }

    private void showCopySuccess() {
        ToastUtils.show(getString(R.string.wechat_id_copied_text));
    }

    /**
     * 获取到图片的mimeType
     *
     * @param file 文件
     * @return 返回mimeType
     */
    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

    /**
     * 二维码保存成功
     */
    private void showSaveResult(String path, Uri uri) {
        // The uri from the scan is not used; only the path appears in the toast.
        ToastUtils.show(getString(R.string.picture_save_to) + path);
    }

    /**
     * 确定保存弹窗
     */
    private void onSaveConfirmed(SystemMessagePopup popup, View v) {
        saveQrCodeToFile();
        popup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
