/*
 * Holds the country result that CountryIdentifier changes directly. The coordinate starts at
 * (0,0), which its distance check treats as no previous position.
 */
package de.weltalor.umd.env.country;

import org.locationtech.jts.geom.Coordinate;

public class CountryState {

    final CountryIdentifier owner;

    public Coordinate coordinate;
    public Integer countryCode;
    public String countryIso;
    public Double distance;

    public CountryState(CountryIdentifier owner) {
        this.owner = owner;
        this.coordinate = new Coordinate(0.0, 0.0);
    }
}
