package de.weltalor.umd.layer.services.core.identity;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.phone.PhoneNetworkClass;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.network.PhoneNetworkInfo;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class DeviceIdentityImpl implements DeviceIdentity {
    public static final DeviceIdentityCompanion Companion = new DeviceIdentityCompanion(null);
    /**
     * Initialised at construction, so OsServiceLocator.instance must already be set up before this
     * class is created.
     */
    private final PhoneNetworkInfo phoneNetworkInfo = OsServiceLocator.instance.getPhoneNetworkInfo();

    @Override
    public String buildIdentifier(Context context) {
        // Builds "G-<company id>-<device id>". For example, company id 42 and device id "d1"
        // give "G-42-d1".
        String identifier = phoneNetworkInfo.getDeviceId(context);
        String format = "G-%s-%s";
        Object[] args;
        args = new Object[]{ServiceLocator.instance.getData().getCompanyId(), identifier};
        identifier = String.format(format, Arrays.copyOf(args, args.length));
        return identifier;
    }

    @Override
    public String getSimId(Context context) {
        return phoneNetworkInfo.getSimId(context);
    }

    @Override
    public String getPhoneNumber(Context context) {
        String phoneNumber = phoneNetworkInfo.getPhoneNumber(context);
        // An empty phone number falls back to the registered mobile number, which is "" when
        // none was stored.
        return phoneNumber.length() == 0 ? ServiceLocator.instance.getData().getRegisteredMobileNumber() : phoneNumber;
    }

    @Override
    public PhoneNetworkClass getNetworkClass(Context context) {
        return phoneNetworkInfo.getNetworkClass(context);
    }

    @Override
    public void sendTestCall(Context context) throws UnsupportedEncodingException {
        PhoneNetworkInfo networkInfo = phoneNetworkInfo;
        // The number comes from string resources and is passed unchanged to callWithCallerId.
        String phoneNumber = context.getString(R.string.test_call_number);
        networkInfo.callWithCallerId(context, phoneNumber);
    }
}
