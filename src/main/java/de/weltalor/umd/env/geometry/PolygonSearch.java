package de.weltalor.umd.env.geometry;

import android.support.v4.util.Pair;
import android.util.SparseArray;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.prep.PreparedPolygon;

/**
 * Suche auf PolygonLoader Objekte
 *
 */
public final class PolygonSearch {
    
    /**
     * Returns the key of the first polygon, in SparseArray order, that contains the point; null if
     * none does. Under JTS contains semantics, a point exactly on a border does not count. Values
     * must be PreparedPolygon, with x as longitude and y as latitude.
     */
    public static Integer findContainingPolygon(Coordinate coordinate, SparseArray polygonData) {
        GeometryFactory factory = new GeometryFactory();
        Point point = factory.createPoint(coordinate);
        
        for (int i = 0, n = polygonData.size(); i < n; i++) {
            if (((PreparedPolygon) polygonData.valueAt(i)).contains(point)) {
                return polygonData.keyAt(i);
            }
        }
        
        return null;
    }

    /**
     * For a given point p, find the nearest point, among all the coordinates in
     * the parent polygon that has the minimum haversine distance.
     *
     * @param sourceLng longitude
     * @param sourceLat latitude
     * @param parentCountryCode ISO code from the parent's polygon
     * @param polygonData MultiPoint Array of all borders of CountryCode(ISO)
     * @return Tuple(<Estimated Distance(meters)>, <Coordinate of Closest Point>).
     */
    public static Pair nearestPointInPolygon(double sourceLng, double sourceLat, Integer parentCountryCode, SparseArray polygonData) {
        // parentCountryCode must be a key of polygonData, otherwise get returns null and
        // getGeometry throws NullPointerException.
        PreparedPolygon prepPolygon = (PreparedPolygon) polygonData.get(parentCountryCode);
        Geometry parentPolygon = prepPolygon.getGeometry();

        // Only polygon vertices are compared, so the result is the nearest vertex, not the nearest
        // point on an edge.
        int numPoints = parentPolygon.getNumPoints();
        Coordinate[] coordinates = parentPolygon.getCoordinates();

        // With no vertices the result stays Double.MAX_VALUE at coordinate (0, 0).
        double minDistance = Double.MAX_VALUE;
        double nearLng = 0;
        double nearLat = 0;
        for (int i = 0; i < numPoints; i++) {
            Coordinate coord = coordinates[i];
            double lng = coord.x;
            double lat = coord.y;

            // haversineDistance takes latitude before longitude, the reverse of this method's
            // parameters.
            double distance = haversineDistance(sourceLat, sourceLng, lat, lng);
            if(distance < minDistance) {
                minDistance = distance;
                nearLng = lng;
                nearLat = lat;
            }
        }
        // The Coordinate holds longitude as x and latitude as y, matching the stored polygons.
        return new Pair(minDistance, new Coordinate(nearLng, nearLat));
    }

    /**
     * This function iterates over all polygons in the loaded geodata, calculates an {@link PolygonSearch#haversineDistance(double, double, double, double)} for each point and stores the shortest distance/coordinates over time. So the
     * shortest distance would be the closest point on the closest border polygon.
     *
     * @param sourceLng longitude
     * @param sourceLat latitude
     * @param polygonData polygons by country code
     * @return Tuple(<Estimated Distance(meters)>, <Coordinate of Closest Point>).
     */
    public static Pair nearestPointAcrossPolygons(double sourceLng, double sourceLat, SparseArray polygonData) {
        // in this function, entry.key represents countryCode and entry.value represents each country's polygon
        int size = polygonData.size();
        // An empty map returns Double.MAX_VALUE at (0, 0). Because the comparison is strict, the
        // first vertex found wins a tie.
        double minDistance = Double.MAX_VALUE;

        double nearLng = 0;
        double nearLat = 0;

        for (int i = 0; i < size; i++) {
            Geometry polygon = ((PreparedPolygon) polygonData.valueAt(i)).getGeometry();

            int numPoints = polygon.getNumPoints();
            Coordinate[] coordinates = polygon.getCoordinates();

            for (int j = 0; j < numPoints; j++) {
                Coordinate coord = coordinates[j];
                double lng = coord.x;
                double lat = coord.y;

                double distance = haversineDistance(sourceLat, sourceLng, lat, lng);
                if(distance < minDistance) {
                    minDistance = distance;
                    nearLng = lng;
                    nearLat = lat;
                }
            }
        }

        return new Pair(minDistance, new Coordinate(nearLng, nearLat));
    }

    /**
     * Haversine distance returned in meters. It finds the distance between
     * 2 points on earth, by using the latitude and longitude values
     *
     * @param lat1      user latitude
     * @param lon1      user longitude
     * @param lat2      coded polygon coordinate
     * @param lon2      coded polygon coordinate
     * @return distance from given coordinates in meters
     */
    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        /*
         * Haversine formula
         */
        double lat = Math.toRadians(lat2 - lat1);
        // Example: one degree of latitude gives 2 * 6378.1 * asin(sin(0.5°)), about 111.32 km,
        // returned as about 111320 m.
        double lng = Math.toRadians(lon2 - lon1);
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);

        // radius of earth in km
        return 1000 * (2 * 6378.1 * Math.asin(Math.sqrt(Math.pow(Math.sin(lat / 2),2)
                + Math.pow(Math.sin(lng / 2),2)
                * Math.cos(lat1Rad) * Math.cos(lat2Rad))));
    }
}
