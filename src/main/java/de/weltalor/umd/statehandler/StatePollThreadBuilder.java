/*
 * Collects the settings for a StatePollThread through chained setters that each return this;
 * build() hands the builder itself to the thread, which reads these package-private fields on
 * every poll.
 */
package de.weltalor.umd.statehandler;

import android.content.Context;

import de.weltalor.umd.env.control.TelephonyControl;

public class StatePollThreadBuilder {

    /**
     * Passed to Thread.sleep in milliseconds: connectedInterval while the overall state includes
     * SENSOR_CONNECTED, otherwise disconnectedInterval; initialDelay only before the first poll.
     */
    long connectedInterval;
    long disconnectedInterval;
    long initialDelay;
    TelephonyControl simInfo;
    Context context;
    EnvironmentStateSource listener;

    public StatePollThreadBuilder setSimInfo(TelephonyControl simInfo) {
        this.simInfo = simInfo;
        return this;
    }

    public StatePollThreadBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public StatePollThreadBuilder setListener(EnvironmentStateSource listener) {
        this.listener = listener;
        return this;
    }

    public StatePollThreadBuilder setConnectedInterval(long timeframe) {
        this.connectedInterval = timeframe;
        return this;
    }

    public StatePollThreadBuilder setDisconnectedInterval(long timeframe) {
        this.disconnectedInterval = timeframe;
        return this;
    }

    public StatePollThreadBuilder setInitialDelay(long timeframe) {
        this.initialDelay = timeframe;
        return this;
    }

    /**
     * The thread keeps this builder rather than a copy, so setters called later change its
     * following waits; the thread is not started here.
     */
    public StatePollThread build() {
        return new StatePollThread(this);
    }
}
