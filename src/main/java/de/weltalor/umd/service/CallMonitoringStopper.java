/*
 * Runnable posted by CallMonitoringService that ends the call-state listening by calling its
 * stopMonitoring.
 */
package de.weltalor.umd.service;

class CallMonitoringStopper implements Runnable {

    final CallMonitoringService service;

    CallMonitoringStopper(CallMonitoringService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopMonitoring();
    }
}
