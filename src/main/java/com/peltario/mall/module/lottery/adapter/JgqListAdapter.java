/*
 * Binds zone entries as a square image plus a name. The image's side length is read from the
 * entry's summary text as a dp count, with 55 dp as the default. The name's text size depends on
 * whether the whole list holds exactly five entries.
 */
package com.peltario.mall.module.lottery.adapter;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ZoneListBean;

import java.util.List;

import util.DensityUtils;
import util.ImageLoader;

public class JgqListAdapter  extends BaseQuickAdapter<ZoneListBean, BaseViewHolder> {


    public JgqListAdapter(@Nullable List<ZoneListBean> jgqListBeanData) {
        super(R.layout.item_jgq_layout,jgqListBeanData);

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ZoneListBean zoneListBean) {
        ImageLoader.load(getContext(), zoneListBean.getThumb(), baseViewHolder.getView(R.id.zone_img));
        baseViewHolder.setText(R.id.name_tv,zoneListBean.getName());
        ImageView  img = baseViewHolder.getView(R.id.zone_img);
        TextView nameTv = baseViewHolder.getView(R.id.name_tv);
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) img.getLayoutParams();
        // Default side used when summary is not an integer: parseInt throws for null or
        // non-numeric text, the exception is printed, and 55 dp stays. For summary "40" the side
        // becomes dp2px(40).
        int mHeight =  DensityUtils.dp2px(55);
        try{
            mHeight  =  DensityUtils.dp2px(Integer.parseInt(zoneListBean.getSummary()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // getData().size() counts every entry, so all rows switch together: the 15sp dimension for
        // exactly five entries, the 17.5sp dimension for any other count, including four or six.
        if(getData().size()==5){
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.text_15sp));
        }else{
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.text_17_5sp));
        }
        // Width and height both take mHeight, which keeps the image square.
        layoutParams.height =  layoutParams.width = mHeight;
        img.setLayoutParams(layoutParams);
    }
}
