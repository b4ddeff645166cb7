/*
 * Search screen that loads search history and hot keywords through SearchPresenter and shows each
 * list as keyword chips in a flow layout. requestData asks the presenter for both lists, and the
 * SearchView callbacks showHistory, showHotKeywords and onHistoryCleared fill or empty the chip
 * areas. Tapping a chip, or pressing Enter with non-blank text, calls jumpToProductList, which
 * opens the product list and closes this screen. Chip taps report only a position, which is used
 * as an index into historyKeywords or hotKeywords, so those fields must match the chips built from
 * them.
 */
package com.peltario.mall.module.product.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.product.list.ProductListActivity;
import com.peltario.mall.widget.autoFlowLayout.AutoFlowLayout;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import search.SearchPresenter;
import search.SearchView;

import utils.ScreenConstants;
import util.ToastUtils;

@Route(path = "/product/search")
public class SearchActivity extends BaseBarActivity implements SearchView, View.OnClickListener, View.OnKeyListener {

    @InjectPresenter
    public SearchPresenter searchPresenter = new SearchPresenter(this);
    public LayoutInflater layoutInflater;

    public TextView cancelText;
    public EditText keywordEdit;

    public ConstraintLayout historyContainer;
    public ConstraintLayout hotContainer;
    public AutoFlowLayout historyFlowLayout;
    public AutoFlowLayout hotFlowLayout;
    /**
     * Null until showHistory runs; the history chip listener indexes it by the tapped position.
     */
    public String[] historyKeywords;
    public ImageView clearHistoryButton;

    public View divider;

    /**
     * Holds the hot keywords currently shown as chips, so a chip tap can look up its keyword by
     * position.
     */
    public List<String> hotKeywords = new ArrayList<>();

    @Override
    public void requestData() {
        //去获取历史搜索
        searchPresenter.loadHistory();
        //去获取热搜关键字
        searchPresenter.loadHotKeywords();
        reportPageView("ym_search", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        layoutInflater = LayoutInflater.from(this);
        setBarVisible(false);
        cancelText = findView(R.id.btn_cancel);
        keywordEdit = findView(R.id.et_input);
        historyContainer = findView(R.id.constraint);
        historyFlowLayout = findView(R.id.flowLayout);
        clearHistoryButton = findView(R.id.reset_btn);
        divider = findView(R.id.v);
        hotContainer = findView(R.id.hot_container);
        hotFlowLayout = findView(R.id.hot_flowLayout);

        clearHistoryButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        keywordEdit.setOnKeyListener(this);

        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reports the search-box event each time the box gains focus, and not when it
                    // loses focus.
                    reportClickEvent("ym_search", null, "ck_search", null, null, null);
                }
            }
        });


        historyFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position is the chip's index in historyFlowLayout, and it matches the array
                // index because showHistory adds one chip per entry in order.
                jumpToProductList(historyKeywords[position]);
            }
        });

        hotFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                reportClickEvent("ym_search", null, "ck_keywords", hotKeywords.get(position), null, null);
                jumpToProductList(hotKeywords.get(position));
            }
        });
        //设置分割线高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.height = ScreenConstants.statusBarHeight;
        divider.setLayoutParams(layoutParams);
    }

    @Override
    public void onHistoryCleared() {
        // Hides the history block and removes its chips. historyKeywords still holds the old
        // array, but no chip is left to index it.
        historyContainer.setVisibility(View.GONE);
        historyFlowLayout.clearViews();
    }

    @Override
    public void showHistory(String[] histories) {
        historyContainer.setVisibility(View.VISIBLE);
        // Each entry becomes one chip, appended in order, so chip i maps to histories[i].
        this.historyKeywords = histories;
        for (int i = 0; i < histories.length; i++) {
            // With a null parent, the root layout_ attributes in the item XML are not applied to
            // the chip view.
            View view = layoutInflater.inflate(R.layout.item_flowlayout_keyword, null);
            TextView text = view.findViewById(R.id.keyword_text);
            text.setText(histories[i]);
            historyFlowLayout.addView(view);
        }
    }

    public final void jumpToProductList(String keyword) {
        ProductListActivity.start(getHostActivity(), keyword);
        // Finishing after starting the list removes the search screen from the back stack, so Back
        // from the results does not return here.
        finish();
    }

    @Override
    public void showHotKeywords(List<String> hots) {
        //显示热门搜索
        hotContainer.setVisibility(View.VISIBLE);
        //保存变量下来
        hotKeywords.clear();
        // The list is cleared and refilled rather than replaced, so the chip listener keeps
        // reading the same list object.
        hotKeywords.addAll(hots);
        for (int i = 0; i < hotKeywords.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_flowlayout_keyword, null);
            TextView keyWord = view.findViewById(R.id.keyword_text);
            keyWord.setText(hotKeywords.get(i));
            hotFlowLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                reportClickEvent("ym_search", null, "ck_cancel", null, null, null);
                finish();
                break;
            case R.id.reset_btn:
                reportClickEvent("ym_search", null, "ck_delete", null, null, null);
                // This only asks the presenter to clear history; the history block is hidden
                // later, when onHistoryCleared is called.
                searchPresenter.clearHistory();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-up of Enter counts, so one press searches once instead of on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Blank or whitespace-only input shows a hint toast. Otherwise the trimmed text is
            // searched, for example "  shoes " becomes "shoes".
            if (keywordEdit.getEditableText().toString().trim().length() == 0) {
                ToastUtils.show(getString(R.string.product_search_tip));
            } else {
                jumpToProductList(keywordEdit.getEditableText().toString().trim());
            }
        }
        // Returning false leaves the key event unconsumed, so the EditText still handles it as
        // usual.
        return false;
    }
}
