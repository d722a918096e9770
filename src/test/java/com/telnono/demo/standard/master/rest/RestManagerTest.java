/*
 * Exercises the REST layer end to end through RestManager's services. Each test builds a service
 * from an endpoint class, an HTTP method and a path, and fires one call with an Answer callback.
 * It then calls Backend.awaitCallback before reading what that callback recorded. A login stores a
 * token in Preferences that the resource calls depend on, so inside a test the login must come
 * before any resource call. The last two tests set the error-handled service, which leaves a
 * confirmation dialog on the current screen, against the unhandled one, which shows no dialog and
 * only hands the error to the callback.
 */
package com.telnono.demo.standard.master.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointCrashes;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointVouchers;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.ui.RecoverPasswordActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class RestManagerTest {

    /** What a call answered: the body on success, the error on failure. */
    private static class Answer<T> extends BaseRequestCallback<T> {
        /**
         * Stays null after a failed call; the last test asserts exactly that.
         */
        T body;
        RetrofitError error;

        @Override
        public void success(T t, Response response) {
            // Calling super first keeps BaseRequestCallback's own success handling in the path
            // under test, and only then is the body recorded.
            super.success(t, response);
            body = t;
        }

        @Override
        public void failure(RetrofitError error) {
            // Calling super keeps BaseRequestCallback's failure handling in the path, which the
            // dialog checks below depend on, before the error is kept for its status code.
            super.failure(error);
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        // Only Backend.start runs before each test and nobody signs in here, so the tests that
        // expect no stored token rely on starting without one.
        Backend.start();
    }

    /**
     * Goes through the error-handled service and returns the Answer only after awaiting the
     * callback, so exactly one of body or error is filled: "demo"/"demo1234" gives a body, while
     * "demo"/"wrong" gives an error with status 403.
     */
    private static Answer<LoginResponse> login(String user, String password) {
        Answer<LoginResponse> answer = new Answer<>();
        RestManager.getInstance().getErrorHandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login")
                .login(new Login(new LoginBody(user, password)), answer);
        Backend.awaitCallback();
        return answer;
    }

    @Test
    public void loginKeepsTheTokenThatOpensTheResources() {
        assertEquals("Lucía", login("demo", "demo1234").body.user.userFirstName);
        assertNotNull(Preferences.getToken());

        // Uses the unhandled service and succeeds only because the login above stored a token; the
        // last test sends the same call with no prior login and gets 401.
        Answer<Vouchers> vouchers = new Answer<>();
        RestManager.getInstance().getUnhandledService(EndpointVouchers.class, "GET", "/REST/Api/resources/vouchers").getVouchers(vouchers);
        Backend.awaitCallback();
        assertEquals(2, vouchers.body.vouchers.length);
    }

    @Test
    public void aCrashesAnswerCanBeSerialized() throws Exception {
        // The crashes resource needs the token, so login runs first and its answer is ignored.
        login("demo", "demo1234");
        Answer<CrashesApiResponse> crashes = new Answer<>();
        RestManager.getInstance().getUnhandledService(EndpointCrashes.class, "GET", "/REST/Api/resources/crashes").getCrashes("V-1001", crashes);
        Backend.awaitCallback();

        // Writing to an in-memory stream is the whole check: writeObject throws
        // NotSerializableException if any object reachable from the body is not Serializable.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(crashes.body);
        assertEquals(2, crashes.body.crashes.length);
    }

    @Test
    public void wrongPasswordFailsAndTheHandledServiceShowsTheServersMessage() {
        // A started activity gives the error-handled service a screen for its dialog, and the
        // dialog lookup below depends on that.
        Robolectric.buildActivity(RecoverPasswordActivity.class).setup();

        Answer<LoginResponse> answer = login("demo", "wrong");

        assertEquals(403, answer.error.getResponse().getStatus());
        // A refused login must not leave a token behind.
        assertNull(Preferences.getToken());
        // The latest dialog is the one the handled service raised for the 403, and its
        // confirmation text must equal the server's message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage);
        assertEquals("Usuario o contraseña incorrectos.", message.getText().toString());
    }

    @Test
    public void resourcesWithoutTokenAreRefusedAndTheUnhandledServiceLeavesTheErrorToTheScreen() {
        // The same screen is set up as in the previous test, so the missing dialog below shows the
        // unhandled service chose not to show one, not that no screen was there to host it.
        Robolectric.buildActivity(RecoverPasswordActivity.class).setup();

        Answer<Vouchers> answer = new Answer<>();
        RestManager.getInstance().getUnhandledService(EndpointVouchers.class, "GET", "/REST/Api/resources/vouchers").getVouchers(answer);
        Backend.awaitCallback();

        assertEquals(401, answer.error.getResponse().getStatus());
        assertNull(answer.body);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
