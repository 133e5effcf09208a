/*
 * Feeds a ViewPager one ImageView page per drawable id in the array it is given. Each page is
 * built when the pager asks for it and removed when the pager drops it.
 */
package com.qs.navigator.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One image page per drawable id of the tutorial.
 */
public class HowToUseAppPagerAdapter extends PagerAdapter {

	private Context m_Context;
	private int[] m_arrDrawableIds;

	public HowToUseAppPagerAdapter(Context ctx, int[] arrDrawableIds) {
		m_Context = ctx;
		m_arrDrawableIds = arrDrawableIds;
	}

	@Override
	public int getCount() {
		// The page count follows the array length, so an empty array gives a pager with no pages.
		return m_arrDrawableIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The ImageView itself is returned as the page key, which is why isViewFromObject can
		// compare by identity and destroyItem can cast the key back to a View.
		ImageView imageView = new ImageView(m_Context);
		imageView.setImageResource(m_arrDrawableIds[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
