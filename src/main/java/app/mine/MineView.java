/*
 * Callbacks MinePresenter uses to fill the mine screen, one per loader; no method here reports
 * failures, since the presenter ignores errors.
 */
package app.mine;

import com.peltario.mall.entity.DrawRecordCountBean;
import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.OrderRecordCountBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.PersonalInfoBean;

import mvp.BaseView;

/**
 * 我的模块view
 */
public interface MineView extends BaseView {

    void showPersonalInfo(PersonalInfoBean data);

    void showDrawCount(DrawRecordCountBean data);

    /**
     * Receives the config from getLoginPageConfig or getPageConfig, depending on the isSecondary
     * argument of the load.
     */
    void showPageConfig(PageConfigEntity config);

    void showMineInfo(MineInfoBean data);

    void showOrderCount(OrderRecordCountBean data);
}
