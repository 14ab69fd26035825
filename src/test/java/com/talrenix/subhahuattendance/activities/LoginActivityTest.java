/*
 * Drives the login screen against two local HTTP servers bound to the ports of the production and
 * test addresses. Each test fills the email and password through the view binding and clicks
 * login. The tests check what is sent, and that a production refusal is retried on the test
 * server. They also check which replies open MainActivity and what session values are stored.
 * Others check which validation errors and snackbars keep the user on this screen.
 */
package com.talrenix.subhahuattendance.activities;

import static com.talrenix.subhahuattendance.activities.TestSupport.hasText;
import static com.talrenix.subhahuattendance.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.talrenix.subhahuattendance.databinding.ActivityLoginBinding;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.vissionclasses.Constants;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A company with two shifts and loc as [77.5946,12.9716]. The first test expects 12.9716
     * stored as latitude and 77.5946 as longitude. The fallback test swaps the pair and still
     * expects 12.9716 as latitude.
     */
    private static final String COMPANY = "{\"_id\":\"c1\",\"displayName\":\"Acme Works\","
            + "\"newShifts\":[{\"startTime\":\"09:00\",\"endTime\":\"13:00\"},{\"startTime\":\"14:00\",\"endTime\":\"18:00\"}],"
            + "\"loc\":[77.5946,12.9716]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to fixed ports 8080 and 8081 in startServersAndLogin. A port already in use fails
     * setup.
     */
    private final MockWebServer production = new MockWebServer();
    private final MockWebServer test = new MockWebServer();
    private LoginActivity activity;
    private ActivityLoginBinding binding;

    @Before
    public void startServersAndLogin() throws Exception {
        production.start(8080);
        test.start(8081);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The binding is read from the activity's private field, giving the tests the real widgets
        // to type into and click.
        binding = ReflectionHelpers.getField(activity, "binding");
    }

    @After
    public void stopServers() throws Exception {
        // Both servers shut down after each test, so the next test can bind the same ports again.
        production.shutdown();
        test.shutdown();
    }

    private void login(String email, String password) {
        binding.userNameTie.setText(email);
        binding.passwordTie.setText(password);
        // The reply arrives asynchronously after the click, so the tests poll with waitFor instead
        // of asserting at once.
        binding.loginBtn.performClick();
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setBody(body);
    }

    private void waitForSnackbar(String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Searches the whole decor view rather than the binding's layout, so text shown by a
        // snackbar is found wherever it is attached.
        waitFor("snackbar " + text, () -> hasText(root, text));
    }

    @Test
    public void productionLoginStoresSessionAndOpensMain() throws Exception {
        // Only production gets a reply here. The last assertion proves the test server was never
        // asked after a success.
        production.enqueue(json(200, "{\"user\":{\"company\":" + COMPANY + "},\"authorizeKey\":\"key-1\"}"));
        login("officer@acme.com", "secret123");
        waitFor("MainActivity", () -> shadowOf(app).peekNextStartedActivity() != null);

        RecordedRequest request = production.takeRequest();
        assertEquals("/users/auth", request.getPath());
        // The body is matched on the email pair as text, so field order and any other fields do
        // not affect the check.
        assertTrue(request.getBody().readUtf8().contains("\"email\":\"officer@acme.com\""));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening MainActivity also finishes the login screen.
        assertTrue(activity.isFinishing());
        PrefManager prefs = new PrefManager(app);
        assertEquals("c1", prefs.getCompanyId());
        assertEquals("key-1", prefs.getToken());
        // The stored shift spans all shifts: 09:00 from the first and 18:00 from the last, not
        // 13:00 from the first.
        assertEquals("09:00", prefs.getShiftStartTime());
        assertEquals("18:00", prefs.getShiftEndTime());
        assertEquals(Constants.PRODUCTION_SERVER, prefs.getServerUrl());
        assertEquals("12.9716", prefs.getCompanyLat());
        assertEquals("77.5946", prefs.getCompanyLan());
        assertEquals(0, test.getRequestCount());
    }

    @Test
    public void productionRefusalFallsBackToTestServer() throws Exception {
        // A 401 with a message from production. The screen must still try the test server rather
        // than stop there.
        production.enqueue(json(401, "{\"message\":\"Invalid email or password\"}"));
        // Same company with loc swapped to [12.9716,77.5946]. Latitude is still expected to be
        // stored as 12.9716.
        test.enqueue(json(200, "{\"user\":{\"company\":" + COMPANY.replace("[77.5946,12.9716]", "[12.9716,77.5946]")
                + "},\"authorizeKey\":\"key-2\"}"));
        login("tester@acme.com", "test123");
        waitFor("MainActivity", () -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(1, test.getRequestCount());
        PrefManager prefs = new PrefManager(app);
        // The server that accepted the login is the one stored for later calls.
        assertEquals(Constants.TEST_SERVER, prefs.getServerUrl());
        assertEquals("key-2", prefs.getToken());
        assertEquals("12.9716", prefs.getCompanyLat());
    }

    @Test
    public void malformedEmailOrEmptyPasswordSendsNothing() throws Exception {
        // "officer@acme" has no dot in its domain and fails. Both fields get errors, the password
        // one too, even though secret123 is not empty.
        login("officer@acme", "secret123");
        assertEquals("Please check user name / email format!", String.valueOf(binding.userNameTie.getError()));
        assertEquals("Please check password!", String.valueOf(binding.passwordTie.getError()));
        // A password of only spaces counts as empty, and the valid email clears its earlier error.
        login("officer@acme.com", "  ");
        assertNull(binding.userNameTie.getError());
        assertEquals("Passsord can't be empty!", String.valueOf(binding.passwordTie.getError()));
        // The real sleep and idle give any request the clicks might have started time to reach a
        // server before the count is checked.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, production.getRequestCount() + test.getRequestCount());
    }

    @Test
    public void emailWithSubdomainAndCapitalsIsSent() throws Exception {
        production.enqueue(json(200, "{\"user\":{},\"authorizeKey\":\"k\"}"));
        // Capitals and a four-part domain pass validation. The reply lacks a company, so its
        // snackbar serves as proof the request was sent and answered.
        login("R.Sharma@Mail.Acme.co.in", "secret123");
        assertNull(binding.userNameTie.getError());
        waitForSnackbar("CompanyId missing!");
        assertEquals(1, production.getRequestCount());
    }

    @Test
    public void companyWithoutShiftsIsRefused() throws Exception {
        // An empty newShifts array stops the login before anything is stored, so the server URL
        // read back is still empty.
        production.enqueue(json(200, "{\"user\":{\"company\":{\"_id\":\"c1\",\"newShifts\":[],\"loc\":[1,2]}},\"authorizeKey\":\"k\"}"));
        login("officer@acme.com", "secret123");
        waitForSnackbar("No shifts in the company!");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", new PrefManager(app).getServerUrl());
    }

    @Test
    public void userWithoutCompanyIsRefused() throws Exception {
        production.enqueue(json(200, "{\"user\":{},\"authorizeKey\":\"k\"}"));
        login("officer@acme.com", "secret123");
        waitForSnackbar("CompanyId missing!");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bothServersRefusingShowsSomethingWentWrong() throws Exception {
        // Production and the test server both refuse. The test server must be asked exactly once
        // before the generic snackbar appears.
        production.enqueue(json(401, "{\"message\":\"Invalid email or password\"}"));
        test.enqueue(json(401, "{\"message\":\"Invalid email or password\"}"));
        login("officer@acme.com", "wrong");
        waitForSnackbar("Something went wrong!");
        assertEquals(1, test.getRequestCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
