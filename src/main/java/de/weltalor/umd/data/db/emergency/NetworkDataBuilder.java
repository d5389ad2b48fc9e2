/*
 * Collects a network id, category and signal strength for NetworkDataImpl objects, which keep
 * reading these fields. The two-argument constructor takes the category from the current context
 * and the strength from a GSM reading. The no-argument constructor leaves all three null;
 * EmergencyEventBuilder uses it for its default network object.
 */
package de.weltalor.umd.data.db.emergency;

import android.content.Context;

import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.util.NetworkCategory;

/**
 * Implementation of the builder pattern for {@link NetworkDataImpl}
 * 
 * 
 */
public class NetworkDataBuilder {

    Integer networkId;

    NetworkCategory category;

    Double signalStrength;

    public NetworkDataBuilder() {

        this(null, null);
    }

    public NetworkDataBuilder(Context context, SignalStrengthWrapper signalStrength) {

        super();

        if (signalStrength != null && signalStrength.getSignalStrength() != null) {

            // Category and strength are set only when a reading is present; otherwise both stay
            // null.
            withCategory(NetworkCategory.detectCurrent(context));

            // GSM signal level (ASU) converted to dBm
            // An ASU of 99 means the level is unknown, so the strength stays null
            int asu = signalStrength.getSignalStrength().getGsmSignalStrength();
            // E.g. ASU 10 gives 2*10-113 = -93 dBm, and ASU 0 gives -113.
            withSignalStrength(asu == 99 ? null : Double.valueOf(2 * asu - 113));
        }
    }

    public NetworkDataBuilder withNetworkId(final Integer networkId) {

        this.networkId = networkId;

        return this;
    }

    public NetworkDataBuilder withCategoryId(final Integer networkCategoryId) {

        // A null id maps to NetworkCategory.UNKNOWN, not to null.
        withCategory((networkCategoryId != null) ? NetworkCategory.fromValue(networkCategoryId) : NetworkCategory.UNKNOWN);

        return this;
    }

    public NetworkDataBuilder withCategory(NetworkCategory networkCategory) {

        this.category = networkCategory;

        return this;
    }

    public NetworkDataBuilder withSignalStrength(final Double networkSignal) {

        this.signalStrength = networkSignal;

        return this;
    }

    public NetworkDataImpl build() {

        return new NetworkDataImpl(this);
    }
}
