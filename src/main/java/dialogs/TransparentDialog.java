/*
 * Adds nothing to ConfirmDialog; its constructor only passes the activity on.
 */
package dialogs;

import android.app.Activity;

/**
 * The dialog that PhotoRestoreDialogTask shows when it is done; it is a ConfirmDialog.
 */
public class TransparentDialog extends ConfirmDialog {

	public TransparentDialog(Activity activity) {
		super(activity);
	}
}
