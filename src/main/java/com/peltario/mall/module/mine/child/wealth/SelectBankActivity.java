/*
 * Shows a fixed list of bank names and returns the tapped one to the calling screen, then
 * finishes. The list is filled in initViews rather than requestData, which loads nothing, and the
 * adapter is built on that same list. A tap passes the adapter's item for that position to
 * setResultAndFinish, which puts it in the result intent under "bankName" with RESULT_OK.
 */
package com.peltario.mall.module.mine.child.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.mine.adapter.SelectBankAdapter;
import com.peltario.mall.widget.AutoClearEditText;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import app.mine2.BlankPresenter;
import app.mine2.BlankView;

@Route(path = "/select/bank")
public class SelectBankActivity extends BaseBarActivity implements BlankView {

    @InjectPresenter
    public BlankPresenter presenter = new BlankPresenter(this);
    public RecyclerView recyclerView;
    public List<String> bankNames = new ArrayList<>();
    public SelectBankAdapter adapter;
    public AutoClearEditText searchEditText;

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_bank);
        setTitle(getString(R.string.select_bank));
        setLeftIcon(R.mipmap.icon_back);
        setTitleColor(getResources().getColor(R.color.color_text_default));
        setBarBackgroundColor(getResources().getColor(R.color.color_bar_bg));
        searchEditText = findView(R.id.select_bank_autoClearEditText);
        recyclerView = findView(R.id.select_bank_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Names are appended on each initViews call, and the adapter below wraps this same list
        // object.
        bankNames.add("工商银行");
        bankNames.add("招商银行");
        bankNames.add("建设银行");

        adapter = new SelectBankAdapter(bankNames);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Reads the name from the adapter's data so the position always matches the
                // displayed row.
                setResultAndFinish(adapter.getData().get(i));
            }
        });
    }

    public final void setResultAndFinish(String bankName) {
        // 返回上一页，并设置了结果
        Intent intent = new Intent();
        // Callers receive the name under the "bankName" key and should check for RESULT_OK.
        intent.putExtra("bankName", bankName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
