/*
 * Robolectric tests of the library's refresh list through the app subclass: setUp puts a three-row
 * list into a real activity with counting listeners and lays it out at 480x800. One test drives a
 * downward drag with touch events and checks the header texts, the refresh callback and the header
 * padding; the other calls onScrollStateChanged directly to check when load-more fires.
 */
package com.david.dandroidlibrary.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.david.dandroidlibrary.R;
import com.pritevo.smartretail.view.DavidAutoPullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DAutoRefreshListViewTest {

    private DavidAutoPullListView list;
    private int refreshes;
    private int getMores;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DavidAutoPullListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("一", "二", "三")));
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnGetMoreListener(() -> getMores++);
        activity.setContentView(list);
        // An explicit measure and layout give the list a real size before any touch or scroll
        // event is sent.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void pullingDownPastTheHeadRefreshesAndCompleteHidesTheHead() {
        TextView head = list.findViewById(R.id.tv_head_title);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A drag of 590 px down from y=10 goes far past the header, so the header is expected to
        // read release-to-refresh.
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals("松开刷新", head.getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));

        assertEquals(1, refreshes);
        assertEquals("正在刷新...", head.getText().toString());
        // While refreshing, the header is fully shown with top padding 0; after refreshComplete it
        // is hidden again with a negative padding.
        assertEquals(0, ((View) head.getParent()).getPaddingTop());

        list.refreshComplete();
        assertTrue(((View) head.getParent()).getPaddingTop() < 0);
    }

    @Test
    public void reachingTheFootGetsMoreOnceUntilCompleteAndNeverAfterNoMore() {
        TextView foot = list.findViewById(R.id.tv_foot_title);
        // Two idle events in a row count as one load-more, because the second arrives while the
        // first is still in progress.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, getMores);

        // getMoreComplete lets the next idle event load more again.
        list.getMoreComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, getMores);

        // After setNoMore, idle events call nothing and the footer shows the no-more text, even
        // once loading is marked complete.
        list.setNoMore();
        list.getMoreComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, getMores);
        assertEquals("没有更多数据了", foot.getText().toString());

        // performRefresh calls the refresh listener directly; after the refresh and
        // refreshComplete, the no-more state no longer blocks loading, so the next idle event
        // loads more.
        list.performRefresh();
        assertEquals(1, refreshes);
        list.refreshComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(3, getMores);
    }
}
