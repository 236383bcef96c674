/*
 * Callback pair that AOptionPane's confirm dialogs forward their two buttons' clicks to.
 */
package com.zentezo.g3wlan.client.beijing.tool;

import android.content.DialogInterface;

public interface DialogOnClickListener {
	void positiveButton(DialogInterface dialog, int which);

	void negativeButton(DialogInterface dialog, int which);
}
