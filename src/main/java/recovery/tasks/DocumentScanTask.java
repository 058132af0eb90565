/*
 * Collects .doc, .txt and .pdf files below each given folder path in the background, then groups
 * them by parent folder name. onPreExecute clears the static DocumentScanStore collections and
 * shows a progress dialog. scanDirectory recurses from each root and appends to scannedFiles.
 * onPostExecute sorts with FileSortComparatorAlt, builds folderNames and folderFiles, starts the
 * document activity and dismisses the dialog a second later.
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
import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_Main_ActivityDoc;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.DocumentScanStore;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.FileSortComparatorAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentScanTask extends AsyncTask<Void, Integer, Void> {

	ArrayList<String> folders;
	Activity activity;
	Context context;
	private ProgressDialog pd;

	public DocumentScanTask(ArrayList<String> folders, Activity activity,
			Context context) {

		this.folders = folders;
		this.activity = activity;
		this.context = context;

	}

	/**
	 * A BadTokenException from show, raised when the window is no longer valid, is ignored, and
	 * the dialog is still configured and returned.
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
	 * Visits the entries of dirPath in sorted order and recurses into every subfolder. A null
	 * listing, as for an unreadable or missing path, ends the call with nothing added.
	 */
	@SuppressLint("WrongConstant")
	public void scanDirectory(String dirPath, boolean hidden) {

		File folder = new File(dirPath);
		File[] listOfFiles = folder.listFiles();

		if (listOfFiles != null) {

			File noMedia = new File(dirPath + "/.nomedia");
			// Once hidden is true it stays true for all deeper calls, so a .nomedia file covers the
			// whole subtree.
			if (noMedia.exists()) {
				hidden = true;
			}
			listOfFiles = sortFiles(listOfFiles);
			for (File file : listOfFiles) {

				if (file.isFile()) {
					// The name is lowercased first, so Report.PDF passes the extension test.
					String filePath = file.getName().toLowerCase();
					if (filePath.endsWith(".doc") || filePath.endsWith(".txt")
							|| filePath.endsWith(".pdf")) {
						Pattern pat = Pattern.compile(
								"(.*)((\\.(doc||txt||pdf))$)",
								Pattern.CASE_INSENSITIVE);
						Matcher match = pat.matcher(filePath);

						if (match.matches() || hidden) {
							// Skips a file already collected, which happens when one root lies
							// inside another.
							if (!DocumentScanStore.scannedFiles.contains(file)) {
								DocumentScanStore.scannedFiles.add(file);
							}
						}

					}

				}

				if (file.isDirectory()) {

					Pattern pat = Pattern
							.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE);
					Matcher match = pat.matcher(file.getName());

					// A subfolder named .thumbs is entered with hidden true; a subfolder named
					// Docs inherits the current hidden value.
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

		File[] array = new File[DocumentScanStore.scannedFiles.size()];

		DocumentScanStore.scannedFiles.toArray(array);

		File[] sortedFiles = sortFiles(array);

		for (int i = 0; i < sortedFiles.length; i++) {
			String fullPath = sortedFiles[i].getAbsolutePath();
			String[] sp = fullPath.split("/");
			// The second-to-last path segment is the parent folder name, so /sdcard/Download/x.pdf
			// gives Download. Same-named folders at different paths share one entry.
			String key = sp[sp.length - 2];
			if (DocumentScanStore.folderFiles.containsKey(key)) {
				DocumentScanStore.folderFiles.get(key).add(sortedFiles[i]);

			} else {
				ArrayList<File> files = new ArrayList<File>();
				files.add(sortedFiles[i]);
				// A name is added only when its key is first seen, keeping folderNames free of
				// repeats and in sorted-file order.
				DocumentScanStore.folderNames.add(key);
				DocumentScanStore.folderFiles.put(key, files);

			}

		}

		// onPostExecute runs on the UI thread, so this Handler posts the dismiss back to it one
		// second on, while the activity below starts at once.
		Handler han = new Handler();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				pd.dismiss();
			}
		};
		han.postDelayed(run, 1000);

		activity.startActivity(new Intent(activity, photovideotool_Main_ActivityDoc.class));
	}

	@Override
	protected void onProgressUpdate(Integer... vals) {
		super.onProgressUpdate(vals);
	}

	/**
	 * Copies the array into a list and sorts it. An exception from the sort is printed, and the
	 * list is returned as it is.
	 */
	File[] sortFiles(File[] file) {

		File[] sortedFiles = file;
		List<File> tmp = new ArrayList<File>();
		for (int i = 0; i < sortedFiles.length; i++) {
			tmp.add(sortedFiles[i]);
		}

		try {
			Collections.sort(tmp, new FileSortComparatorAlt());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return tmp.toArray(new File[0]);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// These are cleared before the dialog appears, because the static stores would otherwise
		// keep the previous scan's entries.
		DocumentScanStore.folderNames.clear();
		DocumentScanStore.folderFiles.clear();
		DocumentScanStore.scannedFiles.clear();

		pd = createProgressDialog(context);

		pd.show();

	}
}
