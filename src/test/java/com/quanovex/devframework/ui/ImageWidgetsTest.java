/*
 * Runs the image widgets and their activities under Robolectric against a fake media store holding
 * three images. MediaProvider is registered under the media authority, so the album's queries read
 * its fixed rows; setUp then builds ImagePickerExampleActivity and records the picker's listener
 * callbacks in events. Each test taps a widget and reads the popup or activity it started from the
 * shadow activity. It then runs that activity with pickInAlbum, or fakes its result with deleted,
 * and feeds the result back through receiveResult, which calls the example's onActivityResult.
 * idle drains the main looper so posted work has run before views are looked up.
 */
package com.quanovex.devframework.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.quanovex.devframework.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.ui.activity.PhotoAlbumActivity;
import com.quanovex.devframework.ui.widget.dialog.SimpleProgressDialog;
import com.quanovex.devframework.ui.widget.photo.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageWidgetsTest {

    /** The device's images, newest first: two in Camera, one in Pictures. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are ordered by date_added, highest first, because query ignores sortOrder and
         * returns them as listed. Column order matches COLUMNS, and the bucket ids put two images
         * in Camera and one in Pictures.
         */
        static final Object[][] ROWS = {
                {3L, "/sdcard/DCIM/c.jpg", "cam", "Camera", 300L},
                {2L, "/sdcard/Pictures/b.jpg", "pic", "Pictures", 200L},
                {1L, "/sdcard/DCIM/a.jpg", "cam", "Camera", 100L}};
        static final List<String> COLUMNS = Arrays.asList("_id", "_data", "bucket_id", "bucket_display_name", "date_added");

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns, in the requested order; a requested
            // column missing from COLUMNS gives indexOf -1 and an index error.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // Any selection is treated as a bucket filter: only its presence matters, and a
                // row is kept when its bucket_id equals the first argument, so asking for the
                // Pictures bucket yields just b.jpg.
                if (selection != null && !row[2].equals(selectionArgs[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The remaining operations store nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Callback names in order of arrival, shared by the picker listener and by the click listener
     * set in one test.
     */
    private final List<String> events = new ArrayList<>();
    private ImagePickerExampleActivity example;

    @Before
    public void setUp() {
        // Registers MediaProvider under the media authority so content URIs with that authority
        // resolve to it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be clicked.
        example = Robolectric.buildActivity(ImagePickerExampleActivity.class).setup().get();
        example.picker.setOnImagePickerChangeListener(new ImagePicker.ImagePickerChangeListener() {
            @Override
            public void onImagePickerSelected(ImagePicker imagePicker, String imageFile, String oldImageFile) {
                // Recorded as "selected new old"; old is the literal text null when the picker had
                // no image before.
                events.add("selected " + imageFile + " " + oldImageFile);
            }

            @Override
            public void onImagePickerDeleted(ImagePicker imagePicker, String oldImageFile) {
                events.add("deleted " + oldImageFile);
            }
        });
        // Drains the main looper so work posted while the screen was built has run before a test
        // starts.
        idle();
    }

    @Test
    public void progressDialogShowsItsMessageAndCloses() {
        SimpleProgressDialog.startDialog(example, "加载中");
        // Starting a second time leaves a showing dialog with the second message.
        SimpleProgressDialog.startDialog(example, "请稍候");
        ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请稍候", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleProgressDialog.startDialog(next, "加载中");
        // A dialog started from another activity is built on that activity: its context wraps
        // next.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        SimpleProgressDialog.stopProgressDialog();
        // stopProgressDialog dismisses the dialog started last.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickerTakesAnAlbumImageAndTheGalleryDeletesIt() {
        // Puts TestSupport's file-provider state back to its start before the camera path asks for
        // a URI.
        TestSupport.resetFileProvider();
        tap(example.picker);
        latestPopup().getContentView().findViewById(R.id.camera).performClick();
        // The camera intent's output target must be a content URI, not a file path.
        Uri photo = shadowOf(example).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        tap(example.picker);
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.album).performClick();
        // Choosing the album closes the menu before the album activity starts.
        assertFalse(menu.isShowing());

        ShadowActivity.IntentForResult album = shadowOf(example).getNextStartedActivityForResult();
        // A single picker asks the album for at most one image.
        assertEquals(1, album.intent.getIntExtra("maxSelectedSize", 0));
        // Row 0 is c.jpg, the newest image, so the picker ends up holding it.
        Intent result = pickInAlbum(album.intent, 0);
        shadowOf(example).receiveResult(album.intent, Activity.RESULT_OK, result);
        assertEquals("/sdcard/DCIM/c.jpg", example.picker.getImageFile());
        // Child 1 is the delete icon; it shows once an image is set because the example called
        // setDelVisible(true).
        assertEquals(View.VISIBLE, example.picker.getChildAt(1).getVisibility());

        // Tapping a picker that holds an image opens the gallery instead of the menu; op is true
        // here and false for the read-only picker in the next test.
        tap(example.picker);
        ShadowActivity.IntentForResult gallery = shadowOf(example).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertTrue(gallery.intent.getBooleanExtra("op", false));
        // Position 0 is the picker's only image, so this result clears it and fires
        // onImagePickerDeleted with the old file.
        shadowOf(example).receiveResult(gallery.intent, Activity.RESULT_OK, deleted(0));

        assertNull(example.picker.getImageFile());
        // Exactly two callbacks: the first selection had no previous file, and the camera request
        // never got a result, so it added nothing.
        assertEquals(Arrays.asList("selected /sdcard/DCIM/c.jpg null", "deleted /sdcard/DCIM/c.jpg"), events);
    }

    @Test
    public void readOnlyPickerOnlyViewsAndAClickListenerCanTakeOver() {
        // Holds whatever popup already exists, so the test can show that a read-only tap on an
        // empty picker adds no new one.
        PopupWindow before = latestPopup();
        example.picker.setReadOnly(true);
        tap(example.picker);
        assertSame(before, latestPopup());

        example.picker.setImageUri("/sdcard/DCIM/a.jpg");
        // Read-only hides the delete icon even though setDelVisible(true) was called.
        assertEquals(View.GONE, example.picker.getChildAt(1).getVisibility());
        tap(example.picker);
        ShadowActivity.IntentForResult gallery = shadowOf(example).getNextStartedActivityForResult();
        // requestCode -1 means the gallery was started with plain startActivity, so no result
        // comes back; op is false as well.
        assertEquals(-1, gallery.requestCode);
        assertFalse(gallery.intent.getBooleanExtra("op", false));

        example.picker.setReadOnly(false);
        // A listener that returns true consumes the click: no menu opens, no gallery starts and
        // nothing is deleted.
        example.picker.setOnImagePickerClickListener(new ImagePicker.ImagePickerClickListener() {
            @Override
            public boolean onImagePickerClick(ImagePicker imagePicker, ImagePicker.SelectType selectType) {
                events.add(selectType.name());
                return true;
            }
        });
        tap(example.picker);
        example.picker.getChildAt(1).performClick();
        // A tap on the image reports SHOW_PANEL even with an image set, and the delete icon
        // reports DEL.
        assertEquals(Arrays.asList("SHOW_PANEL", "DEL"), events);
        assertNull(shadowOf(example).getNextStartedActivityForResult());
        // The file remains because the listener took over the DEL click.
        assertEquals("/sdcard/DCIM/a.jpg", example.picker.getImageFile());
    }

    @Test
    public void gridAddsUpToItsMaximumAndDeletesFromTheGalleryAndItsIcon() {
        // An empty grid shows a single cell, the add cell.
        assertEquals(1, example.grid.getAdapter().getItemCount());
        tap(cell(0));
        latestPopup().getContentView().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(example).getNextStartedActivityForResult();
        // The album is offered the grid's full maximum of 3 while no image is held.
        assertEquals(3, album.intent.getIntExtra("maxSelectedSize", 0));
        shadowOf(example).receiveResult(album.intent, Activity.RESULT_OK, pickInAlbum(album.intent, 0, 1));
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/Pictures/b.jpg"), example.grid.getImageList());
        // Two images plus the add cell.
        assertEquals(3, example.grid.getAdapter().getItemCount());
        // The grid's result did not reach the picker, though both received it through
        // onActivityResult.
        assertNull(example.picker.getImageFile());

        // Cell 2 is the add cell; with 2 of 3 images held, the album is offered 3 - 2 = 1.
        tap(cell(2));
        latestPopup().getContentView().findViewById(R.id.album).performClick();
        album = shadowOf(example).getNextStartedActivityForResult();
        assertEquals(1, album.intent.getIntExtra("maxSelectedSize", 0));
        shadowOf(example).receiveResult(album.intent, Activity.RESULT_OK, pickInAlbum(album.intent, 2));
        assertEquals(3, example.grid.getImageList().size());
        // Full at 3 images, the grid drops the add cell, so the count stays at 3.
        assertEquals(3, example.grid.getAdapter().getItemCount());

        tap(cell(1));
        ShadowActivity.IntentForResult gallery = shadowOf(example).getNextStartedActivityForResult();
        // Tapping an image opens the gallery at that image's position.
        assertEquals(1, gallery.intent.getIntExtra("position", -1));
        shadowOf(example).receiveResult(gallery.intent, Activity.RESULT_OK, deleted(1));
        // Deleting position 1 removes b.jpg and keeps the rest in their order.
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"), example.grid.getImageList());

        example.grid.setDelVisible(true);
        // Lays the grid out again so the cells show their delete icons before one is clicked.
        idle();
        // Child 1 of cell 0 is the delete icon for c.jpg.
        cell(0).getChildAt(1).performClick();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), example.grid.getImageList());

        example.grid.setReadOnly(true);
        idle();
        // Read-only shows only the held image, with no add cell.
        assertEquals(1, example.grid.getAdapter().getItemCount());
        tap(cell(0));
        // The tap opens a view-only gallery, started without a request code.
        assertEquals(-1, shadowOf(example).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void gridKeepsOrGrowsItsMaximumForALongList() {
        // With a maximum of 3, a longer list keeps only its first 3 entries.
        example.grid.setImageList(new String[]{"1", "2", "3", "4"});
        assertEquals(Arrays.asList("1", "2", "3"), example.grid.getImageList());
        example.grid.setAutoMaxCount(true);
        example.grid.setImageList(new String[]{"1", "2", "3", "4"});
        // With the automatic maximum on, the maximum grows to the 4 entries given.
        assertEquals(4, example.grid.getMaxCount());
        example.grid.setMaxCount(2);
        // A later setMaxCount(2) does not bring the maximum below 4.
        assertEquals(4, example.grid.getMaxCount());
        example.grid.setAutoColumn(true);
        example.grid.setImageList(new String[]{"1", "2"});
        // With automatic columns, 2 images give a span count of 2.
        assertEquals(2, ((GridLayoutManager) example.grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void albumListsImagesByBucketAndSelectsUpToItsLimit() {
        Intent intent = new Intent(example, PhotoAlbumActivity.class).putExtra("maxSelectedSize", 2);
        // The activity is only created, not started: clicking the bucket button here gives a toast
        // instead of a bucket popup.
        Robolectric.buildActivity(PhotoAlbumActivity.class, intent).create().get().findViewById(R.id.bucket).performClick();
        assertEquals("无更多相册", ShadowToast.getTextOfLatestToast());
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The rows arrive after setup returns, so waitForItems polls until all 3 are there.
        waitForItems(grid, 3);
        Button preview = album.findViewById(R.id.preview);
        // Preview stays hidden while nothing is selected.
        assertEquals(View.GONE, preview.getVisibility());

        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        // The third selection is refused with a toast because the limit is 2.
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        CheckBox third = grid.getChildAt(2).findViewById(R.id.status);
        third.performClick();
        // Clicking its checkbox directly is refused too, so the preview still counts 2 of 2.
        assertFalse(third.isChecked());
        assertEquals("预览(2/2)", preview.getText().toString());

        album.findViewById(R.id.bucket).performClick();
        RecyclerView buckets = (RecyclerView) latestPopup().getContentView();
        idle();
        // Three entries: all photos first, then one per bucket, Camera with 2 images and Pictures
        // with 1.
        assertEquals(3, buckets.getAdapter().getItemCount());
        assertEquals("所有照片", ((TextView) buckets.getChildAt(0).findViewById(R.id.bucket)).getText().toString());
        assertEquals("3 张", ((TextView) buckets.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals("2 张", ((TextView) buckets.getChildAt(1).findViewById(R.id.count)).getText().toString());
        // Choosing Pictures reloads the grid with that bucket's single row and puts the bucket's
        // name on the button.
        buckets.getChildAt(2).performClick();
        waitForItems(grid, 1);
        assertEquals("Pictures", ((Button) album.findViewById(R.id.bucket)).getText().toString());

        preview.performClick();
        View previewView = latestPopup().getContentView();
        // Preview pages through the 2 selected images, c.jpg then b.jpg, starting at page 1, even
        // though the grid shows another bucket.
        assertEquals("1/2", ((TextView) previewView.findViewById(R.id.curText)).getText().toString());
        CheckBox status = previewView.findViewById(R.id.status);
        // Unchecking c.jpg in the preview drops it from the selection, leaving 1 of 2.
        status.performClick();
        assertEquals("预览(1/2)", preview.getText().toString());
        ((ViewPager) previewView.findViewById(R.id.pager)).setCurrentItem(1);
        // OK returns only the images still selected, here b.jpg.
        previewView.findViewById(R.id.okBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList("/sdcard/Pictures/b.jpg"), PhotoAlbumActivity.getResultImageList(shadowOf(album).getResultIntent()));
    }

    @Test
    public void galleryDeletesImagesAndReturnsTheirPositions() {
        // Request code 7, images a, b and c, opening at position 2.
        ImageGalleryActivity.startActivityForResult(example, 7, new ArrayList<>(Arrays.asList("a", "b", "c")), 2);
        Intent intent = shadowOf(example).getNextStartedActivityForResult().intent;
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, ((RecyclerView) gallery.findViewById(R.id.circleIndicator)).getAdapter().getItemCount());
        gallery.findViewById(R.id.del).performClick();
        // Deleting the last page moves back to position 1 and leaves 2 pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        gallery.findViewById(R.id.del).performClick();
        gallery.findViewById(R.id.del).performClick();
        pager.measure(0, 0);
        assertTrue(gallery.isFinishing());
        // The result lists each deleted position in order: c at 2, then b at 1, then a at 0.
        assertEquals(Arrays.asList(2, 1, 0), ImageGalleryActivity.getResultDelPosition(shadowOf(gallery).getResultIntent()));
        ImageGalleryActivity.startActivity(example, new ArrayList<String>());
        Robolectric.buildActivity(ImageGalleryActivity.class, shadowOf(example).getNextStartedActivity()).setup();
        // An empty list is refused with a toast.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        List<String> many = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            many.add("/sdcard/" + i + ".jpg");
        }
        // startActivity, without a request code, opens a view-only gallery.
        ImageGalleryActivity.startActivity(example, many);
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class,
                shadowOf(example).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.del).getVisibility());
        // There is no delete button, and 11 images get a numeric indicator that starts at 1/11.
        assertEquals("1/11", ((TextView) viewer.findViewById(R.id.numberIndicator)).getText().toString());
        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
        // Back finishes the activity without setting a result intent.
        assertNull(shadowOf(viewer).getResultIntent());
        // The delete menu item still removes the current image, taking the count from 11 to 10.
        shadowOf(viewer).clickMenuItem(R.id.delMenu);
        assertEquals("1/10", ((TextView) viewer.findViewById(R.id.numberIndicator)).getText().toString());
    }

    private Intent pickInAlbum(Intent intent, int... rows) {
        // The album is built from the exact intent the widget started, so that intent's
        // maxSelectedSize applies.
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // 3 rows means the all-photos list has loaded.
        waitForItems(grid, 3);
        for (int row : rows) {
            grid.getChildAt(row).performClick();
        }
        album.findViewById(R.id.preview).performClick();
        // Confirms the selection through the preview popup's OK button.
        latestPopup().getContentView().findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        return shadowOf(album).getResultIntent();
    }

    /** The gallery's result when it deleted the image at the position. */
    private static Intent deleted(int position) {
        // The same extra the gallery sets: a list holding one position.
        return new Intent().putExtra(ImageGalleryActivity.EXTRA_RESULT_DEL_POSITION, new ArrayList<>(Arrays.asList(position)));
    }

    /** The intent as another activity receives it: extras are copied, as Android parcels them. */

    private ImagePicker cell(int position) {
        // Applies pending adapter changes first, because findViewByPosition only sees views that
        // are laid out and returns null for the rest.
        idle();
        return (ImagePicker) example.grid.getLayoutManager().findViewByPosition(position);
    }

    private static void tap(ImagePicker picker) {
        // Child 0 is the image; child 1, the delete icon, is clicked directly where a test needs
        // it.
        picker.getChildAt(0).performClick();
    }

    private static PopupWindow latestPopup() {
        // Popups are tracked by the application's shadow, so this finds them whichever view opened
        // them.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForItems(RecyclerView view, int count) {
        // Polls for up to 5 seconds, draining the main looper every 10 ms so that results
        // delivered there are applied.
        long end = System.currentTimeMillis() + 5000;
        while (view.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
        idle();
        // After a final drain the count must match, so a timeout fails and reports the actual
        // count.
        assertEquals(count, view.getAdapter().getItemCount());
    }
}
