/*
 * Drives the login screen under Robolectric against the backend server that Backend.reset reloads
 * from its seed file before each test. Each login test types a phone and a password and clicks the
 * login button. Because xUtils delivers the answer on the main looper, each test then waits with
 * Backend.waitFor before checking the started activity, the error dialog or the saved fields. The
 * last test taps near the left and right ends of the password field to check the eye-icon toggle.
 */
package test.sample.com.uitest06;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * setupActivity runs create, start and resume, so the typed text replaces whatever the stored
     * login already put into the fields.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnlogin).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensMainScreenWithStaffId() throws Exception {
        LoginActivity activity = login("13800000001", "123456");
        // peek leaves the intent queued so that the next line can take it; polling with get would
        // consume it on the first successful check.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra("staffId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        LoginActivity activity = login("13800000001", "000000");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No activity was started, so a failed login keeps the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lastPhoneAndPasswordAreBackOnNextStart() throws Exception {
        LoginActivity first = login("13800000002", "654321");
        // Waiting until the first screen finishes gives its successful login time to store the
        // phone and password before a second instance reads them.
        Backend.waitFor(first::isFinishing);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("654321", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    private static void tap(EditText field, float x) {
        // Builds a bare ACTION_UP event at the given x with y 5; only x decides whether the tap
        // lands on the eye icon.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void eyeIconAtTheRightEndShowsAndHidesPassword() {
        EditText password = Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.password);
        // A tap 5 pixels from the left end misses the icon and leaves the password masked.
        tap(password, 5);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // A tap 5 pixels from the right end lands on the icon: the first tap reveals the text and
        // the second tap masks it again.
        tap(password, password.getWidth() - 5);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(password, password.getWidth() - 5);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
