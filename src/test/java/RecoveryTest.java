/*
 * card() writes a fixed set of files with chosen modification times into a temporary folder that
 * stands in as external storage, then launches the app. Each test taps buttons and rows by their
 * text. It then checks the list rows, the copies in Delete Data Recover, and the insert statements
 * recorded by Robolectric's shadow content resolver. It also checks the dialog text and toasts.
 * Start.current is static and shared, so every test depends on card() having relaunched the app
 * first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.widget.ListView;

import com.photovideotoolmaster.deletedatarecover.R;
import com.photovideotoolmaster.deletedatarecover.photovideotool_activity.photovideotool_Main_ActivityImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Each job from the launcher on, through Start as the start command drives it, on files made in
 * the external storage folder; each file holds its own path.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Before
    public void card() throws IOException {
        // Times are milliseconds spaced apart so that newest-first order is fixed. In Music, t.ogg
        // at 8000, u.wav at 4000 and s.mp3 at 1000 must list as t, u, s.
        file("DCIM/Camera/a.jpg", 1000);
        file("DCIM/Camera/b.png", 5000);
        // notes.txt sits among the images: the image scan must ignore it, while the document scan
        // is expected to list its folder, Camera.
        file("DCIM/Camera/notes.txt", 6000);
        file("Pictures/Saved/c.jpeg", 3000);
        file("Movies/Trip/v.mp4", 2000);
        file("Movies/Trip/w.3gp", 7000);
        file("Music/s.mp3", 1000);
        file("Music/t.ogg", 8000);
        file("Music/u.wav", 4000);
        file("Ringtones/r.wav", 6000);
        file("Docs/x.pdf", 2000);
        file("Docs/y.doc", 9000);
        // Launching after the files exist gives each test a fresh launcher in Start.current.
        Start.launch(sdcard.getRoot());
    }

    @Test
    public void aCardWithNoMediaGivesAnEmptyResultScreen() throws IOException {
        // Relaunching on an empty subfolder moves external storage there, so the scan finds
        // nothing and the result screen shows zero rows.
        Start.launch(sdcard.newFolder("empty"));
        Start.tap("Images");
        assertTrue(Start.current instanceof photovideotool_Main_ActivityImage);
        assertEquals(List.of(), rows());
    }

    @Test
    public void imageScanListsTheFoldersWithImages() {
        Start.tap("Images");
        // Only Camera and Saved hold images; Trip, Music, Ringtones and Docs must not appear.
        assertEquals(List.of("Camera", "Saved"), rows());
    }

    @Test
    public void videoScanListsTheFoldersWithVideos() {
        Start.tap("Videos");
        assertEquals(List.of("Trip"), rows());
    }

    @Test
    public void audioScanListsFoldersAndFilesNewestFirst() {
        Start.tap("Audio");
        assertEquals(List.of("Music", "Ringtones"), rows());
        Start.tap("Music");
        assertEquals(List.of("t.ogg", "u.wav", "s.mp3"), rows());
    }

    @Test
    public void documentScanListsTheFoldersWithDocuments() {
        Start.tap("Documents");
        // Camera is expected only because of notes.txt, and it is listed after Docs.
        assertEquals(List.of("Docs", "Camera"), rows());
        Start.tap("Docs");
        // y.doc at 9000 precedes x.pdf at 2000.
        assertEquals(List.of("y.doc", "x.pdf"), rows());
    }

    @Test
    public void photoRestoreCopiesTheCheckedFilesAndRecordsThemAsImages() throws IOException {
        // Taps Images, then the Camera folder, then the a.jpg row to check it, then Restore. A row
        // matches when its text ends with the word.
        tap("Images", "Camera", "a.jpg", "Restore");
        // Reads the MIME type from the insert whose DATA column equals the copy's path.
        assertEquals("image/jpeg", restored("DCIM/Camera/a.jpg").getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // b.png was left unchecked, so no copy of it may exist.
        assertFalse(new File(sdcard.getRoot(), "Delete Data Recover/b.png").exists());
        assertTrue(Start.screen().contains("restored into the Delete Data Recover folder"));
        restoreAgainWithout("DCIM/Camera/a.jpg");
    }

    @Test
    public void videoRestoreCopiesTheCheckedFiles() throws IOException {
        tap("Videos", "Trip", "v.mp4", "Restore");
        assertEquals("video/mp4", restored("Movies/Trip/v.mp4").getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(Start.screen().contains("restored into the Delete Data Recover folder"));
        restoreAgainWithout("Movies/Trip/v.mp4");
    }

    @Test
    public void audioRestoreCopiesTheCheckedFiles() throws IOException {
        tap("Audio", "Ringtones", "r.wav", "Restore");
        restored("Ringtones/r.wav");
        assertTrue(Start.screen().contains("restored into the Delete Data Recover folder"));
        restoreAgainWithout("Ringtones/r.wav");
    }

    @Test
    public void documentRestoreCopiesEachCheckedFile() throws IOException {
        // Both checked rows are restored. y.doc's insert must target the general external files
        // table rather than a media-specific one.
        tap("Documents", "Docs", "x.pdf", "y.doc", "Restore");
        assertEquals(MediaStore.Files.getContentUri("external"), restored("Docs/y.doc").getUri());
        restored("Docs/x.pdf");
        assertTrue(Start.screen().contains("restored into the Delete Data Recover folder"));
        restoreAgainWithout("Docs/x.pdf");
    }

    @Test
    public void scanKeysFoldersByNameTakesUpperCaseAndForgetsTheLastScan() throws IOException {
        // 500 is the oldest time, so d.jpg sorts last. Its path differs from DCIM/Camera, but its
        // folder name is the same.
        file("Backup/Camera/d.jpg", 500);
        // An upper-case .JPG extension must still count as an image, which makes Screens appear.
        file("Screens/e.JPG", 500);
        Start.tap("Images");
        Start.tap("Camera");
        // Both folders named Camera merge under one key, newest first: b.png at 5000, a.jpg at
        // 1000, d.jpg at 500.
        assertEquals(List.of("b.png", "a.jpg", "d.jpg"), rows());

        // Deleting Saved's only image and scanning again checks that the second scan replaces the
        // stored lists rather than adding to them, so Saved disappears.
        new File(sdcard.getRoot(), "Pictures/Saved/c.jpeg").delete();
        Start.launch(sdcard.getRoot());
        Start.tap("Images");
        assertEquals(List.of("Camera", "Screens"), rows());
    }

    private void file(String path, long time) throws IOException {
        // Parent folders are created as needed. Each file's content is its own relative path,
        // which restored() later reads back from the copy.
        File file = new File(sdcard.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), path);
        // Fixes the time that the newest-first comparator sorts by.
        file.setLastModified(time);
    }

    private static void tap(String... words) {
        for (String word : words)
            Start.tap(word);
    }

    private static List<String> rows() {
        // Reads the rows through the adapter, so check marks are ignored and each row is a bare
        // name.
        ListView list = Start.current.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(list.getItemAtPosition(i).toString());
        return rows;
    }

    /** Checks that the file was copied and returns the media-store row inserted for it. */
    private ShadowContentResolver.InsertStatement restored(String path) throws IOException {
        // Copies land directly in Delete Data Recover under the source's bare file name. Content
        // equal to the source path proves which file was copied.
        File copy = new File(sdcard.getRoot(), "Delete Data Recover/" + new File(path).getName());
        assertEquals(path, Files.readString(copy.toPath()));
        // Fails if no recorded insert has the copy's path as its DATA value.
        return rows(path).stream().findFirst().orElseThrow(() -> new AssertionError("no media-store row for " + copy));
    }

    /**
     * Collects every recorded insert whose DATA equals the copy path; repeated restores can leave
     * several.
     */
    private List<ShadowContentResolver.InsertStatement> rows(String path) {
        String copy = new File(sdcard.getRoot(), "Delete Data Recover/" + new File(path).getName()).getPath();
        List<ShadowContentResolver.InsertStatement> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(Start.current.getContentResolver()).getInsertStatements())
            if (copy.equals(row.getContentValues().getAsString(MediaStore.MediaColumns.DATA)))
                rows.add(row);
        return rows;
    }

    /** Closes the dialog and restores the checked files again, with path's source gone. */
    private void restoreAgainWithout(String path) {
        // Dismissing the dialog lets root() fall back to the result screen, so the next tap
        // reaches its Restore button.
        Start.tap("OK");
        // Counting the inserts now lets the final check prove that the failed restore added none.
        int rows = rows(path).size();
        // Only the source is removed and the earlier copy stays. Restore then runs again with the
        // same rows still checked.
        new File(sdcard.getRoot(), path).delete();
        Start.tap("Restore");
        // A failed restore must raise this toast, show no done dialog and record no new insert.
        assertEquals("Some of the files could not be restored.", ShadowToast.getTextOfLatestToast());
        assertFalse(Start.screen().contains("restored into"));
        assertEquals(rows, rows(path).size());
    }
}
