/*
 * Manages the personal profile screen: fetching the profile, uploading a new avatar image as a
 * multipart form, and saving edited profile fields. fetchPersonalInfo and uploadAvatar show a
 * loading dialog when they start; updateProfile shows none but still dismisses it when its request
 * finishes. Results are observed on the main thread and passed to ProfileView.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.OrderRecordCountBean;
import com.peltario.mall.entity.PersonalInfoBean;

import java.io.File;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import utils.ImageUrlHelper;
import io.reactivex.schedulers.Schedulers;

public class ProfilePresenter extends BasePresenter<ProfileView> {
    public ProfilePresenter(ProfileView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    public void fetchPersonalInfo() {
        LoadingDialog.show(getContext());
        compositeDisposable.add(ApiClient.getApiService().getPersonalInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalInfoBean>() {
                    @Override
                    public void accept(PersonalInfoBean bean) {
                        if (getView() != null) {
                            getView().showPersonalInfo(bean);
                            LoadingDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * The file at avatarPath becomes a single form part named file, using the file's own name as
     * the upload filename.
     */
    public void uploadAvatar(String avatarPath) {
        LoadingDialog.show(getContext());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        File file = new File(avatarPath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addPart(MultipartBody.Part.createFormData("file", file.getName(), body));
        compositeDisposable.add(ApiClient.getApiService().uploadAvatar(builder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> onUploadDone(bean), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Sends all five fields in one request body; gender arrives as a display label and is
     * converted to an integer code.
     */
    public void updateProfile(String nickname, String gender, String province, String city, String avatar) {
        RequestParams params = new RequestParams();
        params.putString("nickname", nickname);
        // Maps 女 to 0, 男 to 1 and any other label to 2; gender must be non-null since equals is
        // called on it.
        params.putInt("gender", gender.equals("女") ? 0 : gender.equals("男") ? 1 : 2);
        params.putString("province", province);
        params.putString("city", city);
        // The avatar value is passed through ImageUrlHelper.formatUrl before sending.
        params.putString("avatar", ImageUrlHelper.formatUrl(avatar));
        compositeDisposable.add(ApiClient.getApiService().updatePersonalInfo(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (getView() != null) {
                            getView().onProfileUpdated();
                            LoadingDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * The upload response is not read; success alone triggers onAvatarUploaded, and the dialog is
     * dismissed whether or not a view is attached.
     */
    private void onUploadDone(OrderRecordCountBean bean) {
        if (getView() != null) {
            getView().onAvatarUploaded();
        }
        LoadingDialog.dismiss();
    }
}
