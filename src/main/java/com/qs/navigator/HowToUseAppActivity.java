/*
 * Shows a swipeable walkthrough of six slide images, with a row of radio buttons below that marks
 * the current slide. onCreate first reads the "show walkthrough" flag from AppSettings and goes
 * straight to MainActivity if it is off. The pager and the radio bar stay in step through tags
 * equal to the page index: tapping a button moves the pager, and each page change checks the
 * matching button. The skip button and a swipe past the last slide both open MainActivity and
 * finish this screen, while the checkbox saves the flag as soon as it changes.
 */
package com.qs.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qs.navigator.Adapters.HowToUseAppPagerAdapter;
import com.qs.navigator.CustomViews.HowUseAppViewPager;
import com.qs.navigator.ToolsAndConstants.AppSettings;

public class HowToUseAppActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener{

	private Button m_SkipButton;
	private CheckBox m_DontShowNextTimeCheckBox;
	private HowUseAppViewPager m_ViewPager = null;
	private RadioGroup m_SlideProgressRadioGroup = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "don't show next time" was ticked: go straight to the main screen
		if(!AppSettings.isShowHowToUseAppScreen()){
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		// The layout is inflated only after the flag check, so the early-return path builds no
		// views.
		setContentView(R.layout.activity_how_to_use_app);
		
		m_SkipButton = (Button)findViewById(R.id.buttonSkipHowToUseAppActivity);
		m_SkipButton.setOnClickListener(this);
		
		m_DontShowNextTimeCheckBox = (CheckBox)findViewById(R.id.checkBoxDontShowNextTimeHowToUseAppActivity);
		m_DontShowNextTimeCheckBox.setOnCheckedChangeListener(this);
		
		setPageViewerAdapter();
		
	}
	
	
	
	
	/**
	 * Builds the pager from the slide drawable ids and then adds one radio button per slide, so
	 * the bar always has as many buttons as there are pages.
	 */
	private void setPageViewerAdapter() {
		int[] listOfIds = new int[]{
				R.drawable.choose_radius_wtext_1,
				R.drawable.select_group_wtext_2,
				R.drawable.select_place_wtext_3,
				R.drawable.place_details_wtext_4,
				R.drawable.refresh_wtext_5,
				R.drawable.search_wtext_6
		};
			
		m_ViewPager = (HowUseAppViewPager)findViewById(R.id.viewPagerHowToUseAppActivity);
		HowToUseAppPagerAdapter pagerAdapter = new HowToUseAppPagerAdapter(this, listOfIds);
		m_ViewPager.setAdapter(pagerAdapter);
		m_ViewPager.setOnPageChangeListener(this);
		// A swipe past the last slide ends the walkthrough the same way as the skip button. A
		// swipe back before the first slide does nothing.
		m_ViewPager.setOnSwipeOutListener(new HowUseAppViewPager.OnSwipeOutListener() {
			
			@Override
			public void onSwipeOutAtStart() {
				
			}
			
			@Override
			public void onSwipeOutAtEnd() {
				Log.i("Log", "onSwipeOutAtEnd()");
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(HowToUseAppActivity.this, MainActivity.class);
				HowToUseAppActivity.this.startActivity(intent);
				HowToUseAppActivity.this.finish();
			}
		});
		// The pager starts at slide 0, which matches the first radio button checked at the end of
		// this method.
		m_ViewPager.setCurrentItem(0);
		
		
		//Slides bar
		m_SlideProgressRadioGroup = (RadioGroup)findViewById(R.id.radioGroupSlideProgresHowToUseAppActivity);
		// set the padding layouts
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Spreads the buttons across the screen by dividing the width into one more share than
		// there are slides. For example, a 720 px wide display with 6 slides gives 720 / 7 = 102
		// px of right padding per button.
		int rightPadding = width/(listOfIds.length+1);
		RadioButton tempRadioButton = null;
		for(int i = 0; i < listOfIds.length; i++){
			tempRadioButton = new RadioButton(this);
			tempRadioButton.setPadding(0,0,rightPadding,0);
			tempRadioButton.setGravity(Gravity.CENTER);
			// The tag is the page index as an Integer. onClick reads it back to move the pager,
			// and onPageSelected finds the button with findViewWithTag(position).
			tempRadioButton.setTag(i);
			tempRadioButton.setOnClickListener(this);
			tempRadioButton.setButtonDrawable(R.drawable.radio_button_selector);
			// add radiobutton as a list item
			m_SlideProgressRadioGroup.addView(tempRadioButton);
		}
		// After the loop, tempRadioButton holds the last button added, because the id array is
		// fixed and not empty.
		tempRadioButton.setPadding(0,0,0,0); // removes spacing in last item
		
		// select the first item
		if(m_SlideProgressRadioGroup.getChildCount()>0)
			m_SlideProgressRadioGroup.check(m_SlideProgressRadioGroup.getChildAt(0).getId());
		
	}




	/**
	 * The skip button matches its layout id. The radio buttons are created in code and have no
	 * layout id, so they reach the default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSkipHowToUseAppActivity:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			// This is an exact class match, so only plain RadioButton instances move the pager.
			if(v.getClass().equals(RadioButton.class)){
				int id = v.getId(); 
				RadioButton rbt = (RadioButton)m_SlideProgressRadioGroup.findViewById(id);
				int tag = (Integer)rbt.getTag();
				m_ViewPager.setCurrentItem(tag);
			}
			break;
		}	
	}
	
	
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
	
	
	
	/**
	 * Checking one button in a RadioGroup unchecks the others. This runs after a swipe and also
	 * after the setCurrentItem call in onClick, which keeps the bar in step either way.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)m_SlideProgressRadioGroup.findViewWithTag(position)).setChecked(true);
		
	}




	/**
	 * Writes the flag as soon as the box changes, and unticking sets it back. The new value only
	 * matters the next time onCreate runs its check.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkBoxDontShowNextTimeHowToUseAppActivity:
			if(isChecked){
				AppSettings.setShowHowToUseAppScreen(false);
			}else{
				AppSettings.setShowHowToUseAppScreen(true);
			}
			break;

		default:
			break;
		}		
	}

}
