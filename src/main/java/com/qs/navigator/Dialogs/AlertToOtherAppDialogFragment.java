/*
 * Builds a yes/no dialog that asks before another app is opened and hands both button clicks to
 * one listener, which tells them apart by the button id it receives.
 */
package com.qs.navigator.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.qs.navigator.R;

/**
 * Asks before another app is opened; both buttons report to the listener.
 */
public class AlertToOtherAppDialogFragment extends DialogFragment {

	private DialogInterface.OnClickListener m_Listener = null;

	/**
	 * The listener must be set before the dialog is created, because onCreateDialog reads the
	 * field only then; with no listener, the buttons only close the dialog.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		m_Listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.dialog_open_other_app)
				.setPositiveButton(android.R.string.yes, m_Listener)
				.setNegativeButton(android.R.string.no, m_Listener)
				.create();
	}
}
