package de.weltalor.umd.data.db.emergency;

/**
 * Interface for Network data of the emergency event
 * 
 * 
 */
public interface NetworkData {
    
    Integer getNetworkId();
    
    public void setNetworkId(Integer networkId);
    
    /**
     * Numeric value of the category, or null when no category is set.
     */
    Integer getCategoryId();
    
    Double getSignalStrength();

}
