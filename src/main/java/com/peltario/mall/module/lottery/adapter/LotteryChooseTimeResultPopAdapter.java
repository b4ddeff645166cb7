/*
 * Binds draw-time choices. Each row shows baseTime plus the entry's extra time, formatted as
 * HH:mm:ss, along with the entry's after-time text. The row at selectedPosition gets a red
 * background and the rest get white.
 */
package com.peltario.mall.module.lottery.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawTimeChooseBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import util.DateFormatter;

public class LotteryChooseTimeResultPopAdapter extends BaseQuickAdapter<DrawTimeChooseBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Compared with getAdapterPosition in convert; a new value restyles rows only as they are
     * rebound.
     */
    public int selectedPosition;
    /**
     * Added as-is to each entry's extra time before formatting, so the two values must share a
     * unit. convert reads this field on every bind.
     */
    public long baseTime;
    protected LotteryChooseTimeResultPopAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DrawTimeChooseBean drawNumberListEntity) {
        baseViewHolder.setText(R.id.time_hms,DateFormatter.format(baseTime+drawNumberListEntity.getExtraTime(),"HH:mm:ss"));
        baseViewHolder.setText(R.id.time_ms,drawNumberListEntity.getAfterTime());
        baseViewHolder.setBackgroundResource(R.id.parent_ll,selectedPosition == baseViewHolder.getAdapterPosition() ? R.mipmap.main_red : R.mipmap.main_white);
    }
}
