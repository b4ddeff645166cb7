/*
 * One screen switching between two paged red packet lists. showTab records packetType, marks the
 * tab, requests that type's header, and attaches the matching adapter before asking for its first
 * page. Pull-to-refresh reruns showTab for the current tab, and each adapter's load-more module
 * asks for the next page. The presenter answers through showHeader, setReceived, setSent or
 * onHistoryFailed. Each adapter keeps its rows across tab switches until a first page replaces
 * them.
 */
package com.peltario.mall.module.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.MyShellPackInfoHeaderEntity;
import com.peltario.mall.entity.ReceivePackageHistoryEntity;
import com.peltario.mall.entity.SendPackageHistoryEntity;
import com.peltario.mall.module.chat.adapter.ReceivePackageHistoryAdapter;
import com.peltario.mall.module.chat.adapter.SendPackageHistoryAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import sendshell.ShellPackageHistoryPresenter;
import sendshell.ShellPackageHistoryView;

import util.ToastUtils;

/**
 * 红包记录: two tabs, the red packets the user received and those sent, each with the totals of
 * that kind above the list.
 */
@Route(path = "/chat/shell/package/history")
public class ShellPackageHistoryActivity extends BaseBarActivity implements ShellPackageHistoryView {

    @InjectPresenter
    public ShellPackageHistoryPresenter presenter = new ShellPackageHistoryPresenter(this);

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Both adapters live for the whole screen; only the one matching packetType is attached to
     * recyclerView.
     */
    public ReceivePackageHistoryAdapter receiveAdapter;
    public SendPackageHistoryAdapter sendAdapter;
    /** The tab shown: ShellPackageHistoryPresenter.TYPE_RECEIVED or TYPE_SENT. */
    public int packetType = ShellPackageHistoryPresenter.TYPE_RECEIVED;

    @Override
    public void requestData() {
        // Opens on the received tab. showTab needs the views and adapters built in initViews, so
        // this must run after it.
        showTab(ShellPackageHistoryPresenter.TYPE_RECEIVED);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_shell_package_history);
        setTitle("红包记录");
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        // The refresh layout's own load-more stays off; paging runs through each adapter's
        // load-more module instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the header and first page of whichever tab is showing.
                showTab(packetType);
            }
        });
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        receiveAdapter = new ReceivePackageHistoryAdapter(new ArrayList<ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity>());
        sendAdapter = new SendPackageHistoryAdapter(new ArrayList<SendPackageHistoryEntity.SubSendPackageHistoryEntity>());
        receiveAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // true asks for the next page, which setReceived appends.
                presenter.loadReceived(true);
            }
        });
        sendAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // true asks for the next sent page, which setSent appends.
                presenter.loadSent(true);
            }
        });
        setClickListenerById(R.id.tab_received, this::onReceivedTabClick);
        setClickListenerById(R.id.tab_sent, this::onSentTabClick);
    }

    private void onReceivedTabClick(View view) {
        showTab(ShellPackageHistoryPresenter.TYPE_RECEIVED);
    }

    private void onSentTabClick(View view) {
        showTab(ShellPackageHistoryPresenter.TYPE_SENT);
    }

    public void showTab(int type) {
        // Set first, because showHeader and onHistoryFailed read it when the answers come back.
        packetType = type;
        findView(R.id.tab_received).setSelected(type == ShellPackageHistoryPresenter.TYPE_RECEIVED);
        findView(R.id.tab_sent).setSelected(type == ShellPackageHistoryPresenter.TYPE_SENT);
        // The header is requested on every tab switch and refresh, separately from the list page.
        presenter.loadHeader(type);
        if (type == ShellPackageHistoryPresenter.TYPE_RECEIVED) {
            // Swapping the adapter shows that tab's earlier rows at once, until the first page
            // arrives and replaces them.
            recyclerView.setAdapter(receiveAdapter);
            presenter.loadReceived(false);
        } else {
            recyclerView.setAdapter(sendAdapter);
            presenter.loadSent(false);
        }
    }

    @Override
    public void showHeader(MyShellPackInfoHeaderEntity header) {
        setTextById(R.id.tv_nick_name, header.getNickName());
        setTextById(R.id.tv_total_beike, String.valueOf(header.getTotalBeike()));
        // The wording follows packetType when the answer arrives: with 3 packets it reads 共收到3个红包
        // on the received tab and 共发出3个红包 on the sent tab.
        setTextById(R.id.tv_packet_count, (packetType == ShellPackageHistoryPresenter.TYPE_RECEIVED ? "共收到" : "共发出")
                + header.getPacketCount() + "个红包");
    }

    @Override
    public void setReceived(List<ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity> list, boolean isLoadMore, boolean hasMore) {
        // Stops the spinner whether the page came from a refresh, a tab switch or a load-more.
        refreshLayout.finishRefresh();
        // A next page is appended; a first page replaces all rows.
        if (isLoadMore) {
            receiveAdapter.addData(list);
        } else {
            receiveAdapter.setList(list);
        }
        // loadMoreComplete lets the module ask again at the list end; loadMoreEnd marks that no
        // pages remain.
        if (hasMore) {
            receiveAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            receiveAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void setSent(List<SendPackageHistoryEntity.SubSendPackageHistoryEntity> list, boolean isLoadMore, boolean hasMore) {
        // Same steps as setReceived, applied to the sent adapter.
        refreshLayout.finishRefresh();
        if (isLoadMore) {
            sendAdapter.addData(list);
        } else {
            sendAdapter.setList(list);
        }
        if (hasMore) {
            sendAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            sendAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onHistoryFailed() {
        refreshLayout.finishRefresh();
        // The failure goes to whichever adapter packetType names when it arrives, marking that
        // adapter's load-more as failed.
        if (packetType == ShellPackageHistoryPresenter.TYPE_RECEIVED) {
            receiveAdapter.getLoadMoreModule().loadMoreFail();
        } else {
            sendAdapter.getLoadMoreModule().loadMoreFail();
        }
        // Every failure also shows the network error toast.
        ToastUtils.show(getString(R.string.msg_net_error));
    }
}
