/*
 * Shows the full balance record list with paging: requestData loads the first page, the adapter's
 * load-more listener asks for later ones, and BalanceRecordPresenter replies through the
 * BalanceRecordView methods, which append or replace rows, show an empty view or set the load-more
 * state.
 */
package com.peltario.mall.module.mine.child.wealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BalanceRecordBean;
import com.peltario.mall.module.mine.adapter.BalanceRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import app.mine2.BalanceRecordPresenter;
import app.mine2.BalanceRecordView;

// 路由：收支明细（余额账户明细）
@Route(path = "/balance/record")
public class BalanceRecordActivity extends BaseBarActivity implements BalanceRecordView {
    public RecyclerView recordList;
    public BalanceRecordAdapter recordAdapter;
    public View emptyView;
    public List<BalanceRecordBean.BalanceRecordDataBean> records = new ArrayList<>();

    @InjectPresenter
    public BalanceRecordPresenter presenter = new BalanceRecordPresenter(this);

    @Override
    public void requestData() {
        // false means a first-page load, which showRecords answers by replacing the list.
        presenter.loadRecords(false);
        reportPageView("ym_account_detail", null);// 页面上报
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_record);
        setTitle(getString(R.string.account_detail_text));
        setLeftIcon(R.mipmap.back_white);
        setTitleColor(getResources().getColor(R.color.white));
        setBarBackgroundColor(getResources().getColor(R.color.main_color));

        recordList = findView(R.id.journalRecyclerView);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new BalanceRecordAdapter(records);
        recordList.setAdapter(recordAdapter);
        recordList.setBackgroundResource(R.drawable.shape_list_bg);
        // Reaching the end requests the next page with true, so its rows are appended.
        recordAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadRecords(true));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setNoMoreData() {
        // Marks paging as finished so the adapter stops asking for more pages.
        recordAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void finishLoadMore() {
        recordAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmptyState() {
        // The empty view is inflated once and kept in emptyView for reuse on later empty results.
        recordAdapter.setList(new ArrayList<>());//清空数据
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_not_data_default_layout, null);
            TextView tip_msg_textView = emptyView.findViewById(R.id.tip_msg_textView);
            tip_msg_textView.setText(getString(R.string.not_wealth_journal));
        }
        recordAdapter.setEmptyView(emptyView);
    }

    @Override
    public void showLoadError() {
        // Puts load-more into its failed state and leaves the rows already shown in place.
        recordAdapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showRecords(List<BalanceRecordBean.BalanceRecordDataBean> dataList, boolean isLoadMore) {
        // isLoadMore decides between appending a page and replacing the whole list.
        if (isLoadMore) {
            recordAdapter.addData(dataList);
        } else {
            recordAdapter.setList(dataList);
        }
    }


}
