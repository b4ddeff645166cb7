/*
 * Lists the draw-result messages of category 700 through the shared category paging, with
 * LotteryResultAdapter binding the rows.
 */
package com.peltario.mall.module.message.child;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.peltario.mall.module.message.adapter.LotteryResultAdapter;

import java.util.List;

/**
 * 开奖通知: the draw-result messages of the message center (category 700, a win).
 */
@Route(path = "/lottery/results")
public class LotteryResultActivity extends CategoryMessageListActivity {

    /**
     * A compile-time constant, so getCategory can return it while the base class's presenter field
     * is still being initialized.
     */
    public static final int CATEGORY_LOTTERY = 700;

    @Override
    public int getCategory() {
        return CATEGORY_LOTTERY;
    }

    @Override
    public String getPageTitle() {
        return "开奖通知";
    }

    @Override
    public BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> createAdapter(List<LogisticsInformationSubBean> items) {
        return new LotteryResultAdapter(items);
    }
}
