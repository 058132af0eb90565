/*
 * Finds .mp3, .ogg and .wav files under the given folder paths off the UI thread and groups them
 * by parent folder. onPreExecute empties the static AudioScanStore collections and shows a
 * progress dialog. doInBackground fills scannedFiles through recursive scanDirectory calls.
 * onPostExecute sorts the results into folderNames and folderFiles, then opens the audio screen.
 */
package recovery.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;

import com.photovideotoolmaster.deletedatarecover.R;
import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_Main_ActivityAudio;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.AudioScanStore;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.FileSortComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioScanTask extends AsyncTask<Void, Void, Void> {

	ArrayList<String> folders;
	Activity activity;
	Context context;
	private ProgressDialog pd;

	public AudioScanTask(ArrayList<String> folders, Activity activity,
			Context context) {

		this.folders = folders;
		this.activity = activity;
		this.context = context;

	}

	/**
	 * The dialog is shown before it is styled. A BadTokenException from a window that is gone is
	 * swallowed, and the dialog is still set up and returned.
	 */
	public ProgressDialog createProgressDialog(Context mContext) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		try {

			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			// ignored when the window token is no longer valid
		}

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.save_progressdialog_uni);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setMessage("Scanning sdcard.. it will take few minutes to scan.");

		return dialog;
	}

	@Override
	protected Void doInBackground(Void... params) {

		for (int x = 0; x < folders.size(); x++) {
			scanDirectory(folders.get(x), false); // passing the folder to scan
		}

		return null;

	}

	/**
	 * hidden turns true inside a folder holding .nomedia or under a folder whose name starts with
	 * a dot, and is passed on to every deeper call. An unreadable folder lists as null and is
	 * skipped.
	 */
	@SuppressLint("WrongConstant")
	public void scanDirectory(String dirPath, boolean hidden) {

		File folder = new File(dirPath);
		File[] listOfFiles = folder.listFiles();

		if (listOfFiles != null) {

			File noMedia = new File(dirPath + "/.nomedia");
			if (noMedia.exists())
				hidden = true;
			listOfFiles = sortFiles(listOfFiles);
			for (File file : listOfFiles) {

				if (file.isFile()) {
					// Lowercasing makes the extension test case-insensitive, so Song.MP3 is kept.
					String filePath = file.getName().toLowerCase();
					if (filePath.endsWith(".mp3") || filePath.endsWith(".ogg")
							|| filePath.endsWith(".wav")) {
						Pattern pat = Pattern.compile("(.*)((\\.(mp3||ogg||wav))$)",
								Pattern.CASE_INSENSITIVE);
						Matcher match = pat.matcher(filePath);

						if (match.matches() || hidden) {
							// The check keeps a file reached through two overlapping roots from
							// being listed twice.
							if (!AudioScanStore.scannedFiles.contains(file)) {
								AudioScanStore.scannedFiles.add(file);
							}
						}

					}

				}

				if (file.isDirectory()) {

					Pattern pat = Pattern
							.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE);
					Matcher match = pat.matcher(file.getName());

					if (match.matches() || hidden) {
						scanDirectory(file.getAbsolutePath(), true);
					} else {
						scanDirectory(file.getAbsolutePath(), false);
					}

				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);

		File[] array = new File[AudioScanStore.scannedFiles.size()];

		AudioScanStore.scannedFiles.toArray(array);

		File[] sortedFiles = sortFiles(array);

		for (int i = 0; i < sortedFiles.length; i++) {
			String fullPath = sortedFiles[i].getAbsolutePath();
			String[] sp = fullPath.split("/");
			// The key is the parent folder's simple name: /storage/emulated/0/Music/a.mp3 gives
			// Music. Folders that share a name in different places therefore fall into one group.
			String key = sp[sp.length - 2];
			if (AudioScanStore.folderFiles.containsKey(key)) {
				AudioScanStore.folderFiles.get(key).add(sortedFiles[i]);

			} else {
				ArrayList<File> files = new ArrayList<File>();
				files.add(sortedFiles[i]);
				// Each key enters folderNames once, on first sight, so its order follows the
				// sorted files.
				AudioScanStore.folderNames.add(key);
				AudioScanStore.folderFiles.put(key, files);

			}

		}
		// The Handler is made on the UI thread, so the dismiss runs there a second later;
		// startActivity below is called right away.
		Handler han = new Handler();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
			}
		};
		han.postDelayed(run, 1000);

		activity.startActivity(new Intent(activity, photovideotool_Main_ActivityAudio.class));
	}

	/**
	 * Returns a new array and leaves the argument as it was. If the comparator throws, the error
	 * is printed and the list is returned as it stands.
	 */
	File[] sortFiles(File[] file) {

		File[] sortedFiles = file;
		List<File> tmp = new ArrayList<File>();
		for (int i = 0; i < sortedFiles.length; i++) {
			tmp.add(sortedFiles[i]);
		}

		try {
			Collections.sort(tmp, new FileSortComparator());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tmp.toArray(new File[0]);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The stores are static, so they are emptied first to keep earlier results out.
		AudioScanStore.folderNames.clear();
		AudioScanStore.folderFiles.clear();
		AudioScanStore.scannedFiles.clear();

		pd = createProgressDialog(context);

		pd.show();
	}
}
