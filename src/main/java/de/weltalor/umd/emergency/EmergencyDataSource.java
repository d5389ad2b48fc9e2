package de.weltalor.umd.emergency;

import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.vo.LocationWrapperVO;

/**
 * A data source for emergency relevant data.
 *
 */
public interface EmergencyDataSource {

    /**
     * Fetch the required locations.
     *
     * @param requested the number of requested locations
     * @param enforceFreshData indicate that only new data is provided
     *
     * @return the locations
     */
    public abstract LocationWrapperVO[] fetchLocations(int requested, boolean enforceFreshData);

    /**
     * Get signal information.
     *
     * @return the signal data
     */
    public abstract SignalStrengthWrapper getSignalInfo();

}
