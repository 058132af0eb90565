/*
 * Adds nothing to ConfirmDialog; its constructor only passes the activity on.
 */
package dialogs;

import android.app.Activity;

/**
 * The dialog that VideoRestoreTask shows when it is done; it is a ConfirmDialog.
 */
public class VideoResultDialog extends ConfirmDialog {

	public VideoResultDialog(Activity activity) {
		super(activity);
	}
}
