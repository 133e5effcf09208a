package com.qs.navigator.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
	
	private Dialog mDialog = null;
	
	/**
	 * Set dialog which will be handled by DialogFragment.
	 * 
	 * @param dialog 
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}
	
	/**
	 * Called by system on dialog drawing.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns the dialog given to setDialog, or null if this instance never received one.
		return mDialog;
	}

}
