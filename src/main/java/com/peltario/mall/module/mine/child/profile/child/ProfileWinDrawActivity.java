/*
 * Shows a user's won items in a two-column grid below a profile header, or a privacy notice
 * instead. Route injection fills the int privacy flags and userId. initViews turns the flags into
 * booleans and builds the grid, header, adapter and load-more listener. requestData then asks for
 * the profile and either shows the notice or requests the first page of records. Presenter
 * callbacks fill the header through bindUserProfile and drive the list through onDataLoaded, the
 * load-more callbacks and the empty view.
 */
package com.peltario.mall.module.mine.child.profile.child;

import com.peltario.mall.R;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.WinDrawPresenter;
import presenter.WinDrawView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.entity.UserProfileEntity;
import com.peltario.mall.module.mine.adapter.ProfileWinDrawListAdapter;
import com.peltario.mall.widget.CircleImageView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import app.core.WebUrls;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.StringUtils;

/**
 * - ProfileWinDrawActivity类
 *
 * 此类继承自BaseBarActivity，代表中奖商品列表相关的Activity。
 */
@Route(path = "/profile/win/draw")
public class ProfileWinDrawActivity extends BaseBarActivity implements WinDrawView {


    /**
     * Built with this activity as its view, so the presenter can call the WinDrawView methods
     * below.
     */
    @InjectPresenter
    public WinDrawPresenter presenter = new WinDrawPresenter(this);

    /**
     * Created in initViews; requestData and every callback dereference it.
     */
    public ProfileWinDrawListAdapter adapter;

    /**
     * The adapter's starting data; later rows arrive through setList and addData.
     */
    public List<DrawRecordSubBean> records = new ArrayList<DrawRecordSubBean>();

    public RecyclerView recyclerView;

    /**
     * Inflated at most once and shared by showPrivateView and showEmptyView, so the first caller
     * fixes the layout.
     */
    public View emptyView;

    /**
     * Set to true only in initViews, from the int flags; they start false.
     */
    public boolean singlePrivacy;
    public boolean globalPrivacy;

    /**
     * These extras arrive as ints. initViews turns only the value 1 into true, so any other value
     * or a missing extra leaves the boolean false.
     */
    @Autowired(name = "singlePrivacy")
    public int singlePrivacyFlag;
    @Autowired(name = "globalPrivacy")
    public int globalPrivacyFlag;

    /**
     * Filled from the "userId" extra; null when absent, which skips the privacy check and shows
     * the empty-view action button.
     */
    @Autowired
    public String userId;

    /**
     * Kept after initViews so bindUserProfile can fill it when the profile arrives.
     */
    public View headerView;

    /**
     * Opens the web route with the privilege description URL and title; bindUserProfile attaches
     * it to the level label.
     */
    public static void showPrivacyDescription(View view) {
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.gradeptionUrl)
                .withString("title", "特权说明")
                .navigation();
    }

    /**
     * - 初始化视图内容
     *
     * 此方法用于初始化视图内容，包括获取用户资料并根据隐私设置决定加载数据方式。
     * 并记录页面视图事件。
     */
    @Override
    public void requestData() {
        // The profile is requested whatever the privacy flags are. The check below reads booleans
        // that initViews derives from the int flags, so initViews must run first.
        presenter.loadUserProfile(userId);
        // For example, singlePrivacyFlag 1 with userId "42" shows the notice while the header
        // still receives the profile; with no userId the records load even when a flag is set.
        if((singlePrivacy || globalPrivacy) && !StringUtils.isEmpty(userId)){
            showPrivateView();
        }else{
            // false marks the first request; the load-more listener passes true.
            presenter.loadRecords(userId,false);
        }

        // Logged on every requestData call, after both requests have been made.
        reportPageView("ym_lucky_goods", null);
    }

    /**
     * - 初始化数据和视图
     * @param savedInstanceState 保存的实例状态
     */

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The layout must be set before findView and the header inflation below.
        setContentView(R.layout.fragment_profile_win_draw);
        setBarVisible(true);
        if(singlePrivacyFlag == 1){
            singlePrivacy = true;
        }
        if(globalPrivacyFlag == 1){
            globalPrivacy = true;
        }
        setTitle("中奖商品");
        recyclerView = findView(R.id.list_recycler);
        // Two columns, matching the half-width item size computed below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivityContext(),2));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 两列网格，每项宽度为屏幕宽度减去56dp边距后的一半
        int itemWidth = (metrics.widthPixels - DensityUtils.dp2px(56.0F)) / 2;
        // For example, with widthPixels 1080 and dp2px(56.0F) at 168, each item is (1080 - 168) /
        // 2 = 456 px; integer division drops any odd pixel.
        adapter = new ProfileWinDrawListAdapter(records, itemWidth);
        // The lambda parameter shadows the adapter field, so navigateToJoinDetail reads rows
        // through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> navigateToJoinDetail(adapter, view, position));
        recyclerView.setAdapter(adapter);
        // Inflated with no parent; the adapter takes it as a header on the next line.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_profile_win_header,null);
        adapter.addHeaderView(headerView);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for a further page for the same userId, passing true where requestData
                // passes false.
                presenter.loadRecords(userId,true);
            }
        });
    }

    /**
     * - 显示私密视图
     */
    public void showPrivateView() {
        // Clears rows first so the notice stands alone.
        adapter.setList(new ArrayList<DrawRecordSubBean>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivityContext()).inflate(R.layout.empty_view_with_desc, null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            TextView texDesc = emptyView.findViewById(R.id.empty_desc);
            // globalPrivacy is checked first, so with both flags the profile-wide title and
            // description show; singlePrivacy alone shows the won-items title without the
            // description.
            if (globalPrivacy) {
                tex.setText("该用户已隐藏资料设置私密");
                texDesc.setVisibility(View.VISIBLE);
            } else if (singlePrivacy) {
                tex.setText("该用户已将中奖商品内容设为私密");
                texDesc.setVisibility(View.GONE);
            }
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
        // Attached on every call, including when the cached view already exists.
        adapter.setEmptyView(emptyView);
    }

    /**
     * - 加载更多失败
     */
    @Override
    public void onLoadMoreFailed() {
        // Marks the pending page request as failed.
        adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * - 加载更多结束
     */
    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
        // Load-more is switched back on right after the end state is set.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The footer is added only when getData() is not empty, and a new footer view is inflated on
        // every call.
        if (adapter.getData().size() > 0) {
            View footView = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_list_footer, null);
            TextView tvContent = footView.findViewById(R.id.footer_text);
            tvContent.setText("-仅展示15天内记录-");
            adapter.addFooterView(footView);
        }
    }

    /**
     * - 显示记录已加载
     */
    @Override
    public void onLoadMoreComplete() {
        // Finishes the current page, so the module can call onLoadMore again.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * - 显示空视图
     */
    @Override
    public void showEmptyView() {
        // Empties the list before the no-records view is attached.
        adapter.setList(new ArrayList<DrawRecordSubBean>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivityContext()).inflate(R.layout.empty_view_with_button, null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            tex.setText("暂无中奖商品");
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
            ImageView iv = emptyView.findViewById(R.id.empty_image);
            iv.setBackgroundResource(R.mipmap.empty_profile_icon);
            // Only without a user id does the view show the button that opens the lottery index
            // and reports ck_go_cj under this page's event name.
            if (userId == null) {
                Button btn = emptyView.findViewById(R.id.btn_empty_action);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/lottery/index").navigation();
                        reportClickEvent("ym_lucky_goods", null, "ck_go_cj", null, null, null);
                    }
                });
            }
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * - 数据加载完成
     * @param records 记录列表
     * @param isAppend 是否追加数据
     */
    @Override
    public void onDataLoaded(List<DrawRecordSubBean> records, boolean isAppend) {
        // true appends the page; false replaces every row. For example, 6 rows plus a page of 4
        // gives 10 when appended and 4 when not.
        if (isAppend) {
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }

    /**
     * - 绑定用户资料
     * @param userProfile 用户资料
     */
    @Override
    public void bindUserProfile(UserProfileEntity userProfile) {
        // This depends on the headerView inflated in initViews.
        TextView tvNickName = headerView.findViewById(R.id.tv_profile_nick_name);
        TextView tvWinDrawCount = headerView.findViewById(R.id.win_draw_count);
        tvNickName.setText(userProfile.getNickName());
        // The count is concatenated as is; a count of 3 gives "累计数量3件".
        tvWinDrawCount.setText("累计数量" + userProfile.getWinDrawCount() + "件");
        ShapeableImageView ivLevel = headerView.findViewById(R.id.vip_tag_image);
        CircleImageView ivAvatar = headerView.findViewById(R.id.avatar_iv);
        ShapeableImageView ivCircle = headerView.findViewById(R.id.vip_tag_ring);
        TextView labelLevel = headerView.findViewById(R.id.tv_level_label);
        // Level 0 hides the badge image, ring and label together; any other level shows all three
        // and loads the tag and circle images into them.
        if(userProfile.getUserLevel() == 0){
            ivLevel.setVisibility(View.GONE);
            ivCircle.setVisibility(View.GONE);
            labelLevel.setVisibility(View.GONE);
        }else{
            ImageLoader.loadImage(getActivityContext(),userProfile.getTag(),ivLevel);
            ImageLoader.loadImage(getActivityContext(),userProfile.getCircle(),ivCircle);
            ivLevel.setVisibility(View.VISIBLE);
            ivCircle.setVisibility(View.VISIBLE);
            labelLevel.setVisibility(View.VISIBLE);
            // The label opens the privilege description page; the listener is set only for levels
            // other than 0.
            labelLevel.setOnClickListener((view)->{
                showPrivacyDescription(view);
            });
        }
        // When StringUtils.isEmpty reports the avatar as empty, the bundled placeholder is shown
        // instead of a loaded image.
        if(StringUtils.isEmpty(userProfile.getAvatar())){
            ivAvatar.setImageResource(R.mipmap.user_avatar_placeholder);
        }else {
            ImageLoader.loadImage(getActivityContext(),userProfile.getAvatar(),ivAvatar);
        }
        // 按用户等级设置等级标签的背景与文字颜色
        int levelColor;
        // Levels 1 to 5 each pick a label background and a text color; for example, level 3 gives
        // level_label_3 and 0xFFD58228.
        switch (userProfile.getUserLevel()) {
            case 1:
                labelLevel.setBackgroundResource(R.mipmap.level_label_1);
                levelColor = 0xFF7D623D;
                break;
            case 2:
                labelLevel.setBackgroundResource(R.mipmap.level_label_2);
                levelColor = 0xFF868B93;
                break;
            case 3:
                labelLevel.setBackgroundResource(R.mipmap.level_label_3);
                levelColor = 0xFFD58228;
                break;
            case 4:
                labelLevel.setBackgroundResource(R.mipmap.level_label_4);
                levelColor = 0xFF06307A;
                break;
            case 5:
                labelLevel.setBackgroundResource(R.mipmap.level_label_5);
                levelColor = 0xFF278D3D;
                break;
            default:
                // Any level outside 1 to 5, including 0, returns here and leaves the label's
                // background and text color untouched.
                return;
        }

        // Reached only for levels 1 to 5, so levelColor is always assigned here.
        labelLevel.setTextColor(levelColor);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Adds nothing beyond the base class; view setup is in initViews and loading is in
        // requestData.
        super.onCreate(bundle);
    }

    /**
     * - 导航到参与详情
     */
    private void navigateToJoinDetail(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the list from getData() directly, and the cycle is passed as text through
        // concatenation.
        ARouter.getInstance().build("/lottery/product/join/detail")
                .withString("productId", this.adapter.getData().get(position).getGoodsId())
                .withString("periodId", this.adapter.getData().get(position).getPeriodId())
                .withString("cycle", this.adapter.getData().get(position).getCycle() + "")
                .navigation();

    }

}
