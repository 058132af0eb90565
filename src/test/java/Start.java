/*
 * Serves both as a runnable entry point and as the helper class RecoveryTest calls. launch points
 * external storage at a folder and builds the launcher. tap searches the open dialog or the
 * current screen for a visible button or row, clicks it and runs the main looper. It then builds
 * every activity the click started, so current ends on the screen a user would see. launch must
 * come first, because tap and screen both read current.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The start command for this host, Robolectric, which plays the device: it points external
 * storage at -Dsdcard=DIR, launches the launcher, then taps what -Dtap names (a comma list of
 * button texts, or the ends of list rows' texts) and prints the screen, or the open dialog, and any
 * toast after each tap. Kept out of the normal test run: mvn -q test -Dtest=Start -Dsdcard=DIR -Dtap=...
 * The tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Replaced by launch and by each activity that a tap starts; RecoveryTest reads it directly.
     */
    static Activity current;

    @Test
    public void run() {
        // -Dsdcard is required; without it getProperty returns null and new File throws.
        launch(new File(System.getProperty("sdcard")));
        System.out.println(screen());
        // With no -Dtap, the default empty string splits into one empty word, which is skipped.
        // -Dtap=Images,Camera taps twice.
        for (String word : System.getProperty("tap", "").split(",")) {
            if (word.isEmpty())
                continue;
            tap(word);
            System.out.println("> " + word + "\n" + screen());
            if (ShadowToast.getLatestToast() != null)
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            // Resetting after printing keeps a toast from being printed again after a later tap
            // that raised none.
            ShadowToast.reset();
        }
    }

    static void launch(File sdcard) {
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // The AsyncTasks run their background work at once on the calling thread; their results
        // are posted to the main looper as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views can be tapped at once.
        current = Robolectric.buildActivity(photovideotool_MainActivity.class).setup().get();
    }

    /** Taps a button of the open dialog or screen, or the list row whose text ends with word. */
    static void tap(String word) {
        // Throwing here makes a mistyped word fail at once instead of silently doing nothing.
        if (!tap(root(), word))
            throw new IllegalArgumentException("nothing to tap: " + word);
        // The scan tasks close their progress dialog up to 3 seconds after the result screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        // The loop follows chains: an activity started during another's setup is picked up on the
        // next pass. The Intent is passed on, so its extras reach the new activity.
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            try {
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The search is depth-first in child order and the first match wins, so an earlier button
     * hides a later one with the same text.
     */
    private static boolean tap(View view, String word) {
        // Hidden views and their whole subtree are skipped, for example Restore before any folder
        // is tapped.
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view instanceof Button && ((Button) view).getText().toString().equals(word))
            return view.performClick();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i).toString().endsWith(word))
                    return list.performItemClick(null, i, list.getItemIdAtPosition(i));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), word))
                    return true;
        return false;
    }

    /** The texts of the open dialog, or else of the screen, a line each; checked rows get [x]. */
    static String screen() {
        StringBuilder out = new StringBuilder();
        texts(root(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views print nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Only multiple-choice lists get [x] or [ ] prefixes; a folder list prints bare names.
            boolean checkable = list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
            for (int i = 0; i < list.getCount(); i++)
                out.append(checkable ? (list.isItemChecked(i) ? "[x] " : "[ ] ") : "")
                        .append(list.getItemAtPosition(i)).append('\n');
        } else if (view instanceof TextView) {
            // Buttons are TextViews, so their labels print here too. A TextView has no children to
            // visit.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing, so after OK dismisses it the activity's window
        // is used again.
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : current.getWindow()).getDecorView();
    }
}
