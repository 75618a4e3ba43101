/*
 * Walks one order from the task list into the detail screen and checks the shown fields and the
 * intents it fires for dialing, route planning, camera, album and crop. It also covers the finish
 * flow, which stores the photo and posts the readings. setUp resets the backend, points scs.root
 * at a temporary folder where the stored photo is written, and marks external storage mounted. It
 * then builds the main screen for s1, waits for the list, clicks a row and builds the detail
 * screen from the intent that click started. Results go back through receiveResult, and the main
 * looper is awaited with Backend.waitFor.
 */
package test.sample.com.uitest06;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import test.sample.com.uitest06.baidu.RoutePlanDemo;
import test.sample.com.uitest06.util.WaterContent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test opens the list's fourth row, order 104, whose remind type "8" the list rewrites to "9". */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();
    private ActivityController<MainActivity> main;
    private ListView list;
    private TaskDetailFragment detail;
    private File photo;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // The storage code takes its root folder from this property; one test later points it at a
        // plain file to make the store fail.
        System.setProperty("scs.root", cloud.getRoot().getPath());
        // The camera output and the saved photo live under external storage, so it must read as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This is where the screen keeps the photo: sinastorage under external storage, named
        // after service id 104.
        photo = new File(Environment.getExternalStorageDirectory() + "/sinastorage/104.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("staffId", "s1");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        list = main.get().findViewById(R.id.mylist);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Calls the list's item listener with a null view, position 3 and id 3; the listener
        // starts the detail screen.
        list.performItemClick(null, 3, 3);
        // Building from that started intent gives the detail screen the order the list put into
        // its extras.
        detail = Robolectric.buildActivity(TaskDetailFragment.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
    }

    /** Plays the device's media provider, which at target SDK 22 turns the camera's file:// output into content://. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(path).build());
            return out;
        }

        /**
         * Returning true tells Android the provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * query, getType, insert, delete and update return only null or 0; of the overridden
         * methods, only call and onCreate do anything.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none.
     */
    private Intent tap(int id) {
        detail.findViewById(id).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Taps the image to open the chooser and clicks item which; the tests use 0 for the camera and
     * 1 for the album.
     */
    private Intent choosePhoto(int which) {
        detail.findViewById(R.id.photo_imageView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Runs the album path end to end: it checks the pick intent, hands back a picked content URI,
     * and checks that the crop intent targets that URI. It then returns a 300 by 300 bitmap as the
     * crop's data extra, so callers can check that this bitmap is shown.
     */
    private Bitmap cropAlbumPhoto() {
        Intent album = choosePhoto(1);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        return bitmap;
    }

    @Test
    public void showsOrderAndOtherTypeLabel() {
        // Expected name, phone, product, type label, address and remind content; the type label
        // comes from the screen, not straight from the order.
        assertArrayEquals(new String[]{"周女士", "13900000104", "RO净水器A1", "其他巡检", "北京市东城区王府井大街9号", "回访检查"},
                new String[]{text(R.id.person_textview), text(R.id.phone_textview), text(R.id.product_textview),
                        text(R.id.type_textview), text(R.id.address_textview), text(R.id.remindContent)});
    }

    @Test
    public void tappingPhoneDialsCustomer() {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dial = tap(R.id.phone_textview);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000104"), dial.getData());
    }

    @Test
    public void tappingAddressHandsItToMapAppAsDestination() {
        Intent plan = tap(R.id.address_textview);
        assertEquals(RoutePlanDemo.class.getName(), plan.getComponent().getClassName());
        // Running the route screen reveals what it hands on: its next started activity carries the
        // map URI.
        RoutePlanDemo route = Robolectric.buildActivity(RoutePlanDemo.class, plan).setup().get();
        Uri map = shadowOf(route).getNextStartedActivity().getData();
        assertEquals("baidumap", map.getScheme());
        // getQueryParameter decodes the value, so this compares against the address as it was
        // before Uri.encode escaped it.
        assertEquals("北京市东城区王府井大街9号", map.getQueryParameter("destination"));
    }

    @Test
    public void cameraOrAlbumPhotoIsCroppedShownAndSaved() {
        // Registered under the authority media before the camera flow starts.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        Intent camera = choosePhoto(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(photo.getAbsolutePath(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A camera that writes to EXTRA_OUTPUT returns no data, so the screen has to work from its
        // own file.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(detail).getNextStartedActivity().getData());

        // The camera crop is left without a result; the album crop runs next, and its bitmap must
        // be the one displayed.
        Bitmap cropped = cropAlbumPhoto();
        assertSame(cropped, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo_imageView)).getDrawable())
                .getBitmap());
        // A non-empty file shows that the cropped bitmap was written to disk, not only displayed.
        assertTrue(photo.length() > 0);
    }

    @Test
    public void switchesShowCheckedState() {
        // Two clicks per switch check that the label follows the state in both directions.
        for (int id : new int[]{R.id.switch1, R.id.switch2}) {
            assertEquals("未检测", text(id));
            detail.findViewById(id).performClick();
            assertEquals("已检测", text(id));
            detail.findViewById(id).performClick();
            assertEquals("未检测", text(id));
        }
    }

    @Test
    public void finishingWithoutEitherTdsReadingPostsNothing() throws Exception {
        // A cropped photo is already in place, so the only thing missing is a reading and the
        // toast must come from the TDS check.
        cropAlbumPhoto();
        // Each pair leaves exactly one of the two TDS fields empty.
        for (String[] readings : new String[][]{{"", "80"}, {"120", ""}}) {
            ((EditText) detail.findViewById(R.id.number1)).setText(readings[0]);
            ((EditText) detail.findViewById(R.id.number2)).setText(readings[1]);
            detail.findViewById(R.id.btnfinish).performClick();
            assertEquals("TDS检测不能为空！", ShadowToast.getTextOfLatestToast());
        }
        // The sleep and idle give any request the click might have sent time to reach the backend
        // before the checks.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(detail.isFinishing());
        // The order has no finished day, so the backend never received the finish post.
        assertNull(Backend.server.order(104).get("finished"));
    }

    @Test
    public void storeFailureShowsUploadFailedAndLeavesOrderOpen() throws Exception {
        cropAlbumPhoto();
        ((EditText) detail.findViewById(R.id.number1)).setText("120");
        ((EditText) detail.findViewById(R.id.number2)).setText("80");
        // A plain file as the storage root cannot hold the bucket folder beneath it, so the photo
        // upload fails.
        System.setProperty("scs.root", cloud.newFile("not-a-folder").getPath());
        detail.findViewById(R.id.btnfinish).performClick();
        // Waits on the message because the photo chooser was also an AlertDialog; that dialog also
        // keeps getLatestAlertDialog from returning null here.
        Backend.waitFor(() -> "服务完成上传失败！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The screen stays open and the order stays open, so no finish post went out after the
        // failed upload.
        assertFalse(detail.isFinishing());
        assertNull(Backend.server.order(104).get("finished"));
    }

    @Test
    public void finishingUploadsPhotoPostsFormClosesAndListDropsOrder() throws Exception {
        cropAlbumPhoto();
        ((EditText) detail.findViewById(R.id.number1)).setText("120");
        ((EditText) detail.findViewById(R.id.number2)).setText("80");
        // Only switch1 is turned on, which is posted as 是 for checkvalue3, while switch2 gives 否
        // for checkvalue4.
        detail.findViewById(R.id.switch1).performClick();
        detail.findViewById(R.id.btnfinish).performClick();
        // The screen closes itself once the finish post has succeeded.
        Backend.waitFor(detail::isFinishing);

        // The upload lands at bucket/images/104.png under the storage root, named after the
        // service id.
        assertTrue(new File(cloud.getRoot(), WaterContent.bucketName + "/images/104.png").length() > 0);
        Map<String, Object> order = Backend.server.order(104);
        // Expected readings 120 and 80, the two switch answers, 无 for checkvalue5, and the stored
        // picture's file name.
        assertArrayEquals(new Object[]{"120", "80", "是", "否", "无", "104.png"}, new Object[]{order.get("checkvalue1"),
                order.get("checkvalue2"), order.get("checkvalue3"), order.get("checkvalue4"), order.get("checkvalue5"),
                order.get("picture")});

        // Pausing and resuming the main screen queues its delayed reload, and the two-second idle
        // fires it.
        main.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Three rows remain because order 104, now finished, has dropped out of the four open
        // orders.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
    }
}
