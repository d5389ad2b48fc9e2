/*
 * Immutable row model for the guest list: the type code chooses layout and holder, the text is
 * shown, and the listener, account sid, guest account id and vehicle info are carried for the
 * click handler. Only the text is checked as non-null; the second constructor nulls the optional
 * fields chosen by a bit mask.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GuestListItem {

    private final int type;
    private final String text;
    private final View.OnClickListener clickListener;
    private final Long accountSid;
    private final String guestAccountId;
    private final String vehicleInfo;
    public static final GuestListItemCompanion Companion = new GuestListItemCompanion(null);

    public final int getType() {
        return type;
    }

    public final String getText() {
        return text;
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    public final Long getAccountSid() {
        return accountSid;
    }

    public final String getGuestAccountId() {
        return guestAccountId;
    }

    public final String getVehicleInfo() {
        return vehicleInfo;
    }

    public GuestListItem(int type, String text, View.OnClickListener clickListener, Long accountSid,
            String guestAccountId, String vehicleInfo) {
        super();
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.type = type;
        this.text = text;
        this.clickListener = clickListener;
        this.accountSid = accountSid;
        this.guestAccountId = guestAccountId;
        this.vehicleInfo = vehicleInfo;
    }

    // Uses null for each optional argument whose bit is set in the mask
    public GuestListItem(int type, String text, View.OnClickListener clickListener, Long accountSid,
            String guestAccountId, String vehicleInfo, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bits 4, 8, 0x10 and 0x20 clear the listener, sid, guest id and vehicle info; mask 60
        // (4+8+16+32) clears all four, as used for header and placeholder rows.
        this(type, text, (defaultsMask & 4) != 0 ? null : clickListener, (defaultsMask & 8) != 0 ? null : accountSid,
                (defaultsMask & 0x10) != 0 ? null : guestAccountId, (defaultsMask & 0x20) != 0 ? null : vehicleInfo);
    }

}
