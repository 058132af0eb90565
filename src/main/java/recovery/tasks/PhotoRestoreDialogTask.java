/*
 * Copies chosen files from one AudioScanStore folder into the Delete Data Recover directory off
 * the UI thread and registers each copy with MediaStore. position picks the folder from
 * folderNames, and indices pick files from that folder's list, so both must match the current scan
 * results. Any failed copy sets copyFailed, and onPostExecute then shows a message instead of
 * TransparentDialog.
 */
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

import dialogs.TransparentDialog;

import com.photovideotoolmaster.deletedatarecover.R;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.AudioScanStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class PhotoRestoreDialogTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int position;
	ArrayList<Integer> indices;
	Activity activity;
	/**
	 * It is set on the background thread and read in onPostExecute; once true it stays true for
	 * the rest of the run.
	 */
	boolean copyFailed;

	public PhotoRestoreDialogTask(Context context, int position,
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
		String folderName = AudioScanStore.folderNames.get(position);

		String target_dir = Environment.getExternalStorageDirectory().getPath()
				+ "/Delete Data Recover/";
		File folder = new File(target_dir);

		// if the directory doesn't exist, create it
		if (!folder.exists()) {
			// The return value of mkdir is ignored; a failed create surfaces as failed copies.
			folder.mkdir();
		}

		for (int j = 0; j < indices.size(); j++) {
			// Throws if position or an index is out of range for the stored lists.
			File src = AudioScanStore.folderFiles.get(folderName).get(indices.get(j));

			// ext keeps the dot and is lowercased, so Track.JPG gives .jpg. A name without a dot
			// makes lastIndexOf return -1, and substring throws.
			String ext = src.getName().substring(
					src.getName().lastIndexOf("."));
			ext = ext.toLowerCase();
			String name = src.getName();
			// the base name without extension is computed but not used
			name.substring(0, name.lastIndexOf(".") - 1);

			// The copy keeps the source file name, so a file of that name already in the target
			// directory is overwritten.
			File dest = new File(target_dir, name + "");

			if (!copyFile(src, dest)) {
				copyFailed = true;
				// The remaining files are still copied after a failure.
				continue;
			}

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();

			// Only .jpg and .png get a MIME type; other extensions are inserted with DATA alone.
			if (ext.equals(".jpg"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			if (ext.equals(".png"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

			cv.put(MediaStore.Images.Media.DATA, target_dir + name);
			cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
		}
	}

	/**
	 * The output stream truncates dest before copying; errors are printed and give false.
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
		// A single failed file is enough for the message, even when the others were copied.
		if (copyFailed) {
			Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
			return;
		}
		TransparentDialog cdd = new TransparentDialog(activity);

		// The background is made transparent before show, and the size is set to wrap content
		// afterwards.
		Window window = cdd.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		cdd.show();

		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

	}
}
