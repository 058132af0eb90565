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

import dialogs.VideoResultDialog;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.VideoScanResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Restores selected videos from one VideoScanResults folder into the recovery directory, then
 * shows VideoResultDialog.
 */
public class VideoRestoreTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int position;
	ArrayList<Integer> indices;
	Activity activity;

	public VideoRestoreTask(Context context, int position,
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
		// position must be a valid index into VideoScanResults.folderNames, and the folder key
		// must be present in folderFiles.
		String folderName = VideoScanResults.folderNames.get(position);

		String target_dir = Environment.getExternalStorageDirectory().getPath()
				+ "/Delete Data Recover/";
		File folder = new File(target_dir);

		// if the directory doesn't exist, create it
		if (!folder.exists()) {
			// mkdir builds only the last level; its boolean result is not checked.
			folder.mkdir();
		}

		for (int j = 0; j < indices.size(); j++) {
			File src = VideoScanResults.filesByFolder.get(folderName).get(indices.get(j));

			// The source name must contain a dot, or lastIndexOf yields -1 and substring throws.
			String ext = src.getName().substring(
					src.getName().lastIndexOf("."));
			ext = ext.toLowerCase();
			String name = src.getName();
			// the base name without extension is computed but not used
			name.substring(0, name.lastIndexOf(".") - 1);

			// The destination keeps the source name, so existing files of that name are replaced.
			File dest = new File(target_dir, name + "");

			copyFile(src, dest);

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();

			if (ext.equals(".mp4"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
			if (ext.equals(".3gp"))
				cv.put(MediaStore.Images.Media.MIME_TYPE, "video/3gp");

			cv.put(MediaStore.Images.Media.DATA, target_dir + name);
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
	}

	/**
	 * Errors are printed only; copyFiles cannot tell a failed copy from a successful one.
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

		VideoResultDialog cdd = new VideoResultDialog(activity);
		cdd.show();
		Window window = cdd.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
