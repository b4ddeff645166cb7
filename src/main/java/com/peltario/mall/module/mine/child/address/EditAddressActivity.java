/*
 * Adds or edits a shipping address at route "/edit/address": it edits when an AddressBean was
 * passed in and adds otherwise. Save validates the form, then calls the presenter's addAddress or
 * updateAddress; the success callbacks post AddressChangedEvent code 2 for an add or code 4 with
 * the rebuilt address for an update, then close the page. Picking a region goes through the
 * handler: the first tap starts a worker thread that reads "province.json", builds the province,
 * city and area lists, and posts message 2 to open the picker. The province, city and county
 * fields are shared by the pre-fill, the picker and the save action.
 */
package com.peltario.mall.module.mine.child.address;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.ProvinceBean;

import j3.AddressChangedEvent;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.AssetReader;
import util.StringUtils;
import util.ToastUtils;

import org.json.JSONArray;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.bigkoo.pickerview.view.OptionsPickerView;

import app.mine2.EditAddressPresenter;
import app.mine2.RefreshableView;

/**
 * 编辑地址
 */

@Route(path = "/edit/address")
public class EditAddressActivity extends BaseBarActivity implements RefreshableView {
    @InjectPresenter
    public EditAddressPresenter presenter = new EditAddressPresenter(this);
    @Autowired
    public AddressBean addressBean;
    public TextView nameLabel;
    public EditText nameEdit;
    public TextView phoneLabel;
    public EditText phoneEdit;
    public TextView regionHint;
    public TextView regionText;
    public TextView regionLabel;
    public CardView regionCard;
    public EditText addressEdit;
    public AppCompatImageView arrowIcon;
    public CheckBox defaultCheck;
    /**
     * The three lists run in parallel: citys.get(p) holds the city names of province p, and
     * areas.get(p).get(c) holds the areas of city c in province p, the shape setPicker takes.
     */
    public List<ProvinceBean> provinces = new ArrayList<>();
    public ArrayList<ArrayList<String>> citys = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();
    /**
     * These three stay null until pre-filled from addressBean or chosen in the picker;
     * validateInput treats a null province as no region selected.
     */
    public String province;
    public String city;
    public String county;
    /**
     * Created at most once per activity, so later taps only check whether it is still running.
     */
    public Thread thread;
    /**
     * Static, so the flag is shared by every instance and stays true after this activity finishes.
     */
    public static boolean isLoaded = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The first tap starts parsing on a worker thread, and the picker opens when
                    // that thread posts message 2. Later taps open the picker directly once the
                    // lists are built.
                    if (thread == null) { //如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 在子线程中解析省市区数据
                                loadProvinces();
                            }
                        });
                        thread.start();
                    } else if (!thread.isAlive()) {
                        showRegionPicker();
                    }
                    break;
                // Message 3, sent by parseProvinces on failure, has no case here and is ignored.
                case 2:
                    showRegionPicker();
                    isLoaded = true;
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_address);
        setTitle(addressBean == null ? getString(R.string.add_address_title) : getString(R.string.edit_address));
        setRightTextColor(getResources().getColor(R.color.color_333333));
        showRightAction(true, getString(R.string.save), v -> {
            if (validateInput()) {
                if (addressBean == null) { // 添加地址
                    presenter.addAddress(
                            nameEdit.getText().toString(),
                            phoneEdit.getText().toString(),
                            province,
                            city,
                            county,
                            addressEdit.getText().toString(),
                            defaultCheck.isChecked()
                    );
                } else {
                    presenter.updateAddress(
                            addressBean.getId(),
                            nameEdit.getText().toString(),
                            phoneEdit.getText().toString(),
                            province,
                            city,
                            county,
                            addressEdit.getText().toString(),
                            defaultCheck.isChecked()
                    );
                }

            }
        });
        nameLabel = findView(R.id.tv_name);
        nameEdit = findView(R.id.et_name);
        phoneLabel = findView(R.id.tv_phone_label);
        phoneEdit = findView(R.id.et_phone);
        regionHint = findView(R.id.area_desc);
        regionText = findView(R.id.area_value);
        regionLabel = findView(R.id.area_label);
        regionCard = findView(R.id.area_card);
        addressEdit = findView(R.id.et_address);
        arrowIcon = findView(R.id.iv_area_arrow);
        defaultCheck = findView(R.id.cb_as_default_address);
        if (addressBean != null) {
            //地址可能不存在
            nameEdit.setText(addressBean.getTruename());
            phoneEdit.setText(addressBean.getAddTel());
            // The region is only pre-filled when the stored province is not empty; otherwise the
            // fields stay null and the user must pick one before saving.
            if (!StringUtils.isEmpty(addressBean.getProvince())) {
                province = addressBean.getProvince();
                city = addressBean.getCity();
                county = addressBean.getCounty();
                regionText.setText(province + city + county);
            }
            addressEdit.setText(addressBean.getAddress());
            defaultCheck.setChecked(addressBean.isIfDefault());
        }
        regionText.setOnClickListener(v -> {
            // Routed through the handler so the JSON is parsed off the main thread and only once.
            handler.sendEmptyMessage(1);
        });
    }

    @Override
    public void onAddressUpdated() {
        ToastUtils.show("修改成功！");
        // Rebuilds the address from the original id and the current form values, so the event
        // carries what the user saved.
        AddressBean bean = new AddressBean(
                addressBean.getId(),
                null,
                nameEdit.getText().toString(),
                phoneEdit.getText().toString(),
                province,
                city,
                county,
                addressEdit.getText().toString(),
                0,
                defaultCheck.isChecked()
        );
        EventBus.getDefault().post(new AddressChangedEvent(4, bean));
        finish();
    }

    @Override
    public void onAddressAdded() {
        ToastUtils.show("添加成功！");
        // An add posts code 2 with no address attached.
        EventBus.getDefault().post(new AddressChangedEvent(2, null));

        finish();
    }

    /**
     * Runs on the worker thread and appends to citys and areas, which holds because the thread is
     * started only once per activity. For a province with two cities of three and five areas,
     * citys gains a list of two names and areas gains lists of sizes three and five.
     */
    public final void loadProvinces() {
        AssetReader reader = new AssetReader();
        String area_file = reader.read(this, "province.json");
        provinces = parseProvinces(area_file);
        for (int i = 0; i < provinces.size(); i++) {// 遍历省份
            ArrayList<String> cityList = new ArrayList<>();// 该省的城市列表（第二级）
            ArrayList<ArrayList<String>> city_AreaList = new ArrayList<>();// 该省各城市的地区列表（第三级）

            for (int c = 0; c < provinces.get(i).getCityList().size(); c++) {// 遍历该省份的所有城市
                String cityName = provinces.get(i).getCityList().get(c).getName();
                cityList.add(cityName);// 添加城市
                // This local citys shadows the field: here it is the area list of one city, not
                // the per-province city lists.
                ArrayList<String> citys = new ArrayList<>();
                citys.addAll(provinces.get(i).getCityList().get(c).getArea());
                city_AreaList.add(citys);//添加该城市的地区数据
            }
            citys.add(cityList);//添加城市数据
            areas.add(city_AreaList);//添加地区数据
        }
        // Only after every list is filled does it signal the main thread to open the picker.
        handler.sendEmptyMessage(2);
    }

    /**
     * Each array element is turned back into a string and parsed by Gson into a ProvinceBean; on
     * any exception it keeps what was parsed so far, sends message 3 and returns the partial list.
     */
    public ArrayList<ProvinceBean> parseProvinces(String jsonData) {
        ArrayList<ProvinceBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), ProvinceBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return list;
    }

    public final void showRegionPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                // 返回的分别是三个级别的选中位置
                province = provinces.size() > 0 ? provinces.get(options1).getPickerViewText() : "";
                city = citys.size() > 0 && citys.get(options1).size() > 0 ?
                        citys.get(options1).get(options2) : "";
                county = citys.size() > 0 && areas.get(options1).size() > 0 &&
                        areas.get(options1).get(options2).size() > 0 ? areas.get(options1).get(options2).get(options3) : "";

                String areaInfo = province + city + county;
                // This writes to the same area_value view that regionText holds.
                setTextById(R.id.area_value, areaInfo);
            }
        }).setTitleText("请选择所在地区").setCancelText(" ").setBgColor(Color.WHITE).setTitleBgColor(Color.WHITE).setDividerColor(ContextCompat.getColor(this, R.color.hint_gray)).setSubmitColor(ContextCompat.getColor(this, R.color.color_333333)).setTextColorCenter(ContextCompat.getColor(this, R.color.label_gray)).setContentTextSize(16).setTitleColor(ContextCompat.getColor(this, R.color.label_gray)).setOutSideColor(ContextCompat.getColor(this, R.color.main_color)).build();
        pvOptions.setPicker(provinces, citys, areas);
        pvOptions.show();
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. The phone must
     * be exactly 11 characters after trimming, with no check on which characters they are; the
     * presenter still receives the untrimmed text. A region chosen as empty strings passes, since
     * only a null province is rejected.
     */
    public final boolean validateInput() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.consignee_name_empty));
            return false;
        }
        if (phoneEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.consignee_phone_empty));
            return false;
        }
        if (phoneEdit.getText().toString().trim().length() != 11) {
            ToastUtils.show(getString(R.string.consignee_phone_invalid));
            return false;
        }
        if (province == null) {
            ToastUtils.show(getString(R.string.consignee_area_empty));
            return false;
        }
        if (addressEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.consignee_address_empty));
            return false;
        }
        return true;
    }
}
