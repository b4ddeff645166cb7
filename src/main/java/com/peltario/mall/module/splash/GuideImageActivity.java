/*
 * Guide screen that steps through a set of full-screen images, one image per tap. requestData
 * fetches the user's login count in the background, and initViews picks an image set by screen
 * shape and shows the first image. Each tap on the image logs the current step and advances
 * guideStep. It then uses guideStep and userLoginCount to show the next image, show the container
 * again, post a route event or finish. The screen also closes on a tap on the container or when
 * closeGuidePage handles a CloseGuideEvent.
 */
package com.peltario.mall.module.splash;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.UserLoginCountEntity;

import app.core.ApiClient;

import event.CloseGuideEvent;
import event.RouteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.ImageLoader;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/guide/image")
public class GuideImageActivity extends BaseBarActivity {
    public ImageView guideImage;
    /**
     * Index into guideImages of the image on screen. It grows by one per image tap and can go past
     * guideImages.length, which the tap handler checks before indexing.
     */
    public int guideStep = 0;
    /**
     * Picked in initViews by screen aspect ratio. Both sets hold 8 images.
     */
    public int[] guideImages;
    public int[] regularGuideImages = {
            R.mipmap.guide_image_1,
            R.mipmap.guide_image_2,
            R.mipmap.guide_image_3,
            R.mipmap.guide_image_4,
            R.mipmap.guide_image_5,
            R.mipmap.guide_image_6,
            R.mipmap.guide_image_7,
            R.mipmap.guide_image_8
    };
    public int[] tallGuideImages = {
            R.mipmap.guide_no_status_bar_image_1,
            R.mipmap.guide_no_status_bar_image_2,
            R.mipmap.guide_no_status_bar_image_3,
            R.mipmap.guide_no_status_bar_image_4,
            R.mipmap.guide_no_status_bar_image_5,
            R.mipmap.guide_no_status_bar_image_6,
            R.mipmap.guide_no_status_bar_image_7,
            R.mipmap.guide_no_status_bar_image_8
    };

    public ConstraintLayout guideContainer;
    /**
     * Stays 0 until the login-count request succeeds. A failed request, or a tap made before the
     * reply arrives, sees 0, which takes the branch that finishes after the last image.
     */
    public int userLoginCount;

    @Override
    public void requestData() {
        //获取登录次数
        ApiClient.getApiService()
                .getLoginCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLoginCountEntity>() {
                    @Override
                    public void accept(UserLoginCountEntity entity) {
                        // Delivered on the main thread because of observeOn, the same thread as
                        // the tap handler that reads userLoginCount.
                        userLoginCount = entity.getCount();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        reportPageView("ym_new_guide", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_image);
        setBarVisible(false);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        // Falls back to 1.78 when the display reports a zero size, which avoids dividing by zero
        // and picks the regular set. For example, 1080x2400 gives about 2.22, which is above 1.85,
        // so the tall set is used.
        float scale = (screenWidth != 0 && screenHeight != 0) ? (screenHeight * 1.0F / screenWidth) : (1.78f);
        if (scale > 1.85) {
            guideImages = tallGuideImages;
        } else {
            guideImages = regularGuideImages;
        }

        guideImage = findView(R.id.guide_image);
        guideContainer = findView(R.id.guide_container);
        setClickListenerById(R.id.guide_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the step that was on screen before advancing.
                trackGuideStep(guideStep);
                guideStep++;
                // guideStep is at least 1 after the increment, so every image tap hides the
                // container here.
                if(guideStep>0){
                    guideContainer.setVisibility(View.GONE);
                }
                System.out.println("userLoginCount:"+userLoginCount+"...."+guideStep);
                // With more than one login, images advance through the else branch as usual. With
                // 8 images, the tap that makes guideStep 8 shows the container again and keeps the
                // last image, and a tap that makes guideStep 9 finishes.
                if(userLoginCount>1&&guideStep>=guideImages.length){
                    guideContainer.setVisibility(View.VISIBLE);
                    if(guideStep>guideImages.length){
                        finish();
                    }

                }else{
                    // Past the last image the image is hidden. A login count of exactly 1 posts
                    // the /home/new/user route and waits for a CloseGuideEvent to finish; any
                    // other count finishes the screen here.
                    if (guideStep >= guideImages.length) {
                        guideImage.setVisibility(View.INVISIBLE);
                        if(userLoginCount==1){
                            EventBus.getDefault().post(new RouteEvent("/home/new/user"));
                            reportClickEvent("ym_new_guide", null, "ck_get_coupon", null, null, null);

                        } else {
                            finish();
                        }
                    } else {
                        // guideStep is below guideImages.length here, so the index is in range.
                        ImageLoader.loadResource(GuideImageActivity.this, guideImages[guideStep], guideImage);
                    }
                }




            }
        });

        // A tap on the container closes the guide at once.
        guideContainer.setOnClickListener(this::onGuideContainerClick);

        // guideStep is still 0 here, so this shows the first image of the chosen set.
        ImageLoader.loadResource(this, guideImages[guideStep], guideImage);

    }

    private void onGuideContainerClick(View view) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeGuidePage(CloseGuideEvent event) {
        finish();
    }


    /**
     * Maps steps 0 to 6 to their click event names. Step 7 and above report nothing, so with 8
     * images the tap on the last image is not logged here.
     */
    public final void trackGuideStep(int step) {
        switch (step) {
            case 0:
                reportClickEvent("ym_new_guide", null, "ck_get_now", null, null, null);
                break;
            case 1:
                reportClickEvent("ym_new_guide", null, "ck_step1", null, null, null);
                break;
            case 2:
                reportClickEvent("ym_new_guide", null, "ck_finish_pay", null, null, null);
                break;
            case 3:
                reportClickEvent("ym_new_guide", null, "ck_step2", null, null, null);
                break;
            case 4:
                reportClickEvent("ym_new_guide", null, "ck_join_num", null, null, null);
                break;
            case 5:
                reportClickEvent("ym_new_guide", null, "ck_select_time", null, null, null);
                break;
            case 6:
                reportClickEvent("ym_new_guide", null, "ck_join_cj", null, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
