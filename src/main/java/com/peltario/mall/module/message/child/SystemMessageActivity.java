/*
 * Lists the system messages of category 100 through the shared category paging, with
 * SystemMessageAdapter binding the rows.
 */
package com.peltario.mall.module.message.child;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.peltario.mall.module.message.adapter.SystemMessageAdapter;

import java.util.List;

/**
 * 系统消息: the system messages of the message center (category 100).
 */
@Route(path = "/system/message")
public class SystemMessageActivity extends CategoryMessageListActivity {

    /**
     * As a constant, it is ready when the base class reads getCategory during its own field
     * initialization.
     */
    public static final int CATEGORY_SYSTEM = 100;

    @Override
    public int getCategory() {
        return CATEGORY_SYSTEM;
    }

    @Override
    public String getPageTitle() {
        return "系统消息";
    }

    @Override
    public BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> createAdapter(List<LogisticsInformationSubBean> items) {
        return new SystemMessageAdapter(items);
    }
}
