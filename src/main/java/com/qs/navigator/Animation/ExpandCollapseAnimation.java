/*
 * Animates a view's layout height between zero and its full height. The constructor records the
 * target height and sets the starting state. On each frame, applyTransformation writes a new
 * height into the view's layout params and asks for a layout.
 */
package com.qs.navigator.Animation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open from 0 to its measured height (type 0), or shut to 0 and gone (type 1).
 */
public class ExpandCollapseAnimation extends Animation {

	private static final int KEY_TYPE_EXPAND = 0;

	private View m_View;
	private int m_nType;
	private int m_nHeight;

	/**
	 * Any type other than 0 is handled as a collapse.
	 */
	public ExpandCollapseAnimation(Context ctx, View view, int nDuration, int nType) {
		m_View = view;
		m_nType = nType;
		setDuration(nDuration);
		if (m_nType == KEY_TYPE_EXPAND) {
			// Measuring with no limit on either side gives the height the content wants, e.g. 200
			// px, as the height to open to.
			m_View.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			m_nHeight = m_View.getMeasuredHeight();
			// Setting the height to 0 before making the view visible keeps the first frame from
			// showing it at full size.
			m_View.getLayoutParams().height = 0;
			m_View.setVisibility(View.VISIBLE);
		} else {
			m_nHeight = m_View.getHeight();
			// a hidden view is never drawn, so the animation would not run: hide it at once
			if (m_View.getVisibility() != View.VISIBLE)
				m_View.setVisibility(View.GONE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (m_nType == KEY_TYPE_EXPAND) {
			// With 200 px, a quarter of the way in gives 50 px; the last frame switches to
			// WRAP_CONTENT so the view can follow later changes in its content.
			m_View.getLayoutParams().height = interpolatedTime == 1
					? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (m_nHeight * interpolatedTime);
		} else if (interpolatedTime == 1) {
			// At the end the view is gone and its height goes back to WRAP_CONTENT, so the params
			// no longer hold a shrunken pixel height.
			m_View.setVisibility(View.GONE);
			m_View.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// With 200 px, a quarter of the way in leaves 150 px.
			m_View.getLayoutParams().height = (int) (m_nHeight * (1 - interpolatedTime));
		}
		// Changing the params alone does not resize the view; requestLayout makes the new height
		// take effect on the next layout pass.
		m_View.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
