/*
 * Adds pull-to-refresh to a ListView through Header, a helper class that ReboundGridView uses as
 * well. Each touch reaches Header.onTouch before the list handles it. Header moves from DONE to
 * PULL to RELEASE and, on lift, to REFRESHING, and slides in by changing its top padding. The
 * owner must report the first visible row with setFirstItemIndex, and must call onRefreshComplete
 * once the refresh it started has finished.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header. The header is the list's first header view, so callers
 * subtract 1 from item positions.
 */
public class ReboundListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private Header header;

	public ReboundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new Header(context);
		// Added as a header that cannot be selected.
		addHeaderView(header.view, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header only watches the event; the list still scrolls on it.
		header.onTouch(this, ev);
		return super.onTouchEvent(ev);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		header.listener = listener;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	/** The owner's scroll listener reports the first visible row; a pull starts only at 0. */
	public void setFirstItemIndex(int index) {
		header.firstItem = index;
	}

	public void setHeaderTextColor(int colorRes, int arrowRes) {
		header.setTextColor(colorRes, arrowRes);
	}

	/** Visibility of the line under the header, and its background (0 keeps the layout's). */
	public void setHeaderDivier(int visibility, int backgroundRes) {
		header.divider.setVisibility(visibility);
		if (backgroundRes != 0) {
			header.divider.setBackgroundResource(backgroundRes);
		}
	}

	/** Finger travel per pixel of header pull. */
	public void setRATIO(int ratio) {
		// At least 1, since onTouch divides finger travel by ratio.
		header.ratio = Math.max(1, ratio);
	}

	/**
	 * The header of reboundlistview_header and its pull state, shared with ReboundGridView.
	 */
	static class Header {
		/**
		 * DONE: hidden; PULL: pulled, not far enough; RELEASE: lifting now starts a refresh;
		 * REFRESHING: waiting for complete().
		 */
		static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
		final View view;
		final View divider;
		private final ImageView arrow;
		private final ProgressBar progress;
		private final TextView tips, lastUpdated;
		private final RotateAnimation up, down;
		private final int height;
		/**
		 * firstItem starts at 0, so a pull works before the owner first reports a row.
		 */
		int state = DONE, ratio = 3, firstItem;
		OnRefreshListener listener;
		/**
		 * recorded: a start point is set for this gesture. fromRelease: the state fell back from
		 * RELEASE to PULL, so the arrow turns back.
		 */
		private boolean recorded, fromRelease;
		private int startY;

		Header(Context context) {
			view = LayoutInflater.from(context).inflate(R.layout.reboundlistview_header, null);
			arrow = (ImageView) view.findViewById(R.id.head_arrowImageView);
			progress = (ProgressBar) view.findViewById(R.id.head_progressBar);
			tips = (TextView) view.findViewById(R.id.head_tipsTextView);
			lastUpdated = (TextView) view.findViewById(R.id.head_lastUpdatedTextView);
			divider = view.findViewById(R.id.head_divider);
			// Measured unconstrained to learn its natural height before layout; 60 dp is used if
			// that comes out 0.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int h = view.getMeasuredHeight();
			height = h > 0 ? h : (int) (60 * context.getResources().getDisplayMetrics().density);
			// up turns the arrow over when RELEASE is reached; down turns it back.
			up = rotation(0, -180);
			down = rotation(-180, 0);
			stamp();
			show();
		}

		private static RotateAnimation rotation(float from, float to) {
			RotateAnimation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			a.setInterpolator(new LinearInterpolator());
			a.setDuration(250);
			// Keeps the arrow at its final angle after the animation.
			a.setFillAfter(true);
			return a;
		}

		void setTextColor(int colorRes, int arrowRes) {
			int color = view.getResources().getColor(colorRes);
			tips.setTextColor(color);
			lastUpdated.setTextColor(color);
			arrow.setImageResource(arrowRes);
		}

		void onTouch(AbsListView owner, MotionEvent ev) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull only starts when the first row is showing.
				if (firstItem == 0) {
					recorded = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The list may reach the top partway through a gesture, so the start point is
				// taken at the first move there.
				if (!recorded && firstItem == 0) {
					recorded = true;
					startY = y;
				}
				if (!recorded || state == REFRESHING) {
					break;
				}
				// Example with ratio 3 and height 60: 150 px of finger travel gives pull 50 and
				// PULL; 180 px gives 60 and RELEASE.
				int pull = (y - startY) / ratio;
				int old = state;
				if (state == DONE && pull > 0) {
					state = PULL;
				} else if (state == PULL && pull >= height) {
					state = RELEASE;
				} else if (state == RELEASE && pull < height) {
					state = pull > 0 ? PULL : DONE;
					fromRelease = state == PULL;
				} else if (state == PULL && pull <= 0) {
					state = DONE;
					fromRelease = false;
				}
				if (state != DONE) {
					// Keeps the list at its top row while the header is pulled.
					owner.setSelection(0);
					// Top padding of pull - height hides the header at pull 0, shows it fully at
					// pull = height and adds space above it past that.
					view.setPadding(0, pull - height, 0, 0);
				}
				if (old != state) {
					show();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting before the threshold snaps the header back.
				if (state == PULL) {
					state = DONE;
					show();
				} else if (state == RELEASE) {
					// onRefresh fires once per release. Moves are then ignored until complete()
					// returns the header to DONE.
					state = REFRESHING;
					show();
					if (listener != null) {
						listener.onRefresh();
					}
				}
				recorded = false;
				fromRelease = false;
				break;
			}
		}

		void complete() {
			state = DONE;
			stamp();
			show();
		}

		private void stamp() {
			// Shows the time of the last refresh as month-day hour:minute.
			lastUpdated.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}

		/** Shows the header for the current state. */
		private void show() {
			// Stops any running arrow turn before the state changes what is shown.
			arrow.clearAnimation();
			switch (state) {
			case PULL:
				arrow.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				tips.setText("下拉刷新");
				if (fromRelease) {
					arrow.startAnimation(down);
				}
				break;
			case RELEASE:
				arrow.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				tips.setText("松开刷新");
				arrow.startAnimation(up);
				break;
			case REFRESHING:
				// While refreshing the header stays fully visible at its natural height.
				view.setPadding(0, 0, 0, 0);
				arrow.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				tips.setText("正在刷新...");
				break;
			default:
				// Top padding of minus its height hides the header above the list.
				view.setPadding(0, -height, 0, 0);
				arrow.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				tips.setText("下拉刷新");
				break;
			}
		}
	}
}
