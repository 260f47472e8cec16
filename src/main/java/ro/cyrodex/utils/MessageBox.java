/*
 * Builds dialogs in the MessageBox style, shows them at once and returns them, so callers and
 * tests can reach their buttons.
 */
package ro.cyrodex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ro.cyrodex.food24.R;

/**
 * Modal dialogs: showYes has one button (BUTTON_POSITIVE), showYesNo has "Da" (BUTTON_POSITIVE)
 * and "Nu" (BUTTON_NEGATIVE). A null listener only closes the dialog.
 */
public class MessageBox {

	private MessageBox() {
	}

	/**
	 * setCancelable(false) means back and outside taps don't close this dialog; only OK does.
	 */
	public static AlertDialog showYes(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context, R.style.MessageBox)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", listener)
				.show();
	}

	/**
	 * Both buttons share one listener, which tells them apart by its which argument; this dialog
	 * stays cancelable, so it can close without calling the listener.
	 */
	public static AlertDialog showYesNo(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context, R.style.MessageBox)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Da", listener)
				.setNegativeButton("Nu", listener)
				.show();
	}
}
