/*
 * Collects the fields of one location and passes itself to each LocationDataImpl it builds. Values
 * are stored exactly as given, with no null or range checks. Because every built object keeps this
 * builder, later with-calls and the objects' setters change all locations built from it.
 */
package de.weltalor.umd.data.db.emergency;

/**
 * Implementation of the builder pattern for {@link LocationDataImpl}
 * 
 * 
 */
public class LocationDataBuilder {

    Integer locationDataId;

    Long locationDate;

    String provider;

    Double longitude;

    Double latitude;

    Float accuracy;

    String addressString;

    public LocationDataBuilder() {

        super();
    }

    public LocationDataBuilder withLocationDataId(final Integer locationDataId) {

        this.locationDataId = locationDataId;

        return this;
    }

    public LocationDataBuilder withLocationDate(final Long locationDate) {

        this.locationDate = locationDate;

        return this;
    }

    public LocationDataBuilder withProvider(final String provider) {

        this.provider = provider;

        return this;
    }

    public LocationDataBuilder withLongitude(final Double longitude) {

        this.longitude = longitude;

        return this;
    }

    public LocationDataBuilder withLatitude(final Double latitude) {

        this.latitude = latitude;

        return this;
    }

    public LocationDataBuilder withAccuracy(final Float accuracy) {

        this.accuracy = accuracy;

        return this;
    }

    public LocationDataBuilder withAddressString(final String addressString) {

        this.addressString = addressString;

        return this;
    }

    /**
     * Each call returns a new object on this same builder, so two results always report the same
     * values.
     */
    public LocationDataImpl build() {

        return new LocationDataImpl(this);
    }
}
