package com.teldanix.livestockmall2b.testing;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** A user's gestures on the app's lists (SwipeRecyclerView, and the plain ListView of pickers), and reading their rows. */
public final class Lists {

    private Lists() {
    }

    /** Scrolls the row at position into view and returns it. */
    public static View row(SwipeRecyclerView list, int position) {
        return row(list.getRecyclerView(), position);
    }

    /** Scrolls the row at position of the SwipeRecyclerView's inner list into view and returns it. */
    public static View row(RecyclerView rv, int position) {
        // scrollToPosition only asks for a layout, and the holder exists once a layout pass has
        // bound it, hence the wait.
        rv.scrollToPosition(position);
        Stand.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the given id in each row, top to bottom (scrolling through the list). */
    public static List<String> column(SwipeRecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        // Rows are bound lazily, so each one is scrolled into view before its text is read.
        for (int i = 0; i < list.getRecyclerView().getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls to the last row, where the list asks for more. */
    public static void scrollToEnd(SwipeRecyclerView list) {
        row(list, list.getRecyclerView().getAdapter().getItemCount() - 1);
    }

    /** The text of a plain ListView's row (a TextView) at position, as its adapter makes it. */
    public static String text(ListView list, int position) {
        // getView with no convertView builds a fresh row from the adapter rather than the one on
        // screen. It must be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Taps a plain ListView's row at position. */
    public static void tap(ListView list, int position) {
        // The row view passed is freshly built, and the id given is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Pulls the list down from its top and lets go. The spinner then animates into place and only at
     * the end of that animation asks for the refresh; nothing draws frames here, so the animation's
     * end is delivered as a drawn frame would deliver it.
     */
    public static void pullToRefresh(SwipeRecyclerView list) {
        // Bringing row 0 into view puts the list at its top. A pull starts only when the inner
        // list cannot scroll further up.
        row(list, 0);
        // The inner RecyclerView's direct parent must be the SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getRecyclerView().getParent();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty moves, from y 30 to 410 in 20px steps, drag 400px below the down at y 10. That is
        // far enough to trigger a refresh.
        for (int y = 30; y <= 410; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
        if (!swipe.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        // The child with an animation set is taken as the spinner.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View spinner = swipe.getChildAt(i);
            if (spinner.getAnimation() != null) {
                try {
                    // View.onAnimationEnd is not public, so it is reached through reflection.
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
