/*
 * Base for list adapters. It keeps the context, the data list and one row layout, and gets each
 * row from ViewHolder.get with the recycled view and position. getView then calls convert with
 * that holder and the item, so subclasses only fill in the row.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.rendaren.wholesale.holder.ViewHolder;

/*
 * CommonAdapter  通用列表适配器,子类只需填充条目
 */

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // Kept by reference, so a caller can change the same list and call notifyDataSetChanged.
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 填充条目
     */
    public abstract void convert(ViewHolder holder, T item);
}
