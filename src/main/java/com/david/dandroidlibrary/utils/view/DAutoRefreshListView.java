/*
 * A ListView that adds a pull-down header for refreshing and a footer row for loading more, both
 * driven by its own touch and scroll events. onTouchEvent tracks a drag that begins at the top of
 * the list and moves the header through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING
 * via setHeadState; releasing past the header height calls startRefresh and the refresh listener.
 * The footer calls getMore when scrolling stops on the last row or when it is clicked, depending
 * on getMoreType. The caller ends each load with refreshComplete or getMoreComplete, and setNoMore
 * blocks loading more until the next refresh.
 */
package com.david.dandroidlibrary.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.david.dandroidlibrary.R;
import com.david.dandroidlibrary.utils.constants.DConstant;

/**
 * 下拉刷新、底部加载更多的ListView
 * <p>
 * 属性 getMoreType：auto(默认)滑到底部停下时自动加载更多，click 点击底部才加载；
 * addPullHeaderByUser 为true时不加下拉头，只保留加载更多。
 * 数据取完后调用 refreshComplete()/getMoreComplete()，没有更多数据时调用 setNoMore()。
 */
public class DAutoRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnGetMoreListener {
        void onGetMore();
    }

    /**
     * getMoreType values: GET_MORE_AUTO loads from onScrollStateChanged, GET_MORE_CLICK loads from
     * the footer's click listener.
     */
    private static final int GET_MORE_AUTO = 0;
    private static final int GET_MORE_CLICK = 1;

    /** 下拉头的状态 */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    /** 手指移动距离与下拉头露出高度的比例 */
    private static final int RATIO = 3;

    private View headView;
    private ImageView ivHeadArrow;
    private ProgressBar pbHeadRefreshing;
    private TextView tvHeadTitle;
    /**
     * Natural height of the header, measured once in the constructor; the header is hidden by a
     * top padding of minus this value, and a drag offset of at least this value arms the refresh.
     */
    private int headHeight;
    private boolean hasPullHeader;

    private ProgressBar pbFootRefreshing;
    private TextView tvFootTitle;

    private int getMoreType;
    private int state = DONE;
    /**
     * isGettingMore and noMore gate getMore so a load is not started twice or after the data is
     * exhausted; startRefresh clears both.
     */
    private boolean isGettingMore;
    private boolean noMore;
    /**
     * isRecording is true while a drag that reached the first row is being tracked; startY is the
     * touch Y where that tracking began.
     */
    private boolean isRecording;
    private float startY;

    private OnRefreshListener refreshListener;
    private OnGetMoreListener getMoreListener;

    public DAutoRefreshListView(Context context) {
        this(context, null);
    }

    public DAutoRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DAutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DavidAutoPullListView);
        getMoreType = a.getInt(R.styleable.DavidAutoPullListView_getMoreType, GET_MORE_AUTO);
        // The attribute is inverted: addPullHeaderByUser true means no header, and onTouchEvent
        // then skips all pull handling.
        hasPullHeader = !a.getBoolean(R.styleable.DavidAutoPullListView_addPullHeaderByUser, false);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The header is inflated even when it is not added, so setHeadState can always update its
        // views.
        headView = inflater.inflate(R.layout.pull_list_view_head, this, false);
        ivHeadArrow = (ImageView) headView.findViewById(R.id.iv_head_arrow);
        pbHeadRefreshing = (ProgressBar) headView.findViewById(R.id.pb_head_refreshing);
        tvHeadTitle = (TextView) headView.findViewById(R.id.tv_head_title);
        // measure(0, 0) passes UNSPECIFIED specs, so headHeight is the header's own wrap height
        // before the list lays it out.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        if (hasPullHeader) {
            addHeaderView(headView, null, false);
        }
        // Starts collapsed: DONE sets the negative top padding that hides the header.
        setHeadState(DONE);

        View footView = inflater.inflate(R.layout.pull_list_view_foot, this, false);
        pbFootRefreshing = (ProgressBar) footView.findViewById(R.id.pb_foot_refreshing);
        tvFootTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        // The footer is added in every mode and is not selectable; in auto mode it only shows text
        // and a progress bar.
        addFooterView(footView, null, false);
        if (getMoreType == GET_MORE_CLICK) {
            footView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMore();
                }
            });
        }
        setFootIdle();
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnGetMoreListener(OnGetMoreListener listener) {
        getMoreListener = listener;
    }

    /** 代码触发刷新：显示刷新中的下拉头并回调 onRefresh */
    public void performRefresh() {
        // Scrolls to the top first so the expanded header is on screen.
        setSelection(0);
        startRefresh();
    }

    /** 刷新完成，收起下拉头 */
    public void refreshComplete() {
        setHeadState(DONE);
    }

    /** 加载更多完成 */
    public void getMoreComplete() {
        isGettingMore = false;
        // After setNoMore the footer keeps its no-more text instead of going back to idle.
        if (!noMore) {
            setFootIdle();
        }
    }

    /** 没有更多数据了，直到下一次刷新都不再加载更多 */
    public void setNoMore() {
        noMore = true;
        isGettingMore = false;
        pbFootRefreshing.setVisibility(View.GONE);
        tvFootTitle.setText("没有更多数据了");
    }

    /**
     * A refresh resets the load-more gates and the footer text, so a list that reached setNoMore
     * can load more again afterwards.
     */
    private void startRefresh() {
        setHeadState(REFRESHING);
        noMore = false;
        isGettingMore = false;
        setFootIdle();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void getMore() {
        // Ignored while a load is running, after setNoMore, during a refresh or with no listener,
        // so repeated idle scroll events at the bottom start only one load.
        if (getMoreListener == null || isGettingMore || noMore || state == REFRESHING) {
            return;
        }
        isGettingMore = true;
        pbFootRefreshing.setVisibility(View.VISIBLE);
        tvFootTitle.setText(DConstant.LOADING_DATA);
        getMoreListener.onGetMore();
    }

    private void setFootIdle() {
        pbFootRefreshing.setVisibility(View.GONE);
        tvFootTitle.setText(getMoreType == GET_MORE_CLICK ? "点击加载更多" : "上拉加载更多");
    }

    private void setHeadState(int newState) {
        state = newState;
        switch (newState) {
            case DONE:
                // A top padding of minus the header height pushes its content fully above the
                // list, hiding it without removing it.
                headView.setPadding(0, -headHeight, 0, 0);
                ivHeadArrow.setVisibility(View.VISIBLE);
                pbHeadRefreshing.setVisibility(View.GONE);
                tvHeadTitle.setText("下拉刷新");
                break;
            // PULL_TO_REFRESH and RELEASE_TO_REFRESH only change the text; onTouchEvent sets the
            // padding itself from the drag distance.
            case PULL_TO_REFRESH:
                tvHeadTitle.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                tvHeadTitle.setText("松开刷新");
                break;
            case REFRESHING:
                headView.setPadding(0, 0, 0, 0);
                ivHeadArrow.setVisibility(View.GONE);
                pbHeadRefreshing.setVisibility(View.VISIBLE);
                tvHeadTitle.setText("正在刷新...");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches go straight to the ListView, so the header stays fully open
        // until refreshComplete.
        if (hasPullHeader && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag pulls the header only from the top; if it starts lower, tracking
                    // begins in ACTION_MOVE once the first row shows, with startY reset there so
                    // the earlier scroll distance is not counted.
                    isRecording = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isRecording && getFirstVisiblePosition() == 0) {
                        isRecording = true;
                        startY = ev.getY();
                    }
                    if (isRecording) {
                        // Finger distance is divided by RATIO. With headHeight 60, a 120 px drag
                        // gives offset 40: PULL_TO_REFRESH, padding -20, arrow turned 240 degrees;
                        // a 240 px drag gives offset 80, RELEASE_TO_REFRESH and padding 20.
                        // Math.max keeps the division defined if the header measured 0 high.
                        int offset = (int) ((ev.getY() - startY) / RATIO);
                        if (offset > 0) {
                            setHeadState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                            headView.setPadding(0, offset - headHeight, 0, 0);
                            // 拉得越多，头部的圆圈转得越多
                            ivHeadArrow.setRotation(offset * 360f / Math.max(headHeight, 1));
                        } else if (state != DONE) {
                            setHeadState(DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isRecording = false;
                    // Lifting or cancelling past the threshold starts the refresh; short of it the
                    // header snaps back. The event still reaches super.onTouchEvent, so the list
                    // scrolls normally.
                    if (state == RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        setHeadState(DONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getMoreType == GET_MORE_AUTO && scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            getMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
