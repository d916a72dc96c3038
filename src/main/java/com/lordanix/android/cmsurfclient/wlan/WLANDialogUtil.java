package com.lordanix.android.cmsurfclient.wlan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;

/**
 * Helpers of the WLAN dialogs.
 */
public class WLANDialogUtil {

	/** A context that inflates views in the system dialog theme. */
	public static Context convertToSystemThemeDialog(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
	}

	/**
	 * A button press no longer closes the dialog by itself: it only calls the button's listener,
	 * which dismisses the dialog when the entry is accepted.
	 */
	public static void setDialogNotDismiss(final AlertDialog dialog) {
		// The buttons exist only after show, so the change waits for onShow.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				keepOpen(dialog, DialogInterface.BUTTON_POSITIVE, "mButtonPositiveMessage");
				keepOpen(dialog, DialogInterface.BUTTON_NEGATIVE, "mButtonNegativeMessage");
				keepOpen(dialog, DialogInterface.BUTTON_NEUTRAL, "mButtonNeutralMessage");
			}
		});
	}

	private static void keepOpen(AlertDialog dialog, int which, String messageField) {
		Button button = dialog.getButton(which);
		// No button in this slot, so there is nothing to change.
		if (button == null) {
			return;
		}
		try {
			// Reads AlertDialog's private mAlert and the button's Message by field name. If either
			// is missing, the stack trace is printed and the button keeps its default behaviour.
			Field alertField = AlertDialog.class.getDeclaredField("mAlert");
			alertField.setAccessible(true);
			Object alert = alertField.get(dialog);
			Field field = alert.getClass().getDeclaredField(messageField);
			field.setAccessible(true);
			final Message message = (Message) field.get(alert);
			// A null message means no listener was set for the button, so it keeps its default
			// close.
			if (message != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A copy is sent because a Message can be sent only once; the original
						// stays for the next press.
						Message.obtain(message).sendToTarget();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
