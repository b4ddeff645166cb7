/*
 * Shows the user's shipping addresses at route "/address/list" and reloads them through
 * AddressPresenter on every resume. The presenter answers through the AddressView callbacks:
 * showAddresses or showEmptyState for the list, onAddressDeleted after a delete, and onAddressSet
 * after setting a default. Row buttons delete an address, set it as default after a confirmation
 * popup, or open the edit page. When launched with isSelect true, tapping a row posts
 * AddressChangedEvent code 1 with that address and closes. The data list is the one the adapter
 * wraps, so the callbacks update it in place.
 */
package com.peltario.mall.module.mine.child.address;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.module.mine.adapter.AddressListAdapter;
import com.peltario.mall.popup.SystemMessagePopup;

import app.mine2.AddressPresenter;
import app.mine2.AddressView;

import java.util.ArrayList;
import java.util.List;

import j3.AddressChangedEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.ToastUtils;

@Route(path = "/address/list")
public class AddressListActivity extends BaseBarActivity implements AddressView {
    @InjectPresenter
    public AddressPresenter presenter;
    @Autowired
    public boolean isSelect;
    public RecyclerView recyclerView;
    public AddressListAdapter adapter;
    public View emptyView;
    public List<AddressBean> data;

    /**
     * The presenter is built here with this activity as its view, and data exists before initViews
     * so the adapter can wrap it.
     */
    public AddressListActivity() {
        presenter = new AddressPresenter(this);
        data = new ArrayList<>();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_list);
        setTitle(getString(R.string.shipping_address));
        setRightTextColor(getResources().getColor(R.color.color_333333));
        // Opens the edit page without an "addressBean" extra, so EditAddressActivity starts in add
        // mode.
        showRightAction(true, getString(R.string.add_address), this::openEditPage);
        recyclerView = findView(R.id.rl_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter(data);
        recyclerView.setAdapter(adapter);
        // Positions index adapter.getData(), which is the same list as data after showAddresses.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.tv_delete) {
                presenter.deleteAddress(adapter.getData().get(position).getId(), position);
            } else if (view.getId() == R.id.tv_set_default) {
                // Tapping set-default on a row that is already default does nothing; otherwise
                // confirmDelete shows the set-default confirmation.
                if (!adapter.getData().get(position).isIfDefault())
                    confirmDelete(adapter.getData().get(position).getId(), position);
            } else if (view.getId() == R.id.tv_edit) {//编辑地址
                AddressBean addressBean = adapter.getData().get(position);
                // The whole bean is passed as a Serializable under "addressBean", the key
                // EditAddressActivity's injector reads back.
                ARouter.getInstance().build("/edit/address").withSerializable("addressBean", addressBean).navigation();
            }
        });
        // A whole-row tap only acts in select mode; otherwise it is ignored.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (isSelect) {
                EventBus.getDefault().post(new AddressChangedEvent(1, adapter.getData().get(position)));
                finish();
            }
        });
    }

    /**
     * 打开地址编辑页
     */
    private void openEditPage(View view) {
        ARouter.getInstance().build("/edit/address").navigation();
    }


    /**
     * 确认弹框
     */
    public final void confirmDelete(String addressId, int position) {
        // Confirming the popup calls onDeleteConfirmed, which asks the presenter to make addressId
        // the default and dismisses the popup; position is passed through so onAddressSet can flag
        // the right row.
        SystemMessagePopup popup = new SystemMessagePopup(this);
        popup.setPopupGravity(Gravity.CENTER)
                .showPopupWindow();
        popup.setTitleText(getString(R.string.set_default_address_confirm));
        popup.setConfirmListener((v) -> {
            onDeleteConfirmed(addressId, position, popup, v);
        });
    }

    /**
     * 弹框确认事件
     */
    private void onDeleteConfirmed(String addressId, int position, SystemMessagePopup popup, View v) {
        presenter.setDefaultAddress(addressId, position);
        popup.dismiss();
    }

    @Override
    public void showAddresses(List<AddressBean> data) {
        // Refills the existing list rather than replacing it, because onAddressSet later walks
        // data and expects it to be the list the adapter shows.
        this.data.clear();
        this.data.addAll(data);
        adapter.setList(this.data);
    }

    @Override
    public void showEmptyState() {
        // The empty view is inflated once and reused on later empty results.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.empty_view_common, null);
            TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText(getString(R.string.address_empty));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onAddressDeleted(int position) {
        ToastUtils.show("删除地址成功！");
        // The size is read before the row is removed, so it still counts the deleted entry. With
        // one row left, deleting it sends code 5 with no address; otherwise code 3 carries the
        // removed one.
        if (adapter.getData().size() <= 1) {
            EventBus.getDefault().post(new AddressChangedEvent(5, null));
        } else {
            EventBus.getDefault().post(new AddressChangedEvent(3, adapter.getData().get(position)));
        }
        adapter.removeAt(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressSet(int position) {

        // Marks only the row at position as default and clears the flag on every other row; with
        // four rows and position 2, rows 0, 1 and 3 become false.
        for (int i = 0; i < data.size(); i++) {
            AddressBean bean = data.get(i);
            if (i == position) {
                bean.setIfDefault(true);
            } else {
                bean.setIfDefault(false);
            }
        }
        adapter.setList(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on the edit page, which finishes back to
        // this screen.
        presenter.loadAddresses();
    }
}
