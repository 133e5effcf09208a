/*
 * Hosts the About screens in the window's content view: onCreate puts AboutMainFragment there
 * once, replaceFragment swaps the terms of service or the privacy policy in over it, and both Up
 * and Back undo that swap.
 */
package com.qs.navigator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.qs.navigator.Fragments.AboutMainFragment;
import com.qs.navigator.Fragments.AboutPrivacyPolicyFragment;
import com.qs.navigator.Fragments.AboutTermsOfServiceFragment;

/**
 * Shows AboutMainFragment; its items open the terms of service (0) and the privacy policy (1).
 */
public class AboutActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// A recreated activity gets its fragments back from the fragment manager, so adding only
		// on a first start keeps a second main fragment from stacking on top.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new AboutMainFragment()).commit();
	}

	/**
	 * Keys other than 0 and 1 leave the screen as it is.
	 */
	public void replaceFragment(int key) {
		Fragment fragment;
		switch (key) {
		case 0:
			fragment = new AboutTermsOfServiceFragment();
			break;
		case 1:
			fragment = new AboutPrivacyPolicyFragment();
			break;
		default:
			return;
		}
		// Adding the swap to the back stack lets Back, and onNavigateUp through onBackPressed,
		// return to the main fragment instead of closing the activity.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).addToBackStack(null).commit();
	}

	@Override
	public boolean onNavigateUp() {
		onBackPressed();
		return true;
	}
}
