/*
 * Binds delivery-address records to list rows, showing the recipient name, the phone number and an
 * address joined from province, city, county and street with no separator. The default address
 * gets the tag label from tags, its own background and no set-default button. Other rows get plain
 * text, the other background and a visible set-default button. Delete, set-default and edit taps
 * go to the host's child-click listener.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {


    public int selectedIndex = 0;

    public List<String> tags = new ArrayList<>();

    public AddressListAdapter(@Nullable List<AddressBean> data) {
        super(R.layout.item_delivery_address_list_layout, data);
        addChildClickViewIds(R.id.tv_delete, R.id.tv_set_default, R.id.tv_edit);
        // tags holds exactly one label, which TagTextView draws in front of the address of the
        // default entry only.
        tags.clear();
        tags.add("默认");
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_address_name, item.getTruename());
        helper.setText(R.id.tv_phone, item.getAddTel());
        TagTextView tagTextView = helper.getView(R.id.ttv_tag);
        boolean show;
        if (item.isIfDefault()) {
            tagTextView.setTagText(item.getProvince() + item.getCity() + item.getCounty() + item.getAddress(), tags, R.layout.tag_address_layout);
            helper.setBackgroundResource(R.id.v_bg, R.mipmap.default_bg);
            show = false;
        } else {
            tagTextView.setText(item.getProvince() + item.getCity() + item.getCounty() + item.getAddress());
            helper.setBackgroundResource(R.id.v_bg, R.mipmap.checked_bg);
            show = true;
        }
        helper.setVisible(R.id.tv_set_default, show);
    }
}
