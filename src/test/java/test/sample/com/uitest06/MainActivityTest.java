/*
 * Builds the main screen for staff s1 against the backend that Backend.reset reloads before each
 * test. The tests then check fragment switching, including after a recreate, the task list rows
 * and their reloads, and the personal page counts. Answers arrive on the main looper, so each
 * check waits with Backend.waitFor or idles the looper. The reload checks also advance the looper
 * clock two seconds to fire a delayed reload.
 */
package test.sample.com.uitest06;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // Both fragments read staffId from this intent, so the extra has to be in place before
        // setup runs onCreate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("staffId", "s1");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // A click only commits a fragment transaction, which runs later; idling the looper applies
        // it before the views are checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensOnTaskListAndSwitchesToPersonalPageAndBackAlsoAfterRecreate() {
        // mylist belongs to the task page and waittotal to the personal page, and only the
        // attached fragment has views in the tree.
        assertNotNull(activity.findViewById(R.id.mylist));
        assertNull(activity.findViewById(R.id.waittotal));
        tap(R.id.btnpersonal);
        assertNull(activity.findViewById(R.id.mylist));
        assertNotNull(activity.findViewById(R.id.waittotal));
        // recreate saves and restores the state. A count of 2 rather than 4 shows that onCreate
        // reused the restored fragments instead of adding a second pair.
        activity = controller.recreate().get();
        assertEquals(2, activity.getFragmentManager().getFragments().size());
        // The personal page was showing before the recreate, so this tap checks that show() works
        // on the fragments reassigned from the tags.
        tap(R.id.btntask);
        assertNotNull(activity.findViewById(R.id.mylist));
        assertNull(activity.findViewById(R.id.waittotal));
    }

    @Test
    public void taskListShowsOpenOrdersWithTypeIconsAndPullToRefreshReloads() throws Exception {
        ListView list = activity.findViewById(R.id.mylist);
        Backend.waitFor(() -> list.getAdapter() != null);
        // These are the expected header icons, one per row, for the four open orders in the order
        // they come back.
        int[] icons = {R.drawable.month1, R.drawable.install, R.drawable.home1_list, R.drawable.problem};
        assertEquals(icons.length, list.getAdapter().getCount());
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("header"));
        }
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("王先生", first.get("personName"));
        assertEquals("北京市海淀区中关村大街1号", first.get("desc"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the reload that onResume schedules
        // A reload installs a new adapter, so a changed adapter object is the sign that the reload
        // has finished.
        ListAdapter beforeRefresh = list.getAdapter();
        Backend.waitFor(() -> list.getAdapter() != beforeRefresh);
        ListAdapter loaded = list.getAdapter();
        ((TaskListFragment) activity.getFragmentManager().findFragmentById(R.id.content)).onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Backend.waitFor(() -> list.getAdapter() != loaded);
        // Still four rows, so a refresh replaces the rows rather than appending to them.
        assertEquals(icons.length, list.getAdapter().getCount());
    }

    @Test
    public void closingMainScreenWithinTwoSecondsDropsTheReload() throws Exception {
        TaskListFragment tasks = (TaskListFragment) activity.getFragmentManager().findFragmentByTag("task");
        // Waits for the first load, so listItems below is the list that load produced.
        Backend.waitFor(() -> tasks.simpleAdapter != null);
        List<Map<String, Object>> shown = tasks.listItems;
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The sleep and second idle give any request the dropped reload might have sent time to
        // answer before the check.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // assertSame compares identity, so a reload that assigned even an equal new list would
        // fail.
        assertSame(shown, tasks.listItems);
    }

    @Test
    public void personalPageShowsNameAndCountsFromServer() throws Exception {
        tap(R.id.btnpersonal);
        TextView sixtotal = activity.findViewById(R.id.sixtotal);
        // sixtotal is the last of the five fields, so once it has text the whole answer has been
        // shown.
        Backend.waitFor(() -> sixtotal.getText().length() > 0);
        String[] shown = new String[5];
        int[] ids = {R.id.name, R.id.waittotal, R.id.finishtotal, R.id.onetotal, R.id.sixtotal};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        // Expected name, then the waiting, finished, one-month and six-month counts; the waiting
        // count of 4 matches the four task rows.
        assertArrayEquals(new String[]{"张师傅", "4", "3", "1", "2"}, shown);
    }
}
