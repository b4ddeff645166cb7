/*
 * Shows point records as a paged list under a header that displays a formatted shell amount. The
 * amount comes first from the "shell" route extra. If that is empty, a mine-info request fetches
 * it, and the result replaces the header text. The presenter drives the list: requestData asks for
 * the first page and the adapter's load-more hook asks for later pages. The presenter then calls
 * back through the PointRecordView methods to fill the rows and set the load-more footer state.
 */
package com.peltario.mall.module.mine.child.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.PointRecordBean;
import com.peltario.mall.module.mine.adapter.PointRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.PriceFormatter;
import util.StringUtils;

import app.mine2.PointRecordPresenter;
import app.mine2.PointRecordView;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

@Route(path = "/point/record")
public class PointRecordActivity extends BaseBarActivity implements PointRecordView {
    public RecyclerView recyclerView;
    public ConstraintLayout headerLayout;
    public TextView pointText;
    public TextView amountText;
    public View headerView;

    /**
     * Filled by the generated injector from the "shell" extra, and left null when the caller
     * passes none, which requestData checks to decide whether to fetch it.
     */
    @Autowired
    public String shellAmount;

    @InjectPresenter
    public PointRecordPresenter presenter = new PointRecordPresenter(this);

    public PointRecordAdapter adapter;

    /**
     * This backing list is handed to the adapter when it is built. Later pages go through the
     * adapter's setList and addData, not through this field.
     */
    public List<PointRecordBean.PointRecordDataBean> records = new ArrayList<>();

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_record);
        setTitle(getString(R.string.mine_integral));
        setLeftIcon(R.mipmap.ic_default_back);
        setTitleColor(getResources().getColor(R.color.color_2a2a2a));
        setBarBackgroundColor(getResources().getColor(R.color.window_background));

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);


        // The header is inflated without a parent and added as the adapter's header, so the amount
        // scrolls with the records instead of staying fixed.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_point_header, null);
        headerLayout = headerView.findViewById(R.id.header_layout);
        pointText = headerView.findViewById(R.id.point_text);
        amountText = headerView.findViewById(R.id.amount_text);
        // Shows the injected amount at once. When the extra was absent, showMineInfo replaces this
        // text after the fetch returns.
        amountText.setText(PriceFormatter.format(shellAmount));

        adapter = new PointRecordAdapter(records);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // Fires as the list nears its end. It passes true, while requestData passes false for the
        // first page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadPointRecords(true);
            }
        });
    }

    /**
     * These three callbacks map presenter outcomes onto the load-more footer: a failed page, no
     * further pages, and a finished page that readies the next load.
     */
    @Override
    public void onLoadMoreFailed() {
        adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showNoMore() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showMineInfo(MineInfoBean info) {
        shellAmount = info.getShellAmount();
        amountText.setText(PriceFormatter.format(shellAmount));
    }

    @Override
    public void showPointRecords(List<PointRecordBean.PointRecordDataBean> records, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }

    @Override
    public void requestData() {
        // Always requests the first page, because the list does not depend on whether the amount
        // is known.
        presenter.loadPointRecords(false);
        reportPageView("ym_score_detail", null);

        if (StringUtils.isEmpty(shellAmount)) {
            presenter.loadMineInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
