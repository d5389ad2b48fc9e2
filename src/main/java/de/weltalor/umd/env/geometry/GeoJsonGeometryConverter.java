/*
 * Converts GeoJSON text or parsed GeoJSON objects into JTS geometries, handling only Polygon and
 * MultiPolygon. parse hands the text to the GeoJSON library's factory and then to toGeometry,
 * which picks a path by the object's type. Both paths build each polygon through toPolygon, which
 * treats the first ring as the outer shell and any later rings as holes. Every coordinate array is
 * mapped to a JTS Coordinate, and all geometries come from one shared factory.
 */
package de.weltalor.umd.env.geometry;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.PrecisionModel;

import org.wololo.geojson.GeoJSON;
import org.wololo.geojson.GeoJSONFactory;
import org.wololo.geojson.MultiPolygon;
import org.wololo.geojson.Polygon;

public class GeoJsonGeometryConverter {

    /**
     * Shared by every instance; the FLOATING precision model keeps coordinates at full double
     * precision, with no snapping to a grid.
     */
    private static final GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING));

    public Geometry parse(String geoJsonString) {
        GeoJSON geoJson = GeoJSONFactory.create(geoJsonString);
        return toGeometry(geoJson);
    }

    public Geometry toGeometry(GeoJSON json) {
        if (json instanceof Polygon) {
            return polygonToGeometry((Polygon)json);
        } else if (json instanceof MultiPolygon) {
            return multiPolygonToGeometry((MultiPolygon) json);
        }
        // Reached for every other GeoJSON type, and for null, because instanceof is false for
        // null.
        throw new UnsupportedOperationException();
    }

    private Geometry polygonToGeometry(Polygon polygon) {
        return toPolygon(polygon.getCoordinates());
    }

    /**
     * Needs at least one ring; an empty array fails at index 0. Example: three rings give a shell
     * from ring 0 and holes from rings 1 and 2. JTS rejects any ring that is not closed.
     */
    private org.locationtech.jts.geom.Polygon toPolygon(double[][][] coordinates) {
        LinearRing shell = geometryFactory.createLinearRing(toCoordinates(coordinates[0])); // first ring is the outer shell

        if (coordinates.length > 1) {
            LinearRing[] holes = new LinearRing[coordinates.length - 1];
            for (int i = 0; i < holes.length; ++i) {
                // The i + 1 offset skips the shell at index 0.
                holes[i] = geometryFactory.createLinearRing(toCoordinates(coordinates[i + 1]));
            }

            return geometryFactory.createPolygon(shell, holes);
        } else {
            return geometryFactory.createPolygon(shell);
        }
    }

    private Geometry multiPolygonToGeometry(MultiPolygon multiPolygon) {
        // Each entry becomes one polygon; an empty coordinate array gives an empty MultiPolygon.
        org.locationtech.jts.geom.Polygon[] polygons = new org.locationtech.jts.geom.Polygon[multiPolygon.getCoordinates().length];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = toPolygon(multiPolygon.getCoordinates()[i]);
        }
        return geometryFactory.createMultiPolygon(polygons);
    }

    private Coordinate toCoordinate(double[] c) {
        // Two values give a 2D coordinate; otherwise index 2 is read, so a one-value position
        // throws, and with four values the fourth is ignored.
        if (c.length == 2) {
            return new Coordinate(c[0], c[1]);
        }
        return new Coordinate(c[0], c[1], c[2]);
    }

    private Coordinate[] toCoordinates(double[][] coordinates) {
        Coordinate[] results = new Coordinate[coordinates.length];
        for (int i = 0; i < coordinates.length; ++i) {
            results[i] = toCoordinate(coordinates[i]);
        }
        return results;
    }
}
