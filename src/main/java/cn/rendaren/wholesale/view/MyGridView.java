/*
 * Makes a GridView measure its full height so it can sit inside a scrolling parent.
 */
package cn.rendaren.wholesale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * MyGridView  放在ScrollView里的GridView,展开全部条目不再自己滚动
 */

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because the top two bits of a measure spec hold the
        // mode; AT_MOST with this huge bound lets the grid take the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
