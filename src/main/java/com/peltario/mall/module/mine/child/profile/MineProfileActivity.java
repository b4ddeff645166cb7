/*
 * Edits the user's profile: nickname, gender, area and avatar, with current values fetched through
 * the presenter and shown by showPersonalInfo. Every updateProfile call sends the on-screen
 * nickname and gender text together with the province, city and avatarUrl fields. Those fields are
 * therefore state shared by the gender popup, the area picker, the avatar upload callback and the
 * save action. The area picker reads a bundled province.json on a worker thread into three
 * index-aligned lists, and the main-thread handler opens the picker once parsing ends. Nickname
 * and address edits happen in other routed screens, and a nickname event refetches the profile.
 */
package com.peltario.mall.module.mine.child.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.PersonalInfoBean;
import com.peltario.mall.entity.ProvinceBean;
import com.peltario.mall.popup.SexSelectPopup;
import com.peltario.mall.popup.TakePhotoWindow;

import navigation.NavigationCallback;

import event.ModifyNicknameEvent;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.AssetReader;
import util.ImageLoader;
import util.StringUtils;
import util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import permission.PermissionHelper;

import s2.PermissionCallback;

import s6.ImagePickCallback;
import s6.ImagePickHelper;

import com.bigkoo.pickerview.view.OptionsPickerView;

import app.mine2.ProfilePresenter;
import app.mine2.ProfileView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

@Route(path = "/mine/profile")
public class MineProfileActivity extends BaseBarActivity implements ProfileView {

    /**
     * These are parallel lists: provinces[i] has its city names in cities[i], and city j's area
     * names are in districts[i][j]. The picker's three wheel indexes address them the same way.
     */
    public List<ProvinceBean> provinces = new ArrayList<>();//省
    public ArrayList<ArrayList<String>> cities = new ArrayList<>();//城市
    public ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();//地区

    private static final int MSG_LOAD_DATA = 1;//解析数据
    private static final int MSG_LOAD_SUCCESS = 2;//加载成功
    private static final int MSG_LOAD_FAILED = 3;//加载失败
    /**
     * Set once the worker has filled the lists; until then a later area tap opens nothing, and the
     * worker opens the picker when it is done.
     */
    public boolean dataLoaded;//解析数据状态
    /**
     * Created on the first area tap and never cleared, so later taps start no new parse.
     */
    public Thread loadThread;//子线程数据解析
    /**
     * Set only by the area picker and sent with every updateProfile call. They stay null until the
     * user picks, since showPersonalInfo fills only the on-screen text.
     */
    public String city, province;//所在区域 城市 地区
    /**
     * Holds the local path of the picked image. While it is non-null, saveProfile also starts an
     * upload.
     */
    public String avatarUrl;//头像
    public ImagePickHelper imagePicker;//头像拍摄选择
    public ShapeableImageView avatarView;//头像
    public String originalNickname; // 原始昵称
    public boolean nicknameChanged; // 标志昵称是否已更改
    public boolean isSaving;
    public boolean isNewProfile;

    @InjectPresenter
    public ProfilePresenter presenter = new ProfilePresenter(this);

    public SexSelectPopup sexPopup;

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread. A
     * success message posted from the worker therefore runs showCityPicker where views may be
     * touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (loadThread == null) {  //如果已创建就不再重新创建子线程了
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //解析数据
                                loadProvinceData();
                            }
                        });
                        loadThread.start();
                    } else if (dataLoaded) {
                        //已经创建过了，那就直接弹出数据
                        showCityPicker();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // Both steps run on the main thread, so no area tap can land between showing
                    // the picker and setting the flag.
                    showCityPicker();
                    dataLoaded = true;
                    break;
            }
        }
    };

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_profile);
        setTitle(R.string.mine_basic_information);
        setBarBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.window_background));
        setLeftIcon(R.mipmap.ic_default_back);
        setTitleColor(ContextCompat.getColor(getHostActivity(), R.color.color_2a2a2a));
        avatarView = findView(R.id.iv_avatar);
        showRightAction(false, "完成", this::saveProfile);
        initImagePicker();
        setClickListenerById(R.id.layout_avatar, this::onAvatarClick);
        setClickListenerById(R.id.layout_address, this::onAddressClick);
        setClickListenerById(R.id.tv_sex, this::onSexClick);
        setClickListenerById(R.id.tv_area,this::onAreaClick);
        setClickListenerById(R.id.tv_nickname,this::onNicknameClick);
    }

    /**
     * Checks run in order: empty nickname, empty area, then a nickname over 15 characters. For
     * example, a 16-character name is rejected, and the length is counted before trimming. The
     * trimmed name is what gets sent, so " abc " goes out as "abc". With a picked avatar it also
     * starts an upload, whose callback sends another update.
     */
    private void saveProfile(View view){
        if (StringUtils.isEmpty(((TextView) findView(R.id.tv_nickname)).getText().toString())) {
            ToastUtils.show("昵称不能为空！");
            return;
        }
        if (StringUtils.isEmpty(((TextView) findView(R.id.tv_area)).getText().toString())) {
            ToastUtils.show("请选择所在区域");
            return;
        }
        if (((TextView) findView(R.id.tv_nickname)).getText().toString().length()>15){
            ToastUtils.show("昵称字符数控制在15字哦~");
            return;
        }
        if (avatarUrl != null) {
            isNewProfile = false;
            presenter.uploadAvatar(avatarUrl);
        } else {
            isNewProfile = true;
        }
        isSaving = false;
        String newNickname = ((TextView) findView(R.id.tv_nickname)).getText().toString().trim();
        // Compares the trimmed text, so padding the same name with spaces is not a change.
        // originalNickname is null until showPersonalInfo runs, and then any name counts as
        // changed.
        if (!newNickname.equals(originalNickname)) {
            nicknameChanged = true;
        } else {
            nicknameChanged = false;
        }
        presenter.updateProfile(newNickname, ((TextView) findView(R.id.tv_sex)).getText().toString(), province, city, avatarUrl);

    }

    private void onAvatarClick(View view) {
        checkPermissionAndTakePhoto();
    }

    private void onAddressClick(View view) {
        // Opens the address list route with isSelect false; nothing is read back here.
        ARouter.getInstance().build("/address/list")
                .withBoolean("isSelect", false)
                .navigation(getHostActivity(),new NavigationCallback());
    }

    private void onSexClick(View view) {
        sexPopup = new SexSelectPopup(this, new SexSelectPopup.SexSelectListener() {
            @Override
            public void onSexSelected(String sex) {
                // Sets the label first and then reads it back, so the update carries the chosen
                // gender with the current nickname and area fields.
                setTextById(R.id.tv_sex, sex);
                sexPopup.dismiss();
                presenter.updateProfile(((TextView) findView(R.id.tv_nickname)).getText().toString(), ((TextView) findView(R.id.tv_sex)).getText().toString(), province, city, avatarUrl);
            }
        });
        sexPopup.setPopupGravity(Gravity.CENTER);
        sexPopup.showPopupWindow();
    }

    private void onAreaClick(View view) {
        // Goes through the handler instead of parsing here, so the first tap starts the worker and
        // later taps reuse its result.
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private void onNicknameClick(View view) {
        ARouter.getInstance().build("/mine/modify/nickname").navigation(getHostActivity(),new NavigationCallback());
    }

    /**
     * 初始化头像选择
     */
    public final void initImagePicker() {
        // Album and camera results reach this helper through onActivityResult, which forwards them
        // so onSuccess can run.
        imagePicker = ImagePickHelper.create(getHostActivity());
        imagePicker.setCallback(new ImagePickCallback() {

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccess(String path) {
                // Shows the picked file at once and uploads it straight away. saveProfile also
                // uploads it for as long as avatarUrl stays set.
                avatarUrl = path;
                ImageLoader.load(getHostActivity(), path, avatarView);
                if (avatarUrl != null) {
                    presenter.uploadAvatar(avatarUrl);
                }
            }
        });
    }

    /**
     * 把省份就散装成ArrayList
     */
    public ArrayList<ProvinceBean> parseProvinces(String string) {
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(string);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Builds a fresh three-level picker over the shared lists each time. Its only caller is the
     * handler on the main thread.
     */
    public final void showCityPicker() {
        //条件选择器
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = provinces.size() > 0 ?
                        provinces.get(options1).getPickerViewText()
                        : "";
                city = cities.size() > 0 && cities.get(options1).size() > 0 ?
                        cities.get(options1).get(option2)
                        : "";
                String tx = cities.size() > 0 && districts.get(options1).size() > 0 && districts.get(options1).get(option2).size() > 0 ?
                        districts.get(options1).get(option2).get(options3)
                        : "";
                String address = province+city+tx;
                setTextById(R.id.tv_area,address);
                presenter.updateProfile(((TextView) findView(R.id.tv_nickname)).getText().toString(), ((TextView) findView(R.id.tv_sex)).getText().toString(), province, city, avatarUrl);
            }
        }).setTitleText("请选择所在地区")
                .setCancelText(" ")
                .setBgColor(-1)
                .setTitleBgColor(-1)
                .setDividerColor(ContextCompat.getColor(this, R.color.line_color_d1d1d1))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_666666))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_333333))
                .setContentTextSize(16)
                .setTitleColor(ContextCompat.getColor(this, R.color.color_333333))
                .setOutSideColor(ContextCompat.getColor(this, R.color.window_background))
                .build();

        pvCustomOptions.setPicker(provinces, cities,districts);//三级选择器
        pvCustomOptions.show();
    }

    /**
     * Runs on the worker thread. It replaces provinces but appends to cities and districts, which
     * start empty, so the three lists line up only because loadThread lets this run once. For
     * example, a province with 3 cities adds a 3-item list to cities and a list of 3 area lists to
     * districts.
     */
    public final void loadProvinceData() {
        //解析数据
        String json = new AssetReader().read(this, "province.json");//读取province.json文件数据

        provinces = parseProvinces(json);

        for (int i = 0; i < provinces.size(); i++) {//遍历省份//
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < provinces.get(i).getCityList().size(); c++) {//遍历该省份的所有城市//
                String CityName = provinces.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                City_AreaList.addAll(provinces.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(City_AreaList);//添加该省所有地区数
            }
            cities.add(CityList);
            districts.add(Province_AreaList);
        }
        // Posted only after every list is filled, so the picker never opens on half-built data.
        handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    public final void checkPermissionAndTakePhoto() {
        // Requests both storage permissions when either one is missing. The photo sheet opens only
        // from the granted callback; a denial does nothing here.
        if (PermissionHelper.isDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                PermissionHelper.isDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.request(this, new PermissionCallback<List<String>>() {
                @Override
                public void onGranted(List<String> data) {
                    showTakePhotoWindow();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            showTakePhotoWindow();
        }
    }

    public void showTakePhotoWindow() {
        TakePhotoWindow takePhotoWindow = new TakePhotoWindow(this, new TakePhotoWindow.PhotoSourceListener() {
            @Override
            public void openAlbum() {
                imagePicker.openAlbum();
            }

            @Override
            public void openCamera() {
                imagePicker.openCamera();
            }
        });
        takePhotoWindow.setPopupGravity(Gravity.BOTTOM);
        takePhotoWindow.showPopupWindow();
    }

    @Override
    public void showPersonalInfo(PersonalInfoBean personalInfo) {
        originalNickname = personalInfo.getNickname(); // 保存原始昵称
        setTextById(R.id.tv_nickname, personalInfo.getNickname());
        setTextById(R.id.tv_sex, personalInfo.getGender() == 0 ? "女" : personalInfo.getGender() == 1 ? "男" : "保密");
        if (!StringUtils.isEmpty(personalInfo.getProvince())) {
            setTextById(R.id.tv_area, personalInfo.getProvince() + personalInfo.getCity());
        }
        setTextById(R.id.tv_mobile, personalInfo.getMobile());
        ImageView avatarImageView = findView(R.id.iv_avatar);
        if (StringUtils.isEmpty(personalInfo.getAvatar())) {
            avatarImageView.setBackgroundResource(R.mipmap.img_default_avatar);
        } else {
            ImageLoader.load(this, personalInfo.getAvatar(), avatarImageView);
        }
        // Audit status -1 shows the returned description, 0 shows a fixed in-progress tip, and any
        // other value hides the status view.
        if (personalInfo.getNicknameAuditStatus() == -1) {
            setVisibleById(R.id.tv_nickname_audit_status, true);
            setTextById(R.id.tv_nickname_audit_desc, personalInfo.getNicknameAuditDesc());
        } else if (personalInfo.getNicknameAuditStatus() == 0) {
            setVisibleById(R.id.tv_nickname_audit_status, true);
            setTextById(R.id.tv_nickname_audit_desc, getString(R.string.modifying_nickname_tips));
        } else {
            setVisibleById(R.id.tv_nickname_audit_status, false);
        }
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void onAvatarUploaded() {
        presenter.updateProfile(((TextView) findView(R.id.tv_nickname)).getText().toString(), ((TextView) findView(R.id.tv_sex)).getText().toString(), province, city, avatarUrl);
    }

    @Override
    public void requestData() {
        presenter.fetchPersonalInfo();
    }

    /**
     * Refetches on the main thread when a nickname edit posts its event, so the new name and audit
     * state appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyNickname(ModifyNicknameEvent event) {
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check is needed because the helper is created in initViews.
        if (imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any messages still queued, such as a pending success, so none of them open the
            // picker after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
