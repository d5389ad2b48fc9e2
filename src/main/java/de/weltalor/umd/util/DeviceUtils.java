package de.weltalor.umd.util;

import android.content.Context;
import android.content.res.Resources;

public class DeviceUtils {

    public static int getResourceId(Context context, String resName, String resType, String packageName) {
        
        // -1 marks a failure; getIdentifier itself returns 0 when no resource matches.
        int id = -1;
        
        try {
            Resources res = context.getResources();
            id = res.getIdentifier(resName, resType, packageName);
            
        } catch (Exception ex) {
            // A null context also ends here, leaving the result at -1.
            LogUtils.logError("getResourceId", ex.getMessage());
        }
        
        return id;
    }
    
    /**
     * Calculates the next mac address that is numerically higher
     * @param macAddress A valid mac address (XX-XX-XX-XX-XX-XX)
     * @return The next higher address value
     */
    public static String incrementMacAddress(String macAddress) {
        
        // do some validation
        if(!macAddress.matches("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$")) {
            // The pattern accepts ':' and '-' separators, even mixed; a null address throws
            // NullPointerException at the matches call instead.
            throw new IllegalArgumentException(
                    String.format("The provided mac address \"%s\" is not valid. Needs to be a standard MAC-48 address in the format: XX:XX:XX:XX:XX:XX", macAddress));
        }
          
        // remove the separators ':' and '-'
        macAddress = macAddress.replace(":", "").replace("-", "");
        
        // convert to long and increment
        Long valMac = Long.parseLong(macAddress, 16) + 1;
        
        // convert result back to string
        String newMac = Long.toHexString(valMac).toUpperCase();
        
        // expand with 0's if needed
        if(newMac.length() < 12) {
            // Pads with leading zeros to 12 digits: 00:00:00:00:00:0F becomes "10", padded to
            // "000000000010".
            newMac = String.format("%0"+(12 - newMac.length())+"d%s", 0, newMac);
        }
        
        // insert ':' again
        newMac = newMac.replaceAll("(.{2})(?!$)", "$1:");
 
        // The output always uses ':' and uppercase, whatever separator the input used.
        return newMac;        
    }
}
