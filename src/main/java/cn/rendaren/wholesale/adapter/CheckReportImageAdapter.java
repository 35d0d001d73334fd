/*
 * Shows a grid of local image files for a report, loading each File into its row with Glide,
 * center-cropped and cross-fading. Taps on a row's delete icon go to an InterClick callback, with
 * the row position stored as the view's tag.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.interfaceclass.InterClick;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 类描述：报告图片适配器
 */


public class CheckReportImageAdapter extends CommonAdapter<File> implements View.OnClickListener {

    Context context;
    private InterClick mCallback;

    public CheckReportImageAdapter(Context context, List<File> datas, int layoutId, InterClick callback) {
        super(context, datas, layoutId);
        this.mCallback = callback;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, File file) {
        int position;
        ImageView image = (ImageView) holder.getView(R.id.iv_item_grid_image);
        ImageView delete = (ImageView) holder.getView(R.id.iv_item_grid_delete);
        final TextView view = (TextView) holder.getView(R.id.iv_item_grid_des);
        // The tag is written again on every bind, so a recycled delete icon always reports the row
        // it now shows.
        position = holder.getPosition();
        delete.setTag(position);
        delete.setOnClickListener(this);
        Glide.with(context).load(file).centerCrop().crossFade().into(image);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the delete icon goes to deleteClick and the image id to submitClick.
        // The view is passed on so the callback can read its position tag.
        switch (v.getId()) {
            case R.id.iv_item_grid_delete:
                mCallback.deleteClick(v);
                break;
            case R.id.iv_item_grid_image:
                mCallback.submitClick(v);
                break;
        }
    }
}
