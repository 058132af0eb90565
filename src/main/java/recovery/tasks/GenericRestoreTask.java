package recovery.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import dialogs.ConfirmDialog;

import com.photovideotoolmaster.deletedatarecover.R;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.DocumentScanStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Restores selected documents from one DocumentScanStore folder, filled by DocumentScanTask, and
 * then shows ConfirmDialog, or a message if a copy failed.
 */
public class GenericRestoreTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int position;
	ArrayList<Integer> indices;
	Activity activity;
	boolean copyFailed;

	public GenericRestoreTask(Context context, int position,
			ArrayList<Integer> indices, Activity activity) {
		this.context = context;
		this.position = position;
		this.indices = indices;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {

		copyFiles();
		return null;
	}

	public void copyFiles() {
		// position and indices must refer to the DocumentScanStore lists as they stand now; a new
		// scan clears and rebuilds them.
		String folderName = DocumentScanStore.folderNames.get(position);

		String target_dir = Environment.getExternalStorageDirectory().getPath()
				+ "/Delete Data Recover/";
		File folder = new File(target_dir);

		// if the directory doesn't exist, create it
		if (!folder.exists()) {
			// Only the final directory level is created here; a failure shows as failed copies.
			folder.mkdir();
		}

		for (int j = 0; j < indices.size(); j++) {
			File src = DocumentScanStore.folderFiles.get(folderName).get(indices.get(j));

			// Names without a dot make substring throw StringIndexOutOfBoundsException, which
			// stops the remaining copies.
			String ext = src.getName().substring(
					src.getName().lastIndexOf("."));
			ext = ext.toLowerCase();
			String name = src.getName();
			// the base name without extension is computed but not used
			name.substring(0, name.lastIndexOf(".") - 1);

			File dest = new File(target_dir, name + "");

			if (!copyFile(src, dest)) {
				copyFailed = true;
				continue;
			}

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();

			// No MIME type is set for documents; the row carries only the path.
			cv.put(MediaStore.Images.Media.DATA, target_dir + name);
			cr.insert(MediaStore.Files.getContentUri("external"), cv);
		}
	}

	/**
	 * Returns whether the copy succeeded; a FileNotFoundException or IOException is printed.
	 */
	public boolean copyFile(File source, File dest) {
		FileChannel sourceChannel, destChannel;

		try (FileInputStream fileInputStream = new FileInputStream(source);
				FileOutputStream fileOutputStream = new FileOutputStream(dest)) {
			sourceChannel = fileInputStream.getChannel();
			destChannel = fileOutputStream.getChannel();
			// transferTo moves at most 2 GB a call, so it is called until the whole file is copied.
			for (long done = 0; done < sourceChannel.size();)
				done += sourceChannel.transferTo(done, sourceChannel.size() - done, destChannel);
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (copyFailed) {
			Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
			return;
		}

		ConfirmDialog cdd = new ConfirmDialog(activity);
		cdd.show();
		Window window = cdd.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
