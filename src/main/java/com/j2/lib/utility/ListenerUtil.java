/*
 * Supplies one shared dialog key listener that swallows search key events so a dialog does not
 * react to them.
 */
package com.j2.lib.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class ListenerUtil {
	public static DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes the event; repeated search events and every other key return
			// false and reach the dialog.
			return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
		}

	};
}
