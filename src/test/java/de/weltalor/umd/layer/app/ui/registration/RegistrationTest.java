/*
 * Robolectric tests that drive the first registration screen against a local backend stub and
 * check which screen comes next and what the app stored. setUp starts the stub and seeds one
 * account with its activation code. It then points the app at the stub through a system property,
 * accepts both terms and grants the phone and location permissions, so the screens open directly;
 * tearDown stops the stub and clears the property. Each test fills fields with register and type
 * and clicks. It then uses await to pump the main looper until a screen finishes or a dialog
 * appears, because the backend answers arrive asynchronously.
 */
package de.weltalor.umd.layer.app.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity;
import de.weltalor.umd.layer.app.ui.registration.licensePlate.RegisterLicensePlateActivity;
import de.weltalor.umd.layer.app.ui.registration.mobileNumber.RegisterMobileNumberActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.stub.backend.BackendStub;

/**
 * Registration against the backend stand-in: account, licence plate, a new mobile number, and the
 * messages for a wrong activation code, an empty field and an account already on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Account id and activation code seeded into the stub; registersAccount types both in lower
     * case and still expects ID in upper case as the stored server account id.
     */
    private static final String ID = "A1B2C3D4";
    private static final String CODE = "K7Q9";

    private BackendStub backend;
    private AppDataSource data;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0).start();
        backend.addAccount(ID, CODE);
        // The property must be set before any screen sends a request, and tearDown clears it so
        // the stub's address does not carry over into other tests in the same JVM.
        System.setProperty("umd.backend.url", backend.url());
        // Process-wide data source; the tests read what the screens wrote through it, and setUp
        // uses it to record the current terms as accepted.
        data = ServiceLocator.instance.getData();
        // past the first-run gates
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        // The location and phone permissions are granted up front on the shadow application, so
        // every test runs with them held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("umd.backend.url");
    }

    @Test
    public void registersAccount() throws Exception {
        // Lower-case id and code and a national number with a leading 0; the checks below expect
        // ID and the number rewritten as +49 without the 0, so 01712345678 becomes +491712345678.
        Activity screen = register("a1b2c3d4", "k7q9", "01712345678");
        // A successful registration finishes the screen, so waiting for isFinishing also waits for
        // the backend's answer.
        await(screen::isFinishing);

        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterLicensePlateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ActivationState.REGISTER_LICENSE_PLATE, data.getActivationState());
        assertEquals("+491712345678", data.getRegisteredMobileNumber());
        // The stub must have issued a security token for ID, and the app must hold that same
        // token.
        assertNotNull(backend.securityToken(ID));
        assertEquals(backend.securityToken(ID), data.getSecurityToken());
        assertEquals(ID, data.getServerAccountId());
        assertTrue(data.getAccountDao().existsAccountId(ID));
        // the push token the Play services stand-in made for this install
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.pushReference(ID));
    }

    @Test
    public void registersLicensePlate() throws Exception {
        // The account must be registered first, because the plate screen stores its result on the
        // account found under ID.
        Activity account = register(ID, CODE, "+491712345678");
        await(account::isFinishing);

        Activity screen = Robolectric.buildActivity(RegisterLicensePlateActivity.class).setup().get();
        // The mixed input "b ", "ab" and "123" is stored as "B-AB123": upper-cased, trailing space
        // dropped, a hyphen after the first part only.
        type(screen, R.id.licensePlatePart1, "b ");
        type(screen, R.id.licensePlatePart2, "ab");
        type(screen, R.id.licensePlatePart3, "123");
        screen.findViewById(R.id.sendButton).performClick();
        await(screen::isFinishing);

        Account stored = data.getAccountDao().findByAccountId(ID);
        assertEquals("B-AB123", stored.getLicensePlate());
        // A stored plate moves the activation state on to the function test, and the next screen
        // started is its start screen.
        assertEquals(ActivationState.FUNCTION_TEST, data.getActivationState());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FunctionTestStartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changesMobileNumber() throws Exception {
        Activity account = register(ID, CODE, "+491712345678");
        await(account::isFinishing);

        Activity screen = Robolectric.buildActivity(RegisterMobileNumberActivity.class).setup().get();
        // A 0049 prefix is rewritten like a leading 0: 00491609876543 is stored as +491609876543.
        type(screen, R.id.mobileNumber, "00491609876543");
        screen.findViewById(R.id.process_registration_data).performClick();
        await(screen::isFinishing);

        assertEquals("+491609876543", data.getRegisteredMobileNumber());
        // After the change, the app's token still equals the token the stub now holds for ID.
        assertEquals(backend.securityToken(ID), data.getSecurityToken());
    }

    @Test
    public void wrongActivationCodeShowsTheBackendsMessage() throws Exception {
        // A code the stub does not accept; no screen finishes, so the test waits for the error
        // dialog instead.
        register(ID, "WRONG1", "+491712345678");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ERROR_ACCESS_REFUSED on a smartphone registration
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_mobile_number_registration_unauthorized),
                Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void emptyFieldShowsMissingData() {
        // The empty-field error is checked right after the click, without pumping the looper, so
        // this check runs synchronously on the main thread.
        Activity screen = register("", CODE, "+491712345678");

        TextInputLayout layout = screen.findViewById(R.id.accountIDTextInputLayout);
        assertEquals(screen.getString(R.string.missing_data), layout.getError().toString());
        // No next screen was started.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void accountOnThePhoneIsRefused() {
        // An account with ID already in the local store makes the screen refuse before any request
        // goes out.
        data.getAccountDao().insert(new Account(0, null, ID, AccountType.MAIN_USER,
                null, null, 0, AccountState.ACTIVE));
        register(ID, CODE, "+491712345678");

        // The dialog is read without waiting, so the refusal is shown during the click itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_data_registration_guest_and_main_user_dialog_content),
                Shadows.shadowOf(dialog).getMessage().toString());
        // nothing was sent
        assertNull(backend.securityToken(ID));
    }

    @Test
    public void plateOutOfPatternShowsInvalidFormat() {
        // No registration first: the plate format is checked on the screen alone, and the five
        // digits "12345" fail while "123" passes in registersLicensePlate.
        Activity screen = Robolectric.buildActivity(RegisterLicensePlateActivity.class).setup().get();
        type(screen, R.id.licensePlatePart1, "B");
        type(screen, R.id.licensePlatePart2, "AB");
        type(screen, R.id.licensePlatePart3, "12345");
        screen.findViewById(R.id.sendButton).performClick();

        TextInputLayout layout = screen.findViewById(R.id.license_plate_text_input_layout);
        assertEquals(screen.getString(R.string.invalid_format), layout.getError().toString());
    }

    /**
     * Opens a fresh initial registration screen, fills the three fields and clicks send; it
     * returns without waiting, so each caller chooses what to await.
     */
    private static Activity register(String accountId, String activationCode, String mobileNumber) {
        Activity screen = Robolectric.buildActivity(InitialRegisterAccountActivity.class).setup().get();
        type(screen, R.id.accountID, accountId);
        type(screen, R.id.activationCode, activationCode);
        type(screen, R.id.mobileNumber, mobileNumber);
        screen.findViewById(R.id.process_registration_data).performClick();
        return screen;
    }

    /**
     * Sets text on the EditText with the given id; the cast throws ClassCastException if that id
     * belongs to another view type.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Lets the main looper run the network answers until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each running the queued main-looper tasks and sleeping 10 ms, so
        // about 5 seconds of real time for answers from the stub's threads to be posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails the test here instead of in a later
        // assertion.
        assertTrue(condition.getAsBoolean());
    }
}
