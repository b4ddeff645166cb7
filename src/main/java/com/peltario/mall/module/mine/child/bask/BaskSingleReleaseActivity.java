/*
 * Builds a share for a won draw order and submits it. The picture list starts with one empty
 * string that marks the add slot. The picker callback inserts each new path before that slot, and
 * the delete button removes any entry except that slot. release sends the text, orderId and the
 * adapter's whole list to UploadPresenter, and on success a toast is shown and the screen closes.
 */
package com.peltario.mall.module.mine.child.bask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.mine.adapter.BaskSingleReleasePicAdapter;

import java.util.ArrayList;
import java.util.List;

import app.mine2.UploadPresenter;
import app.mine2.UploadView;

import mvp.InjectPresenter;

import s6.ImagePickCallback;
import s6.ImagePickHelper;

import util.ImageLoader;
import util.ToastUtils;

/**
 * 发布晒单: a share for a won draw order (orderId, thumb, goodsName and totalNumber extras, from
 * the draw records). The picture grid ends with an empty "add" slot; picked pictures go before
 * it, and the whole list goes to UploadPresenter, which sends the pictures as one multipart body.
 */
@Route(path = "/bask/single/release")
public class BaskSingleReleaseActivity extends BaseBarActivity implements UploadView {

    @InjectPresenter
    public UploadPresenter presenter = new UploadPresenter(this);

    public String orderId;
    public EditText contentInput;
    public BaskSingleReleasePicAdapter picAdapter;
    /**
     * Backs the picture grid, and its last entry stays the empty add slot.
     */
    public List<String> pictures = new ArrayList<>();
    public ImagePickHelper imagePicker;

    @Override
    public void requestData() {
        ImageLoader.load(this, getIntent().getStringExtra("thumb"), findView(R.id.iv_goods));
        setTextById(R.id.tv_goods_name, getIntent().getStringExtra("goodsName"));
        // Extras arrive as strings; a totalNumber of 3 reads 参与次数：3次.
        setTextById(R.id.tv_total_number, "参与次数：" + getIntent().getStringExtra("totalNumber") + "次");
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bask_single_release);
        setTitle("发布晒单");
        setLeftIcon(R.mipmap.img_back);
        orderId = getIntent().getStringExtra("orderId");
        contentInput = findView(R.id.et_content);

        // Added once here, before the adapter is built, so the grid opens with only the add slot.
        pictures.add("");
        RecyclerView picList = findView(R.id.rv_pics);
        // Four cells per row, the add slot included.
        picList.setLayoutManager(new GridLayoutManager(this, 4));
        picAdapter = new BaskSingleReleasePicAdapter(pictures);
        picList.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ll_add_image) {
                    // imagePicker is assigned further down in this method, but it is used here
                    // only when a click happens, and by then it is set.
                    imagePicker.open();
                } else if (view.getId() == R.id.iv_delete_image && !"".equals(picAdapter.getData().get(position))) {
                    // The check above keeps the "add" slot, which has no picture to delete.
                    picAdapter.removeAt(position);
                }
            }
        });

        // Picker results reach the callback below only through the onActivityResult forwarding at
        // the end of the class.
        imagePicker = ImagePickHelper.with(this);
        imagePicker.setSizeLimit(5120);
        imagePicker.setByteLimit(2504520);
        imagePicker.setCallback(new ImagePickCallback() {
            // The new path is inserted at size minus one; with [a, ""] that is index 1, which
            // gives [a, b, ""].
            @Override
            public void onSuccess(String path) {
                // The picture goes before the "add" slot, which stays last.
                picAdapter.addData(picAdapter.getData().size() - 1, path);
            }

            @Override
            public void onFailure(String message) {
            }
        });

        setClickListenerById(R.id.tv_release, this::release);
    }

    private void release(View view) {
        String content = contentInput.getText().toString().trim();
        // The text is trimmed first, so input of only whitespace is also refused and nothing is
        // sent.
        if (content.length() == 0) {
            ToastUtils.show("请输入晒单内容");
            return;
        }
        // The list sent here still ends with the empty add slot.
        presenter.submitWithFiles(orderId, content, picAdapter.getData());
    }

    @Override
    public void showSubmitSuccess() {
        ToastUtils.show("晒单成功");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the super call so that picker results reach the callback set in
        // initViews.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
