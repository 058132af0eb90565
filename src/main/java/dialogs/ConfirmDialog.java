/*
 * A dialog without a title bar that shows the restored layout. Its only control, OK, dismisses it.
 * Each result-dialog subclass inherits this onCreate unchanged.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.photovideotoolmaster.deletedatarecover.R;

/**
 * Shown when a restore task is done: it says that the files were restored into the Delete Data
 * Recover folder, and its OK button closes it.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the window rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photovideotool_dialog_restored);
		findViewById(R.id.ok).setOnClickListener(v -> dismiss());
	}
}
