/*
 * Pull-to-refresh container. onInterceptTouchEvent decides when a downward drag belongs to the
 * header, and onTouchEvent then moves the header by half the drag and picks the hint. A release
 * with the header's top margin above zero calls refresh(). Both touch methods share downY, and the
 * refreshing flag blocks new drags until finishRefresh() is called.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;

/**
 * Pull-to-refresh layout: the header (layout refresh_top_item) sits above the content, hidden by a
 * negative top margin. Pulling the content down from its top shows it; releasing it past its
 * height starts a refresh, which lasts until finishRefresh().
 */
public class RefreshableView extends LinearLayout {

	/**
	 * Called synchronously from refresh(). The header keeps its refreshing state until someone
	 * calls finishRefresh().
	 */
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	/** The header's hint line. */
	public TextView refe_tv;
	private TextView tv_time;
	private ImageView indicator;
	private View header;
	/**
	 * Hidden top margin of the header. It must be negative, because the header's height is its
	 * negation: -60 gives a 60px header with margin -60, fully above the content.
	 */
	private int refreshTargetTop;
	private int touchSlop;
	/**
	 * Set by both touch methods, because the DOWN of a drag that is taken over later goes through
	 * onInterceptTouchEvent, not onTouchEvent.
	 */
	private float downY;
	private boolean refreshing;
	private RefreshListener refreshListener;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshTargetTop = (int) getResources().getDimension(R.dimen.main_refreshTargetTop);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		refe_tv = (TextView) header.findViewById(R.id.refresh_hint);
		tv_time = (TextView) header.findViewById(R.id.refresh_time);
		indicator = (ImageView) header.findViewById(R.id.indicator);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, -refreshTargetTop);
		lp.topMargin = refreshTargetTop;
		addView(header, 0, lp);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	private int headerTop() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	/**
	 * The content is the child after the header. A pull is allowed when there is no content or the
	 * content cannot scroll further up.
	 */
	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes the gesture only for a downward move beyond the touch slop, with no refresh
			// running and the content at its top; later events then reach onTouchEvent.
			return !refreshing && ev.getY() - downY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh every event is consumed and the header stays where refresh() put it.
		if (refreshing) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header follows half the drag. With refreshTargetTop -60, a 150px drag gives -60
			// + 75 = 15, which passes zero and shows the release hint. A 100px drag gives -10 and
			// keeps the pull hint. Upward drags stay clamped to the hidden position.
			int top = refreshTargetTop + (int) Math.max(0, (ev.getY() - downY) / 2);
			setHeaderTop(top);
			boolean release = top > 0;
			refe_tv.setText(release ? R.string.release_to_refresh : R.string.pull_to_refresh);
			indicator.setImageResource(release ? R.drawable.refresh_arrow_up : R.drawable.refresh_arrow_down);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The margin left by the last MOVE decides: above zero refreshes, anything else slides
			// the header back out of view.
			if (headerTop() > 0) {
				refresh();
			} else {
				setHeaderTop(refreshTargetTop);
			}
			break;
		}
		return true;
	}

	/** Shows the header in its refreshing state and tells the listener. */
	public void refresh() {
		refreshing = true;
		setHeaderTop(0);
		indicator.setVisibility(View.GONE);
		refe_tv.setText(R.string.refreshing);
		// With no listener, the view stays in the refreshing state until finishRefresh() is
		// called.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/** Ends the refresh: hides the header and notes the time. */
	public void finishRefresh() {
		refreshing = false;
		setHeaderTop(refreshTargetTop);
		indicator.setVisibility(View.VISIBLE);
		indicator.setImageResource(R.drawable.refresh_arrow_down);
		refe_tv.setText(R.string.pull_to_refresh);
		// Appends the device's local time as 24-hour hours and minutes to the refresh_top text.
		tv_time.setText(getResources().getString(R.string.refresh_top)
				+ new SimpleDateFormat("HH:mm").format(new Date()));
	}
}
