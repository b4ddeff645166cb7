/*
 * ViewHolder whose item view is itself the ImageView; passing any other kind of view makes the
 * constructor's cast throw.
 */
package com.peltario.mall.module.product.index.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
