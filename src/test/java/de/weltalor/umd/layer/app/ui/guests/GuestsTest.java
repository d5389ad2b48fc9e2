/*
 * Drives the guest-account screens of a registered main user end to end against a BackendStub
 * whose address reaches the app through the umd.backend.url system property. setUp registers the
 * main account and its license plate through the real registration screens, so each test starts
 * with one main account whose plate reads B-AB123 and, as the first test shows, no guests. Tests
 * build screens with Robolectric, type into their fields and click. They use await to run the main
 * looper until a screen finishes or the database reaches the expected state. openList, row and
 * texts read the guest list's RecyclerView by adapter position, so the expected indices depend on
 * the row order the list produces.
 */
package de.weltalor.umd.layer.app.ui.guests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.guests.registration.CreateGuestAccountActivity;
import de.weltalor.umd.layer.app.ui.guests.registration.CreateGuestAccountResultActivity;
import de.weltalor.umd.layer.app.ui.guests.registration.DeleteGuestAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.account.RegisterAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.licensePlate.RegisterLicensePlateActivity;
import de.weltalor.umd.layer.app.ui.registration.mobileNumber.RegisterMobileNumberActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.sensor.SensorState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.stub.backend.BackendStub;

/**
 * Guest accounts of a registered main user against the backend stand-in: list, create, delete, and
 * switching the active account.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestsTest {

    /**
     * Account id that setUp adds to the stub with activation code K7Q9 and registers as the main
     * account; tests that add guests on the backend side attach them to this id.
     */
    private static final String ID = "A1B2C3D4";

    private BackendStub backend;
    private AppDataSource data;
    private Account main;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0).start();
        backend.addAccount(ID, "K7Q9");
        // Hands the stub's address to the app; tearDown clears the property again so later test
        // classes do not inherit it.
        System.setProperty("umd.backend.url", backend.url());
        data = ServiceLocator.instance.getData();
        // Records the current use and security term versions as accepted before any screen is
        // opened.
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        // Grants location, call and phone-state permissions up front, so no screen stops on a
        // runtime permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

        // Initial registration with the stub's credentials, then the plate screen: the parts B, AB
        // and 123 become the plate that later assertions read as B-AB123.
        register(InitialRegisterAccountActivity.class, ID, "K7Q9");
        Activity plate = Robolectric.buildActivity(RegisterLicensePlateActivity.class).setup().get();
        type(plate, R.id.licensePlatePart1, "B");
        type(plate, R.id.licensePlatePart2, "AB");
        type(plate, R.id.licensePlatePart3, "123");
        plate.findViewById(R.id.sendButton).performClick();
        // Sending the plate completes asynchronously; waiting for the screen to finish makes sure
        // the main account row exists before it is looked up.
        await(plate::isFinishing);
        // Loaded once per test; its sid links created guests to it and is passed as accountSID to
        // the guest screens.
        main = data.getAccountDao().findByAccountId(ID);
    }

    @After
    public void tearDown() {
        // Stopped before the property is cleared, mirroring setUp in reverse.
        backend.stop();
        System.clearProperty("umd.backend.url");
    }

    @Test
    public void listsTheVehicleAndItsGuests() throws Exception {
        // With no guests, the list's third row (index 2) holds the empty-state text.
        assertEquals("No guest users", texts(openList()).get(2));
        createGuest("Anna");
        backend.addGuest(ID, "Ben"); // from the user's other phone
        // a new number registers the account again, which fetches its guests
        Activity number = Robolectric.buildActivity(RegisterMobileNumberActivity.class).setup().get();
        type(number, R.id.mobileNumber, "+491609876543");
        number.findViewById(R.id.process_registration_data).performClick();
        await(number::isFinishing);

        // Expected layout: a header, the vehicle's section, then the guests in order, Anna created
        // here and Ben added on the backend; exactly four rows means no guest is listed twice.
        List<String> rows = texts(openList());
        assertEquals("My guest users", rows.get(0));
        assertEquals("Guest users for B-AB123", rows.get(1));
        assertEquals("Anna", rows.get(2));
        assertEquals("Ben", rows.get(3));
        assertEquals(4, rows.size());
    }

    @Test
    public void createsGuest() throws Exception {
        Activity list = openList();
        // Row 1 is the vehicle's section, which carries the add button; the click only starts
        // CreateGuestAccountActivity, which is then built from the captured intent.
        row(list, 1).findViewById(R.id.main_user_section_add_new_guest_account).performClick();
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(CreateGuestAccountActivity.class.getName(), create.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(CreateGuestAccountActivity.class, create).setup().get();
        type(screen, R.id.guest_user_alias, "Anna");
        screen.findViewById(R.id.register_guest_user).performClick();
        await(screen::isFinishing);

        // A created guest keeps its alias in the license-plate column, so it is looked up by
        // alias.
        Account guest = data.getAccountDao().findByLicensePlate("Anna");
        assertEquals(AccountType.CREATED_GUEST, guest.getType());
        assertEquals(main.getSid(), (long) guest.getMainAccountSid());
        // The result screen is the one the create screen started as it finished.
        Activity result = Robolectric.buildActivity(CreateGuestAccountResultActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Guest user Anna created for B-AB123", text(result, R.id.created_guest_user_title));
        assertEquals(guest.getAccountId(), text(result, R.id.guestAccountID));
        // The activation code must be exactly eight upper-case letters or digits.
        assertTrue(text(result, R.id.guestAccountActivationCode).matches("[A-Z0-9]{8}"));
    }

    @Test
    public void emptyAliasIsRefused() {
        // Only the account sid is passed and the alias field stays empty, so the click must set
        // the field's error and create nothing.
        Intent create = new Intent().putExtra("accountSID", main.getSid());
        Activity screen = Robolectric.buildActivity(CreateGuestAccountActivity.class, create).setup().get();
        screen.findViewById(R.id.register_guest_user).performClick();

        TextInputLayout layout = screen.findViewById(R.id.guestUserAliasTextInputLayout);
        assertEquals(screen.getString(R.string.missing_data), layout.getError().toString());
        // Checked through the account service, so a guest stored anywhere for the main account
        // would make the list non-empty.
        assertTrue(ServiceRegistry.INSTANCE.getAccountService().getCreatedGuestAccounts(main.getSid()).isEmpty());
    }

    @Test
    public void fifthGuestIsRefused() throws Exception {
        // Four guests fill the vehicle; the add button is then tapped for a fifth.
        for (String alias : new String[] {"Anna", "Ben", "Cem", "Dora"}) {
            createGuest(alias);
        }
        Activity list = openList();
        row(list, 1).findViewById(R.id.main_user_section_add_new_guest_account).performClick();

        // No started activity means the create screen was never opened; the refusal shows only as
        // an alert dialog.
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        assertEquals("B-AB123 already has the maximum number of guest users.",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deletesGuest() throws Exception {
        createGuest("Anna");
        createGuest("Ben");
        // A sensor bound to the main account, so that removing a guest has a sensor to record an
        // action against.
        long sensorSid = data.getSensorDao().insert(new Sensor(0, main.getSid(), 0, "1", "1", "0", "1",
                SensorState.VALID, "00:11:22:33:44:55", true));

        Activity list = openList();
        // Row 2 is the first guest, Anna; its remove button starts DeleteGuestAccountActivity with
        // the guest's id in the guestAccountID extra.
        row(list, 2).findViewById(R.id.remove_guest_account_of_main_user).performClick();
        Intent delete = Shadows.shadowOf(list).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DeleteGuestAccountActivity.class, delete).setup().get();
        assertEquals("Remove guest user Anna from B-AB123?", text(screen, R.id.guest_user_deletion_question));
        screen.findViewById(R.id.delete_guest_account).performClick();
        String annaId = delete.getStringExtra("guestAccountID");
        // Deleting deactivates the account instead of removing its row, which is the state the
        // wait checks.
        await(() -> data.getAccountDao().findByAccountId(annaId).getState() == AccountState.DEACTIVATED);

        Account anna = data.getAccountDao().findByAccountId(annaId);
        // the sensor is to forget the guest
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("emergencyhelper.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT SensorSid FROM SensorAction WHERE AccountSid = ?", new String[] {String.valueOf(anna.getSid())})) {
            // A SensorAction row for Anna's sid must exist and point at the sensor inserted above;
            // the table is read straight from the database file, opened read-only.
            assertTrue(c.moveToFirst());
            assertEquals(sensorSid, c.getLong(0));
        }
        // A freshly built list must no longer show Anna but must still show Ben.
        List<String> rows = texts(openList());
        assertFalse(rows.contains("Anna"));
        assertTrue(rows.contains("Ben"));
    }

    @Test
    public void guestLeavesTheVehicle() throws Exception {
        String ben = backend.addGuest(ID, "Ben"); // the driver handed this phone's user a guest account of B-AB123
        // This phone registers the guest account with the activation code the stub issued for it.
        register(RegisterAccountActivity.class, ben, backend.activationCode(ben));
        Activity list = openList();
        // The row of a vehicle this phone is a guest of is labelled with that vehicle's plate, so
        // it is found by text and not by a fixed position.
        row(list, texts(list).indexOf("B-AB123")).findViewById(R.id.remove_guest_account).performClick();
        Activity screen = Robolectric.buildActivity(DeleteGuestAccountActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.delete_guest_account).performClick();
        // Leaving the vehicle deactivates this phone's guest account, after which the vehicle's
        // row disappears from the list.
        await(() -> data.getAccountDao().findByAccountId(ben).getState() == AccountState.DEACTIVATED);
        assertFalse(texts(openList()).contains("B-AB123"));
    }

    @Test
    public void switchesActiveAccount() throws Exception {
        backend.addAccount("E5F6", "M3N4");
        // Entered in lower case but looked up as E5F6 below, so the registered account is expected
        // under the upper-case id the stub knows.
        register(RegisterAccountActivity.class, "e5f6", "m3n4");
        Account second = data.getAccountDao().findByAccountId("E5F6");
        // The account registered last becomes the active one.
        assertEquals(second.getSid(), ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getSid());

        Context context = RuntimeEnvironment.getApplication();
        // switchAccount returns true when the active account actually changed.
        assertTrue(ServiceRegistry.INSTANCE.getAccountService().switchAccount(context, main.getSid()));
        assertEquals(main.getSid(), ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getSid());
        // already active: nothing to do
        assertFalse(ServiceRegistry.INSTANCE.getAccountService().switchAccount(context, main.getSid()));
    }

    @Test
    public void deletedGuestOfAnotherVehicleStaysThere() throws Exception {
        createGuest("Anna");
        Account anna = data.getAccountDao().findByLicensePlate("Anna");
        // The delete screen gets the main sid and the guest's id directly, without going through
        // the list.
        Activity screen = Robolectric.buildActivity(DeleteGuestAccountActivity.class, new Intent()
                .putExtra("accountSID", main.getSid()).putExtra("guestAccountID", anna.getAccountId())).setup().get();
        screen.findViewById(R.id.delete_guest_account).performClick();
        await(() -> data.getAccountDao().findBySid(anna.getSid()).getState() == AccountState.DEACTIVATED);
        backend.addAccount("E5F6", "M3N4");
        register(RegisterAccountActivity.class, "E5F6", "M3N4");
        Account second = data.getAccountDao().findByAccountId("E5F6");

        // The same alias for the second vehicle must produce a new, separate guest and must not
        // reuse or reactivate the deactivated one.
        createGuest(second, "Anna");

        // Exactly one guest for the second account, while the first Anna stays deactivated.
        assertEquals(1, ServiceRegistry.INSTANCE.getAccountService().getCreatedGuestAccounts(second.getSid()).size());
        assertEquals(AccountState.DEACTIVATED, data.getAccountDao().findBySid(anna.getSid()).getState());
    }

    private void createGuest(String alias) throws Exception {
        createGuest(main, alias);
    }

    /**
     * Static so it can create guests for any main account; it returns only after the create screen
     * has finished.
     */
    private static void createGuest(Account main, String alias) throws Exception {
        Intent create = new Intent().putExtra("accountSID", main.getSid());
        Activity screen = Robolectric.buildActivity(CreateGuestAccountActivity.class, create).setup().get();
        type(screen, R.id.guest_user_alias, alias);
        screen.findViewById(R.id.register_guest_user).performClick();
        await(screen::isFinishing);
    }

    private static Activity openList() {
        // Measuring and laying out the RecyclerView at 480 by 2000 makes it bind its rows, so
        // findViewHolderForAdapterPosition returns holders for them.
        Activity list = Robolectric.buildActivity(GuestManagementActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.guestManagementRecyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        // Drains the intents started while the list was set up, so a later getNextStartedActivity
        // returns only what a click starts.
        while (Shadows.shadowOf(list).getNextStartedActivity() != null) {
            // only what the list starts counts
        }
        return list;
    }

    private static View row(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.guestManagementRecyclerView);
        // Depends on the layout done in openList; a position without a bound holder cannot be
        // read.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text of each row. */
    private static List<String> texts(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.guestManagementRecyclerView);
        List<String> texts = new ArrayList<>();
        // Visits every adapter position, so each row must have been laid out by openList.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.add(firstText(row(list, i)));
        }
        return texts;
    }

    private static String firstText(View view) {
        // Descends along the first child at each level until it reaches a TextView.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        return firstText(group.getChildAt(0));
    }

    /**
     * Both registration screens use the same field ids, so one helper serves
     * InitialRegisterAccountActivity and RegisterAccountActivity; the mobile number is always the
     * same.
     */
    private static void register(Class<? extends Activity> type, String accountId, String activationCode) throws Exception {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        type(screen, R.id.accountID, accountId);
        type(screen, R.id.activationCode, activationCode);
        type(screen, R.id.mobileNumber, "+491712345678");
        screen.findViewById(R.id.process_registration_data).performClick();
        await(screen::isFinishing);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls up to 500 times, running pending main-looper tasks and sleeping 10 ms each round, so
     * background work gets roughly five seconds; the final assert fails the test if the condition
     * never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
