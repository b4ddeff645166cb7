/*
 * Lists the single-period push messages of category 400 through the shared category paging, with
 * SinglePushAdapter binding the rows.
 */
package com.peltario.mall.module.message.child;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.peltario.mall.module.message.adapter.SinglePushAdapter;

import java.util.List;

/**
 * 单期推送: share pushes of single periods (category 400; the message center names no number for
 * it).
 */
@Route(path = "/single/push")
public class SinglePushActivity extends CategoryMessageListActivity {

    /**
     * Returned by getCategory and passed by the base class into ActMessagePresenter's constructor,
     * which runs before this class's own fields are initialized.
     */
    public static final int CATEGORY_SINGLE_PUSH = 400;

    @Override
    public int getCategory() {
        return CATEGORY_SINGLE_PUSH;
    }

    @Override
    public String getPageTitle() {
        return "单期推送";
    }

    @Override
    public BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> createAdapter(List<LogisticsInformationSubBean> items) {
        return new SinglePushAdapter(items);
    }
}
