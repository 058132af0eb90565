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

import dialogs.ConfirmDialog;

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
 * then shows ConfirmDialog.
 */
public class GenericRestoreTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int position;
	ArrayList<Integer> indices;
	Activity activity;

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
			// Only the final directory level is created here, and a failure is not reported.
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

			copyFile(src, dest);

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();

			// No MIME type is set for documents; the row carries only the path.
			cv.put(MediaStore.Images.Media.DATA, target_dir + name);
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
	}

	/**
	 * Any FileNotFoundException or IOException is printed and the caller continues as if the copy
	 * succeeded.
	 */
	public void copyFile(File srou, File dest) {
		FileInputStream fileInputStream;
		FileOutputStream fileOutputStream;
		FileChannel sourc, destina;

		try {
			fileInputStream = new FileInputStream(srou);
			fileOutputStream = new FileOutputStream(dest);
			sourc = fileInputStream.getChannel();
			destina = fileOutputStream.getChannel();
			sourc.transferTo(0, sourc.size(), destina);

			fileInputStream.close();
			fileOutputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		ConfirmDialog cdd = new ConfirmDialog(activity);
		cdd.show();
		Window window = cdd.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
