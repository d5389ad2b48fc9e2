/*
 * Presents network data by reading its builder's fields; setNetworkId writes back through the
 * builder but ignores null. Equality compares id, category value and signal strength against any
 * NetworkData.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.ObjectUtils;

public class NetworkDataImpl implements NetworkData {

    private final NetworkDataBuilder builder;

    protected NetworkDataImpl(final NetworkDataBuilder builder) {

        this.builder = builder;
    }

    @Override
    public Integer getNetworkId() {

        return builder.networkId;
    }

    @Override
    public Integer getCategoryId() {

        // Null only when no category was set; withCategoryId(null) sets UNKNOWN, so that path
        // yields UNKNOWN's value.
        return builder.category != null ? builder.category.getValue() : null;
    }

    @Override
    public Double getSignalStrength() {

        return builder.signalStrength;
    }

    @Override
    public void setNetworkId(final Integer networkId) {

        if (networkId != null) {

            this.builder.withNetworkId(networkId);
        }
    }

    @Override
    public boolean equals(final Object obj) {

        boolean equal = false;

        if (obj != null && obj instanceof NetworkData) {

            NetworkData e = (NetworkData) obj;

            equal = ObjectUtils.equalsNullSafe(this.getNetworkId(), e.getNetworkId())
                    && ObjectUtils.equalsNullSafe(this.getCategoryId(), e.getCategoryId())
                    && ObjectUtils.equalsNullSafe(this.getSignalStrength(), e.getSignalStrength());
        }

        return equal;
    }

    @Override
    public int hashCode() {

        int result = 3;

        if (builder.networkId != null) {

            result |= builder.networkId.hashCode() ^ 31 ^ 7;
        }

        if (builder.signalStrength != null) {

            // An int shifted by 32 is unchanged, so this term is the Double's own hash.
            result |= builder.signalStrength.hashCode() >>> 32;
        }

        if (builder.category != null) {

            result |= 3 ^ builder.category.hashCode();
        }

        return result;
    }
}
