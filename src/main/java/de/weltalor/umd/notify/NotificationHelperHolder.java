/*
 * Holds the NotificationHelper singleton, created when first loaded.
 */
package de.weltalor.umd.notify;

class NotificationHelperHolder {

    /**
     * Die globale Singleton-Instanz.
     */
    public final static NotificationHelper instance = new NotificationHelper();
}
