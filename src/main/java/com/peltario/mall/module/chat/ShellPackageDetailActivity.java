/*
 * initViews reads the redPacketId extra and attaches an empty list adapter. requestData then asks
 * the presenter for that packet, so it relies on initViews having run first. The presenter answers
 * through showPacketDetail with the claim list or through onPacketDetailFailed.
 */
package com.peltario.mall.module.chat;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ShellPackageDetailEntity;
import com.peltario.mall.module.chat.adapter.PackageDetailUserListAdapter;

import java.util.ArrayList;

import mvp.InjectPresenter;

import sendshell.ShellPackageDetailPresenter;
import sendshell.ShellPackageDetailView;

import util.ToastUtils;

/**
 * 红包详情: who claimed the red packet of the redPacketId extra, and how much; the best-luck
 * claim is marked.
 */
@Route(path = "/send/shell/package/detail")
public class ShellPackageDetailActivity extends BaseBarActivity implements ShellPackageDetailView {

    @InjectPresenter
    public ShellPackageDetailPresenter presenter = new ShellPackageDetailPresenter(this);

    public String redPacketId;
    public PackageDetailUserListAdapter adapter;

    @Override
    public void requestData() {
        // redPacketId is whatever initViews read; if the extra was absent it is null and is passed
        // on as is.
        presenter.loadPacketDetail(redPacketId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Must run before findView, and it also triggers the base class scan for presenter fields.
        setContentView(R.layout.activity_shell_package_detail);
        setTitle("红包详情");
        setLeftIcon(R.mipmap.img_back);
        redPacketId = getIntent().getStringExtra("redPacketId");
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PackageDetailUserListAdapter(new ArrayList<ShellPackageDetailEntity.SubShellPackageDetailBean>(), true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showPacketDetail(ShellPackageDetailEntity detail) {
        // A null receiveList becomes an empty list, so the adapter is cleared rather than handed
        // null.
        adapter.setList(detail.getReceiveList() == null ? new ArrayList<ShellPackageDetailEntity.SubShellPackageDetailBean>() : detail.getReceiveList());
    }

    @Override
    public void onPacketDetailFailed() {
        // The list is left as it was; only a network error toast appears.
        ToastUtils.show(getString(R.string.msg_net_error));
    }
}
