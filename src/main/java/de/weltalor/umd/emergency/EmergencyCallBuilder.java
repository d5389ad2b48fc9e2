package de.weltalor.umd.emergency;

import android.content.Context;

import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.statehandler.EnvironmentStateSource;

/**
 * Collects the collaborators for an EmergencyCall. The call reads them from this builder's
 * package-visible fields.
 */
public class EmergencyCallBuilder {
    private EnvironmentStateSource environmentState;

    EmergencyDataSource logger;
    EmergencyRequestSender responder;
    EmergencyRequestFactory callHandler;
    /**
     * These fields stay package-visible because EmergencyCall takes the whole builder and reads
     * them. build checks none of them, so any may still be null.
     */
    EmergencyRecordFactory sender;

    EmergencyEvent event;
    Context context;

    /**
     * Initializes a new instance of the {@code EmergencyCallBuilder} class, using a given
     * activity context.
     *
     * @param   context
     *          The activity context of the call.
     */
    public EmergencyCallBuilder(Context context) {
        // Null is accepted here but rejected by build.
        this.context = context;
    }

    /**
     * Sets a given emergency event and returns the current builder instance.
     *
     * @param   event
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setEvent(EmergencyEvent event) {
        this.event = event;
        return this;
    }

    /**
     * Sets a given sender and returns the current builder instance.
     *
     * @param   sender
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setSender(EmergencyRecordFactory sender) {
        this.sender = sender;
        return this;
    }

    /**
     * Sets a given call handler and returns the current builder instance.
     *
     * @param   callHandler
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setCallHandler(EmergencyRequestFactory callHandler) {
        this.callHandler = callHandler;
        return this;
    }

    /**
     * Sets a given logger and returns the current builder instance.
     *
     * @param   logger
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setLogger(EmergencyDataSource logger) {
        this.logger = logger;
        return this;
    }

    /**
     * Sets a given environment state reader and returns the current builder instance.
     *
     * @param   environmentState
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setEnvironmentState(EnvironmentStateSource environmentState) {
        this.environmentState = environmentState;
        return this;
    }

    /**
     * Sets a given responder and returns the current builder instance.
     *
     * @param   responder
     *          To be set.
     * @return  The updated builder instance.
     */
    public EmergencyCallBuilder setResponder(EmergencyRequestSender responder) {
        this.responder = responder;
        return this;
    }

    /**
     * Builds a new {@link EmergencyCall} instance.
     *
     * @return The created call.
     */
    public EmergencyCall build() {
        // Only the context and the event are required. Each missing one is reported with its own
        // message.
        if (this.context == null) {
            throw new IllegalArgumentException("Illegal activity context: <null>");
        }

        if (this.event == null) {
            throw new IllegalArgumentException("Illegal emergency event: <null>");
        }

        // Passes the builder itself, so later changes to it before this point are what the call
        // sees.
        return new EmergencyCall(this);
    }
}
