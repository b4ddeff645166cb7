/*
 * Fetches the first MEMBER_COUNT members of a room and sends a flipped do-not-disturb value. Each
 * request runs on the io scheduler and is delivered on the Android main thread. Both subscriptions
 * go into the compositeDisposable inherited from BasePresenter. loadDetail reports onDetailLoaded
 * on success and on failure, so the screen hears the request ended either way. updateDoNotDisturb
 * leaves the view untouched on failure.
 */
package chatroom;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.GroupMemberEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import util.ToastUtils;

/**
 * Room settings: the member grid and the do-not-disturb switch. The room detail itself comes in
 * with the screen's extras.
 */
public class GroupDetailPresenter extends BasePresenter<GroupDetailView> {
    // 详情页展示的成员数
    public static final int MEMBER_COUNT = 20;

    public GroupDetailPresenter(GroupDetailView view) {
        super(view);
    }

    /**
     * Loads the first page of the room's members.
     */
    public void loadDetail(String groupId) {
        // Page 1 with MEMBER_COUNT as the page size, so a room with more than 20 members shows at
        // most 20 here.
        compositeDisposable.add(ApiClient.getApiService().getRoomUsers(1, MEMBER_COUNT, groupId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupMemberEntity>() {
                    @Override
                    public void accept(GroupMemberEntity groupMemberEntity) {
                        if (getView() != null) {
                            // Members are handed over before onDetailLoaded, so the grid already
                            // has its data when the screen learns the request ended.
                            getView().onMembersLoaded(groupMemberEntity);
                            getView().onDetailLoaded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            // On failure no members are passed; only the end of the request is
                            // reported.
                            getView().onDetailLoaded();
                        }
                    }
                }));
    }

    /**
     * current is the room's present setting; the opposite value (1 on, 0 off) is sent.
     */
    public void updateDoNotDisturb(String roomId, int current) {
        RequestParams params = new RequestParams();
        params.putString("roomId", roomId);
        // Any current value other than 1 sends 1: 1 sends 0, while 0 (or, say, 2) sends 1.
        params.putInt("doNotDisturb", current == 1 ? 0 : 1);
        compositeDisposable.add(ApiClient.getApiService().setRoomDoNotDisturb(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (getView() != null) {
                            getView().onDoNotDisturbToggled();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // There is no view check here, so the toast appears even after the screen
                        // is gone. The view is not told of the failure, so its own copy stays
                        // unflipped.
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }
}
