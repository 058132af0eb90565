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

import dialogs.PhotoResultDialog;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.ImageScanResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Copies the files picked by indices from one ImageScanResults folder into the recovery directory
 * off the UI thread, then shows PhotoResultDialog.
 */
public class PhotoRestoreTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int position;
	ArrayList<Integer> indices;
	Activity activity;

	public PhotoRestoreTask(Context context, int position,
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
		// position must index ImageScanResults.folderNames, and every value in indices must index
		// that folder's file list, or get throws.
		String folderName = ImageScanResults.folderNames.get(position);

		String target_dir = Environment.getExternalStorageDirectory().getPath()
				+ "/Delete Data Recover/";
		File folder = new File(target_dir);

		// if the directory doesn't exist, create it
		if (!folder.exists()) {
			// mkdir creates only the last path component and its result is ignored; if it fails,
			// each copy below fails inside copyFile and the loop goes on.
			folder.mkdir();
		}

		for (int j = 0; j < indices.size(); j++) {
			File src = ImageScanResults.filesByFolder.get(folderName).get(indices.get(j));

			// Each selected name must contain a dot, since lastIndexOf returns -1 otherwise and
			// substring throws.
			String ext = src.getName().substring(
					src.getName().lastIndexOf("."));
			ext = ext.toLowerCase();
			String name = src.getName();
			// the base name without extension is computed but not used
			name.substring(0, name.lastIndexOf(".") - 1);

			// The copy keeps the source name, so a file of that name already in the target
			// directory is overwritten.
			File dest = new File(target_dir, name + "");

			copyFile(src, dest);

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();

			if (ext.equals(".jpg"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			if (ext.equals(".png"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

			cv.put(MediaStore.Images.Media.DATA, target_dir + name);
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
	}

	/**
	 * Failures are only printed and the method returns normally either way, so copyFiles still
	 * inserts the MediaStore row.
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
		PhotoResultDialog cdd = new PhotoResultDialog(activity);
		cdd.show();
		Window window = cdd.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
