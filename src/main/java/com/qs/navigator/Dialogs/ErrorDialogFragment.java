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
		// Returns the dialog given to setDialog. An instance that never received one, such as
		// one restored after a rotation, shows no dialog instead of crashing.
		if (mDialog == null)
			setShowsDialog(false);
		return mDialog;
	}

}
