/*
 * Presenter that submits a description and contact text, with attached files when there are enough
 * of them, and tells the view on success. It opens a loading dialog first. The multipart and the
 * plain request both run on the io scheduler, handle replies on the Android main thread, and close
 * the dialog on success or failure.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;

import java.io.File;
import java.util.List;

import app.core.ApiClient;

import dialog.LoadingDialog;

import mvp.BasePresenter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UploadPresenter extends BasePresenter<UploadView> {

    public UploadPresenter(UploadView view) {
        super(view);
    }


    @Override
    public void start() {

    }

    public void submitWithFiles(String description, String contact, List<String> files) {
        LoadingDialog.show(getContext());
        // Only lists of two or more paths take the multipart path; null, empty and single-entry
        // lists send description and contact through shareDrawOrder alone.
        if (files != null && files.size() > 1) {
            MultipartBody.Builder builder = new MultipartBody.Builder();

            for (int i = 0; i < files.size(); i++) {
                // Empty paths are skipped, so a list of "" and "photo.jpg" still takes this branch
                // and sends one file part.
                if (!"".equals(files.get(i))) {
                    File file = new File(files.get(i));
                    // Every file becomes a part under the form field "files", named after the
                    // file's own name and labeled multipart/form-data.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addPart(MultipartBody.Part.createFormData("files", file.getName(), requestFile));
                }
            }

            // Description and contact travel as separate arguments next to the built multipart
            // body.
            disposables.add(
                    ApiClient.getApiService().shareDrawOrderWithBody(description, contact, builder.build())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseEntity>() {
                                @Override
                                public void accept(BaseEntity entity) {
                                    onMultipartSubmitted(entity);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {
                                    LoadingDialog.dismiss();
                                }
                            })
            );

        } else {
            disposables.add(
                    ApiClient.getApiService().shareDrawOrder(description, contact)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseEntity>() {
                                @Override
                                public void accept(BaseEntity entity) {
                                    onSubmitted(entity);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {
                                    LoadingDialog.dismiss();
                                }
                            })
            );
        }
    }


    /**
     * The dialog is closed whether or not the view still exists, while the success notification
     * needs the view.
     */
    private void onSubmitted(BaseEntity entity) {
        if (getView() != null) {
            getView().showSubmitSuccess();
        }
        LoadingDialog.dismiss();
    }

    /**
     * Performs the same steps as onSubmitted for the multipart reply.
     */
    private void onMultipartSubmitted(BaseEntity entity) {
        if (getView() != null) {
            getView().showSubmitSuccess();
        }
        LoadingDialog.dismiss();
    }

}
