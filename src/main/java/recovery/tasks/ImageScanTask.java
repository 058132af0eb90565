/*
 * Scans a list of root directories on a background thread for .jpg, .jpeg and .png files and
 * collects them in the static lists of ImageScanResults, then groups them by parent folder name
 * and opens the image main screen. onPreExecute clears the shared results and shows a progress
 * dialog, doInBackground walks each root recursively through scanDirectory, and onPostExecute
 * builds the per-folder map and starts the next activity. The results are static, so the clearing
 * must happen before any scan writes into them.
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
import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_Main_ActivityImage;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.ImageFileComparator;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.ImageScanResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ImageScanTask  extends AsyncTask<Void,Integer,Void> {
    ArrayList<String> paths = new ArrayList<>();
    Activity activity;
    Context context;

    private ProgressDialog progressDialog;

    public ImageScanTask(ArrayList<String> paths, Activity activity,Context context) {
        this.paths = paths;
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Starting from empty keeps a second scan from mixing its files and folder groups with
        // those of an earlier one.
        ImageScanResults.folderNames.clear();
        ImageScanResults.filesByFolder.clear();
        ImageScanResults.allFiles.clear();
        progressDialog = createProgressDialog(context);
        progressDialog.show();
    }

    public ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_progressdialog_uni);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setMessage("Scanning sdcard.. it will take few minutes to scan.");
        return dialog;
    }

    /**
     * Runs on the background thread; every root starts with the hidden flag false, which
     * scanDirectory may switch on further down.
     */
    protected Void scanPaths(Void... voids) {
        for (int i = 0; i < paths.size(); i++) {
            scanDirectory(paths.get(i), false);
        }
        return null;
    }
    /**
     * Depth-first walk of one directory; a directory that cannot be listed yields null and is
     * skipped without error. Once the flag is true for a folder, it is passed as true to every
     * subfolder beneath it.
     */
    @SuppressLint("WrongConstant")
    public void scanDirectory(String dir_path, boolean boolWhetherEndedWithNoMedia) {
        File[] listOfFiles = new File(dir_path).listFiles();

        if (listOfFiles != null) {
            // A .nomedia marker in this folder switches the flag on for its own files and all its
            // subfolders.
            File noMedia = new File(dir_path + "/.nomedia");
            if (noMedia.exists())
                boolWhetherEndedWithNoMedia = true;

            // Children are visited in comparator order, which also sets the order in which files
            // land in allFiles.
            for (File file : sortFiles(listOfFiles)) {
                if (file.isFile()) {
                    String fName = file.getName().toLowerCase();
                    // The name is lowercased first, so "IMG.JPG" counts; files with any other
                    // extension fall into the empty branch and are ignored.
                    if (!(fName.endsWith(".jpg") || fName.endsWith(".jpeg") || fName.endsWith(".png"))) { }
                    else if (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)", Pattern.CASE_INSENSITIVE).matcher(fName).matches() || boolWhetherEndedWithNoMedia) {
                        // File equality compares paths, so a file reached twice, for example
                        // through overlapping roots, is stored only once.
                        if (!ImageScanResults.allFiles.contains(file))
                            ImageScanResults.allFiles.add(file);
                    }
                }
                if (file.isDirectory()) {
                    // Everything below a hidden folder or a .nomedia folder is scanned as hidden
                    if (Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE).matcher(file.getName()).matches() || boolWhetherEndedWithNoMedia) {
                        scanDirectory(file.getAbsolutePath(), true);
                    } else {
                        scanDirectory(file.getAbsolutePath(), boolWhetherEndedWithNoMedia);
                    }
                }
            }
        }
    }
    /**
     * Runs on the UI thread after the scan; it sorts all found files and then buckets them, with
     * folderNames holding each key in order of first appearance.
     */
    protected void showResults(Void v) {
        super.onPostExecute(v);
        File[] listOfFiles = new File[ImageScanResults.allFiles.size()];
        ImageScanResults.allFiles.toArray(listOfFiles);
        listOfFiles = sortFiles(listOfFiles);
        for (int i = 0; i < listOfFiles.length; i++) {
            String[] pathArr = listOfFiles[i].getAbsolutePath().split("/");
            // For "/storage/emulated/0/DCIM/Camera/a.jpg" the second-to-last segment is "Camera";
            // folders with the same name under different parents share one key and one list.
            String key = pathArr[pathArr.length - 2];
            if (ImageScanResults.filesByFolder.containsKey(key))
                ImageScanResults.filesByFolder.get(key).add(listOfFiles[i]);
            else {
                ArrayList<File> list = new ArrayList<>();
                list.add(listOfFiles[i]);
                ImageScanResults.folderNames.add(key);
                ImageScanResults.filesByFolder.put(key, list);
            }
        }

        // The Handler is created on the UI thread, so the runnable runs there; the next screen
        // starts at once and the dialog is dismissed 3000 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 3000);

        activity.startActivity(new Intent(activity , photovideotool_Main_ActivityImage.class));

    }
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Copies the array into a list, sorts it with ImageFileComparator and returns a new array; if
     * sorting throws, the trace is printed and the list is returned as it stands.
     */
    File[] sortFiles(File[] files) {
        List<File> fList = new ArrayList<>();
        for (File f : files)
            fList.add(f);
        try {
            Collections.sort(fList, new ImageFileComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fList.toArray(new File[0]);
    }

    /**
     * The AsyncTask callbacks below only hand off to the helper methods above.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        return scanPaths(voids);
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        showResults(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

}
