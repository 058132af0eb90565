/*
 * Walks a list of root directories in the background for .mp4, .3gp and .avi files, storing them
 * in the static lists of VideoScanResults, then groups them by parent folder name and opens the
 * video main screen. onPreExecute empties the shared results and shows a progress dialog,
 * doInBackground recurses through scanDirectory from each root, and onPostExecute fills the folder
 * map and starts the next activity. Because the results are static, they must be cleared before
 * each scan begins.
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
import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_Main_ActivityVideo;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.VideoFileComparator;
import com.photovideotoolmaster.deletedatarecover.photovideotool_other.VideoScanResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class VideoScanTask extends AsyncTask<Void,Integer,Void> {
    /**
     * Root directory paths, each scanned in list order by scanPaths.
     */
    ArrayList<String> paths;
    Activity activity;
    Context context;

    private ProgressDialog progressDialog;

    public VideoScanTask(ArrayList<String> paths, Activity activity, Context context) {
        this.paths = paths;
        this.activity = activity;
        this.context = context;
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

    protected Void scanPaths(Void... voids) {
        for (int i = 0; i < paths.size(); i++) {
            scanDirectory(paths.get(i), false);
        }
        return null;
    }

    /**
     * Recursive depth-first scan of one folder; a null listing, as for an unreadable or missing
     * folder, ends this call quietly. A true flag is passed on unchanged to every deeper folder.
     */
    @SuppressLint("WrongConstant")
    public void scanDirectory(String dir_path, boolean boolWhetherEndedWithNoMedia) {
        File[] listOfFiles = new File(dir_path).listFiles();

        if (listOfFiles != null) {
            // A .nomedia file here marks this folder and all its subfolders as hidden for the rest
            // of the walk.
            File noMedia = new File(dir_path + "/.nomedia");
            if (noMedia.exists())
                boolWhetherEndedWithNoMedia = true;

            for (File file : sortFiles(listOfFiles)) {
                if (file.isFile()) {
                    String fName = file.getName().toLowerCase();
                    // Lowercasing first means "CLIP.MP4" is accepted; any other extension hits the
                    // empty branch and the file is skipped.
                    if (!(fName.endsWith(".mp4") || fName.endsWith(".3gp") || fName.endsWith(".avi"))) { }
                    else if (Pattern.compile("(.*)((\\.(mp4||3gp||avi))$)", Pattern.CASE_INSENSITIVE).matcher(fName).matches() || boolWhetherEndedWithNoMedia) {
                        // Since File equality is by path, the same video reached by two roots is
                        // kept only once.
                        if (!VideoScanResults.allFiles.contains(file))
                            VideoScanResults.allFiles.add(file);
                    }
                }
                // An entry is either a file or a directory, so only one of the two blocks acts on
                // it.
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
     * Runs on the UI thread; sorting before grouping means each folder's list keeps comparator
     * order, and folderNames keeps keys in order of first appearance.
     */
    protected void showResults(Void v) {
        super.onPostExecute(v);
        File[] listOfFiles = new File[VideoScanResults.allFiles.size()];
        VideoScanResults.allFiles.toArray(listOfFiles);
        listOfFiles = sortFiles(listOfFiles);
        for (int i = 0; i < listOfFiles.length; i++) {
            String[] pathArr = listOfFiles[i].getAbsolutePath().split("/");
            // For "/sdcard/Movies/Trips/clip.mp4" the key is "Trips", the immediate parent name;
            // same-named folders in different places merge into one group.
            String key = pathArr[pathArr.length - 2];
            if (VideoScanResults.filesByFolder.containsKey(key))
                VideoScanResults.filesByFolder.get(key).add(listOfFiles[i]);
            else {
                ArrayList<File> list = new ArrayList<>();
                list.add(listOfFiles[i]);
                VideoScanResults.folderNames.add(key);
                VideoScanResults.filesByFolder.put(key, list);
            }
        }

        // Posted on the UI thread's Handler, so the dialog closes 3000 ms after the video screen
        // has already been started.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 3000);

        activity.startActivity(new Intent(activity , photovideotool_Main_ActivityVideo.class));

    }
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Sorts a copy of the array with VideoFileComparator; an exception from the comparator is
     * printed and the list is returned without rethrowing.
     */
    File[] sortFiles(File[] files) {
        List<File> fList = new ArrayList<>();
        for (File f : files)
            fList.add(f);
        try {
            Collections.sort(fList, new VideoFileComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fList.toArray(new File[0]);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return scanPaths(voids);
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        showResults(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing all three collections together keeps folderNames, filesByFolder and allFiles
        // consistent with one another.
        VideoScanResults.folderNames.clear();
        VideoScanResults.filesByFolder.clear();
        VideoScanResults.allFiles.clear();

        // The dialog comes from createProgressDialog and is not cancelable, so it stays until the
        // delayed dismiss in showResults.
        progressDialog = createProgressDialog(context);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

}
