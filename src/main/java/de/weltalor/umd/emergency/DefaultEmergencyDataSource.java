/*
 * Supplies the locations and signal strength that the emergency factories put into events and
 * requests. The location guardian and the state source are captured once, when the object is
 * built, from app-wide singletons. Each getter returns null instead of failing when its
 * collaborator or its data is null.
 */
package de.weltalor.umd.emergency;

import android.content.Context;
import android.telephony.SignalStrength;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.vo.LocationWrapperVO;

/**
 * Standard implementation of an emergency data source.
 *
 */
public class DefaultEmergencyDataSource implements EmergencyDataSource {

    private final Context context;
    private final EnvironmentStateSource stateHandler;
    private final AbstractLocationGuardian locationService;
    /**
     * Holds the array from the latest fetchLocations call, or null when there is no guardian.
     */
    private LocationWrapperVO[] lastLocations;

    /**
     * Create a new default emergency data source for the provided
     * {@link Context}.
     *
     * @param context a context
     */
    public DefaultEmergencyDataSource(final Context context) {
        // Resolves the environment's location guardian and the state machine once; because the
        // fields are final, this instance never sees a later replacement in either singleton.
        this(context, AppStartManager.getInstance()
                .getEnvironment(), EnvironmentStateMachine.getInstance());
    }

    private DefaultEmergencyDataSource(final Context context, final AbstractLocationGuardian locationService, final EnvironmentStateSource stateHandler) {
        this.context = context;
        this.locationService = locationService;
        this.stateHandler = stateHandler;
    }

    @Override
    public synchronized LocationWrapperVO[] fetchLocations(final int number, final boolean reset) {
        final AbstractLocationGuardian locationService = this.locationService;
        this.lastLocations = locationService != null ? locationService.getRecentLocations(number, reset) : null;
        return this.lastLocations;
    }

    @Override
    public SignalStrengthWrapper getSignalInfo() {
        final EnvironmentStateSource stateHandler = this.stateHandler;
        // A missing state handler and a missing reading both end in null, so a
        // SignalStrengthWrapper is never built around null.
        final SignalStrength signalStrength = stateHandler != null ? stateHandler.getSignalStrength() : null;
        return signalStrength != null ? new SignalStrengthWrapper(signalStrength) : null;
    }

}
