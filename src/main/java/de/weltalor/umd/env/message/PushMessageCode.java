package de.weltalor.umd.env.message;

import android.util.SparseArray;

/**
 * Mögliche Codes für mehr Informationen zur Message
 */
public enum PushMessageCode {
    
    /**
     * Unbekannter Code.
     */
    UNKNOWN(-1),
    
    /**
     * Es liegen relevante Änderungen auf dem Server vor, die neu geladen werden sollen.
     */
    RELOAD_FROM_SERVER(0),
    
    /**
     * Es liegt eine neue App Version vor.
     */
    NEW_VERSION(1),
    
    /**
     * Ein Ergebnis eines Funktionstests liegt vor.
     */
    FUNCTIONAL_TEST_RESULT(2),
    
    /**
     * Der Gastaccount wurde entfernt.
     */
    GUEST_ACCOUNT_DELETED(3),
    
    /**
     * Der Account wurde gesperrt.
     */
    ACCOUNT_LOCKED(4),
    
    /**
     * Der Account wurde entsperrt.
     */
    ACCOUNT_UNLOCKED(5),
    
    /**
     * Der Account wurde deaktiviert.
     */
    ACCOUNT_DEACTIVATED(6),
    
    /**
     * Ein neues Kfz-Kennzeichen liegt vor.
     */
    NEW_CAR_LICENSE_PLATE(7),
    
    /**
     * Eine allgemeine Ankündigung liegt vor.
     */
    GENERAL_ANNOUNCEMENT(8);

    /**
     * Zuordnung von ID zu Code.
     */
    private static SparseArray mMap;

    /**
     * Initialisieren der Map mit allen Codes.
     */
    static {
        // Static initialisers run after all constants exist, so values() is complete here.
        mMap = new SparseArray<>();
        for (PushMessageCode code : values()) {
            // IDs must be unique; a duplicate would silently replace the earlier code in the map.
            mMap.put(code.mId, code);
        }
    }
    
    private final int mId;

    private PushMessageCode(final int id) {
        this.mId = id;
    }

    public int getId() { 
        return this.mId; 
    }

    /**
     * Zugriff auf den Code via ID.
     * 
     * @param id ID des Codes
     * @return Code zur ID oder null, wenn keiner existiert
     */
    public static PushMessageCode fromId(final int id) {
        // Unmapped IDs return null, not UNKNOWN; only -1 maps to UNKNOWN.
        return (PushMessageCode) mMap.get(id);
    }
}
