/*
 * A ViewPager that reports a leftward swipe made on its last page to an OnSwipeOutListener.
 * onTouchEvent records x at touch-down on the last page and compares it with x at lift, while
 * still passing every event on to normal paging.
 */
package com.qs.navigator.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HowUseAppViewPager extends ViewPager {

	/**
	 * X of the last touch-down on the last page; it is reset to 0 whenever a touch arrives on any
	 * other page.
	 */
	float m_fStartDragX;
	
	public HowUseAppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HowUseAppViewPager(Context context) {
		super(context);
	}
	
	public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();
        public void onSwipeOutAtEnd();
        
    }
	
	OnSwipeOutListener m_Listener;
	
	public void setOnSwipeOutListener(OnSwipeOutListener listener){
		
		m_Listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(getCurrentItem() == (getAdapter().getCount() - 1)) {
			
			int action = ev.getAction();
			
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				//save position when first touch
				m_fStartDragX = ev.getX();
				break;

			case MotionEvent.ACTION_UP:
				// The listener is called without a null check, so it must be set before the user
				// can reach the last page.
				float currentX = ev.getX();
				
				// if user swiped past the last page
				if(currentX < m_fStartDragX)
					m_Listener.onSwipeOutAtEnd();
				else {
					//user swiped back from the last page (do nothing in this case)
					m_fStartDragX = 0;
				}
				break;

			default:
			    break;
			}
		} else
			m_fStartDragX = 0;
		
		
		return super.onTouchEvent(ev);
	}
	
	
}
