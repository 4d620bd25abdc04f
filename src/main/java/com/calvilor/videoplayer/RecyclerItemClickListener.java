/*
 * Feeds every touch the list sees to a gesture detector whose listener claims only onSingleTapUp,
 * so the detector returns true just for the up event that ends a tap, and only then is the row
 * under the finger reported. The listener never consumes a touch itself.
 */
package com.calvilor.videoplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls the listener with the row and its adapter position when a row of a RecyclerView is
 * tapped once. Other touches, scrolls and long presses among them, pass on untouched.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event, so that it can tell a tap from a scroll or a long press.
        if (mGestureDetector.onTouchEvent(e) && childView != null) {
            // The position can be RecyclerView.NO_POSITION while the adapter holds changes that
            // the list has not laid out yet.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false means the list never intercepts here, so it goes on scrolling and the
        // rows keep their own touch handling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
