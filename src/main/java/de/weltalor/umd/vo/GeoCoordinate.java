/*
 * Holds an immutable pair of x and y doubles and compares coordinates by exact value.
 */
package de.weltalor.umd.vo;

public class GeoCoordinate {
    private final double xCoord;
    private final double yCoord;

    public GeoCoordinate(double xCoord, double yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    /**
     * Equal only to another GeoCoordinate whose x and y compare == to these, with no tolerance, so
     * 1.0 and 1.0000001 differ.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof GeoCoordinate)) {
            GeoCoordinate coordinate = (GeoCoordinate) obj;
            if ((coordinate.getYCoord() == yCoord) && (coordinate.getXCoord() == xCoord)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Weights both coordinates and truncates toward zero: x 1.5 and y 2.0 give 88.5 + 258 = 346.5,
     * so 346. Equal coordinates always hash alike.
     */
    @Override
    public int hashCode() {
        return (int) (xCoord * 59 + yCoord * 129);
    }

    public double getXCoord() {
        return xCoord;
    }

    public double getYCoord() {
        return yCoord;
    }
}
