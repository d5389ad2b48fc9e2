/*
 * Decides whether the device must register by comparing the SIM id and phone number read from the
 * device identity with the ones stored in the data source.
 */
package de.weltalor.umd.layer.services.check;

import android.content.Context;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultRegistrationCheck implements RegistrationCheck {

    @Override
    public boolean shouldRegister(Context context) {
        String currentSimId = ServiceLocator.instance.getDeviceIdentity().getSimId(context);
        String currentPhoneNumber = ServiceLocator.instance.getDeviceIdentity().getPhoneNumber(context);
        String storedSimId = ServiceLocator.instance.getData().getSimId();
        String storedPhoneNumber = ServiceLocator.instance.getData().getRegisteredMobileNumber();

        // Both values must differ for a true result, so a new number with the same SIM returns
        // false; areEqual counts two nulls as equal.
        return !Intrinsics.areEqual(currentPhoneNumber, storedPhoneNumber)
                && !Intrinsics.areEqual(currentSimId, storedSimId);
    }
}
