/*
 * Shows the draw numbers held for one draw id in a three-column grid, with a participation count
 * above it. The constructor binds the adapter to an empty records list and then calls loadHistory.
 * loadHistory fetches the numbers on an IO thread and, on the main thread, sets the count text and
 * replaces the adapter's list.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ApiClient;

import com.peltario.mall.R;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.module.lottery.adapter.LotteryJoinHistoryPopAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LotteryHistoryJoinPopup extends BasePopupWindow {

    public String drawId;
    public TextView tvNumber;
    public ImageView ivClose;
    public RecyclerView list;
    /**
     * The list starts empty, so the grid shows nothing until the response arrives.
     */
    public List<DrawNumberListEntity> records = new ArrayList<>();
    public LotteryJoinHistoryPopAdapter adapter;

    public LotteryHistoryJoinPopup(Context context, String drawId,int number) {
        super(context);
        setContentView(R.layout.popup_lottery_history_join_);

        this.drawId = drawId;
        tvNumber = findViewById(R.id.tvNumber);
        ivClose = findViewById(R.id.ivClose);
        list = findViewById(R.id.list);

        list.setLayoutManager(new GridLayoutManager(context,3));

        ivClose.setOnClickListener(v -> onClose(v));
        adapter = new LotteryJoinHistoryPopAdapter(records);
        list.setAdapter(adapter);

        // Called after the adapter is set, so the response callback can safely call
        // adapter.setList.
        loadHistory();
    }

    private void onClose(View view) {
        dismiss();
    }

    public final void loadHistory() {
        ApiClient.getApiService()
                .getDrawNumbers(drawId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DrawNumberListEntity>>() {
                    @Override
                    public void accept(List<DrawNumberListEntity> drawNumberListEntity) {
                        // The count is the returned list size, so four entries put 4 into the
                        // text.
                        tvNumber.setText("参与"+drawNumberListEntity.size()+"次");
                        adapter.setList(drawNumberListEntity);
                    }
                }, new Consumer<Throwable>() {
                    // On failure the count text and grid stay as they were, and RxJava does not
                    // route the failure to its global error handler.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
