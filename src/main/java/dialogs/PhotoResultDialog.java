/*
 * Adds nothing to ConfirmDialog; its constructor only passes the activity on.
 */
package dialogs;

import android.app.Activity;

/**
 * The dialog that PhotoRestoreTask shows when it is done; it is a ConfirmDialog.
 */
public class PhotoResultDialog extends ConfirmDialog {

	public PhotoResultDialog(Activity activity) {
		super(activity);
	}
}
