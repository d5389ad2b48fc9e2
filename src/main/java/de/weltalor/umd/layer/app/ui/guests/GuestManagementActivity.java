package de.weltalor.umd.layer.app.ui.guests;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.app.ui.guests.registration.CreateGuestAccountActivity;
import de.weltalor.umd.layer.app.ui.guests.registration.DeleteGuestAccountActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.process.dialog.DialogServiceKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * This activity lets the user manage the guest accounts of his own accounts and the accounts he is a guest user of.
 */
public final class GuestManagementActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * No instance state. The marker argument is never read.
     */
    public static final GuestManagementCompanion Companion = new GuestManagementCompanion(null);
    private GuestAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        // Set content view
        setContentView(R.layout.guest_management_activity);
        setupToolbar(true);

        // The adapter starts with an empty list. Items are only added in onChecksPassed.
        layoutManager = new LinearLayoutManager(this);
        List list = new ArrayList();
        adapter = new GuestAdapter(list);

        // get view and bind it with the recycler view
        recyclerView = findViewById(R.id.guestManagementRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onChecksPassed() {
        // Checks passed
        adapter.getItems().clear();
        rebuildList();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // View was clicked on add or remove button
            int index = Integer.parseInt(((ImageView) v).getContentDescription().toString());
            GuestListItem  item = (GuestListItem)adapter.getItems().get(index);
            Intent intent;
            // Type 1 items carry the add button. Types 2 and 3 carry a remove button, so every
            // other type opens the delete screen.
            if (item.getType() == 1) {
                // Add-button was clicked
                BlockingAccountDao accountDao = ServiceLocator.INSTANCE.getData().getAccountDao();
                Long sid = item.getAccountSid();
                if (sid == null) {
                    Intrinsics.throwNpe();
                }

                // Check if maximum number of guest users has been reached
                if (accountDao.countBySid(sid.longValue()) >= 4) {
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    String template = getString(R.string.manage_guest_user_create_guest_user_max);
                    Intrinsics.checkExpressionValueIsNotNull(template, "getString(R.string.manag…er_create_guest_user_max)");
                    // The type 1 item holds the vehicle's license plate as vehicleInfo, and the
                    // message shows it.
                    Object[] objArray = new Object[] { item.getVehicleInfo() };
                    String message = String.format(template, Arrays.copyOf(objArray, objArray.length));
                    DialogServiceKt.showTextDialog$default(
                            ServiceRegistry.INSTANCE.getDialogService(),
                            this, message, null, null, false, null, 60, null
                    );
                    return;
                }

                // Open activity to create a new guest user account
                intent = new Intent(this, CreateGuestAccountActivity.class);
            } else {
                // Remove-button was clicked -> open activity to delete the guest user account
                intent = new Intent(this, DeleteGuestAccountActivity.class);
            }

            // put extras and start activity
            intent.putExtra("accountSID", (Serializable) item.getAccountSid());
            intent.putExtra("guestAccountID", item.getGuestAccountId());
            startActivity(intent);
        }
    }

    /**
     * This method builds up the complete list of items to display on GuestManagementActivity.
     */
    private void rebuildList() {
        List<GuestListItem> list = adapter.getItems();
        addOwnedGuestItems(list);
        addGuestUserItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * This method collects and adds the guest accounts accessible by the user after the section header "my guest
     * users".
     *
     * @param items to add new items to
     */
    private void addOwnedGuestItems(List<GuestListItem> items) {
        // Fetch owned accounts
        List<Account> accounts = ServiceRegistry.INSTANCE.getAccountService().getMainUserAccounts();
        // With no owned accounts this whole section is left out, header included.
        if (!accounts.isEmpty()) {
            // Add section header for own accounts
            String secionHeaderText = getString(R.string.manage_guest_user_my_guest_user_title);
            // Mask 60 sets every optional field to null, so the header has only a type and a text.
            items.add(new GuestListItem(0, secionHeaderText, null, null, null, null,
                    60, null));

            // Add a section per owned account and list it's guest accounts underneath
            String guestAccountSectionHeaderText = getString(R.string.manage_guest_user_guest_user_for_vehicle);
            String noGuestAccountsText = getString(R.string.manage_guest_user_no_guest_users);
            for (Account ownedAccount : accounts) {
                // Add section item of the account with its add-button
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                Intrinsics.checkExpressionValueIsNotNull(guestAccountSectionHeaderText, "carText");
                Object[] objArray = new Object[] { ownedAccount.getLicensePlate() };
                // The section title template takes the owned account's license plate as its single
                // argument.
                String title = String.format(guestAccountSectionHeaderText, Arrays.copyOf(objArray, objArray.length));
                items.add(
                        new GuestListItem(
                                1,
                                title,
                                this,
                                ownedAccount.getSid(),
                                null,
                                ownedAccount.getLicensePlate()
                        )
                );

                // Fetch and add the guest accounts for the current account, if any ...
                List<Account> guestAccounts = ServiceRegistry.INSTANCE.getAccountService().getCreatedGuestAccounts(ownedAccount.getSid());
                if (!guestAccounts.isEmpty()) {
                    // ... add the guest accounts as list
                    for (Account guestAccount : guestAccounts) {
                        String alias = guestAccount.getAlias();
                        if (alias == null) {
                            Intrinsics.throwNpe();
                        }
                        // Keeps the owning account's SID next to the guest account ID. The delete
                        // screen receives both.
                        items.add(
                                new GuestListItem(
                                        2,
                                        alias,
                                        this,
                                        ownedAccount.getSid(),
                                        guestAccount.getAccountId(),
                                        null
                                )
                        );
                    }
                } else {
                    // ... and in any other case display 'no guest accounts found'
                    Intrinsics.checkExpressionValueIsNotNull(noGuestAccountsText, "noGuestAccountsText");
                    // This placeholder has no listener, so the adapter binds a null listener to
                    // its remove button.
                    items.add(new GuestListItem(2, noGuestAccountsText, null, null, null, null,
                            60, null));
                }
            }
        }
    }

    /**
     * This method collects and adds the guest accounts accessible by the user after the section header "I am a guest
     * user".
     *
     * @param items to add new items to
     */
    private void addGuestUserItems(List<GuestListItem> items) {
        // Fetch guest accounts and add them as item to the list
        List<Account> guestUserAccounts = ServiceRegistry.INSTANCE.getAccountService().getGuestAccounts();
        // The section and its header appear only if the user is a guest of at least one account.
        if (!guestUserAccounts.isEmpty()) {
            // Add section header
            String secionHeaderText = getString(R.string.manage_guest_user_i_am_guest_user_title);
            items.add(new GuestListItem(0, secionHeaderText, null, null, null, null,
                    60, null));

            // Add guest accounts
            for (Account guestAccount : guestUserAccounts) {
                String licensePlate = guestAccount.getLicensePlate();
                if (licensePlate == null) {
                    Intrinsics.throwNpe();
                }
                // Type 3 carries the guest account's own SID and account ID, not those of an owned
                // account.
                items.add(
                        new GuestListItem(
                                3,
                                licensePlate,
                                this, guestAccount.getSid(),
                                guestAccount.getAccountId(),
                                null
                        )
                );
            }
        }
    }

}
