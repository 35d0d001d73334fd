/*
 * ListView with a pull-to-refresh header and a load-more footer. The header's visible height is
 * the height in its content's layout params: dragging down at the top grows it at 1/1.8 of the
 * finger travel, and a release beyond the layout's own height starts a refresh and holds the
 * header at that height until stopRefresh. The footer stays hidden until setPullLoadEnable(true)
 * and starts loading when tapped or when the list is dragged up at its end; stopLoadMore resets
 * it. mPullRefreshing and mPullLoading stop each callback from firing again until the matching
 * stop call.
 */
package cn.rendaren.wholesale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.rendaren.wholesale.R;

/*
 * XListView  下拉刷新、上拉加载更多的列表
 * 头部固定在position 0(高度为0时看不见),所以条目点击时要用position - 1
 */

public class XListView extends ListView {

    private static final float OFFSET_RATIO = 1.8f; // 下拉阻尼

    /**
     * -1 means no drag is being tracked; any other value is the raw y of the last event.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    // 头部
    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Height from the header layout; it is the pull distance needed to refresh and the height held
     * during a refresh.
     */
    private int mHeaderViewHeight;
    private boolean mPullRefreshing = false;

    // 底部
    private View mFooterContent;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
        // Added at position 0 as a non-selectable row with no data, then collapsed to zero height.
        addHeaderView(mHeaderView, null, false);
        setVisibleHeight(0);

        View footerView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row is non-selectable; only its content's own click listener reacts to taps.
        addFooterView(footerView, null, false);
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears a load in progress so startLoadMore can fire again.
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 停止刷新,头部收起
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // Collapses at once, with no animation.
            setVisibleHeight(0);
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    /**
     * 上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose ACTION_DOWN was not seen here, so the first delta starts at zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header row is position 0, so this holds only while the header is on screen,
                // and a visible header also shrinks on an upward drag; getCount includes the
                // header and footer, so the bottom branch needs the footer row on screen.
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉,拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // 在底部上拉
                    startLoadMore();
                }
                break;
            default:
                // Up, cancel and any other action end the drag and reset mLastY.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if none is running, a listener is set and the header
                    // is taller than its layout height; with a 60 px layout height, the finger
                    // must travel more than 108 px, since 108 / 1.8 = 60.
                    if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight && mListViewListener != null) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        mListViewListener.onRefresh();
                    }
                    // Snaps to the resting height: the layout height while refreshing, otherwise
                    // zero.
                    setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // Each move's damped delta is cast to int, so a move under 1.8 px adds nothing.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing) {
            // During a refresh the hint keeps its refreshing text.
            mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list pinned at the header while its height changes.
        setSelection(0);
    }

    private void startLoadMore() {
        // Loading starts only when enabled, not already loading and a listener is set;
        // stopLoadMore clears the flag.
        if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mFooterHint.setText("正在加载...");
            mListViewListener.onLoadMore();
        }
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        // Negative heights become zero, and requestLayout applies the new height.
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
