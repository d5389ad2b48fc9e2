/*
 * Declares reverse geocoding of a latitude and longitude pair into at most maxResults addresses.
 */
package de.weltalor.umd.env.control;

import java.io.IOException;
import java.util.List;

public interface GeocoderControl {

    List getAddresses(double latitude, double longitude, int maxResults) throws IOException;
}
