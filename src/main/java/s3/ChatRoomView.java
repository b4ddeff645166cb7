package s3;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ChatImageEntity;
import com.peltario.mall.entity.CheckShellPackageEntity;
import com.peltario.mall.entity.GetChatCouponsEntity;
import com.peltario.mall.entity.GroupDetailEntity;
import com.peltario.mall.entity.ImInfoEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Callbacks from ChatRoomPresenter to the chat screen (group room or online service), always run
 * on the main thread.
 */
public interface ChatRoomView extends BaseView {
    /**
     * A page of messages, newest first as the server sends it. refreshFlag is true for an older
     * page asked for by pulling down, false for the first page.
     */
    void onMessagesLoaded(List<ImInfoEntity.InnerMessage> mData, boolean refreshFlag);

    /**
     * A message request ended, with or without messages.
     */
    void onLoadingFinished();

    /**
     * The first page could not be loaded.
     */
    void onLoadFailed();

    /**
     * An older page could not be loaded.
     */
    void onRefreshFailed();

    /**
     * The first page came back empty.
     */
    void onDataEmpty();

    /**
     * The first page came back with messages.
     */
    void onHideEmpty();

    void onRetry();

    void onGroupDetailLoaded(GroupDetailEntity groupDetailEntity);

    void onSendSuccess(BaseEntity baseEntity);

    /**
     * The uploaded image, ready to be sent as a category-50 message.
     */
    void sendImage(ChatImageEntity imageEntity);

    void onCheckShellPackage(CheckShellPackageEntity checkShellPackageEntity, ImInfoEntity.InnerMessage innerMessage);

    void onChatCouponsLoaded(GetChatCouponsEntity getChatCouponsEntity);

    /**
     * The room was marked read; backFlag echoes the flag passed to the mark-read call.
     */
    void onFinishRequest(boolean backFlag);

    /**
     * Marking read failed; backFlag echoes the flag passed to the mark-read call, so a leaving
     * screen still closes.
     */
    void onCloseRequest(boolean backFlag);
}
