package de.weltalor.umd.vo;

/**
 * Holds an x/y pair of doubles. Instances are immutable.
 */
public class GeoCoordinate {
    private final double xCoord;
    private final double yCoord;

    public GeoCoordinate(double xCoord, double yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof GeoCoordinate)) {
            GeoCoordinate coordinate = (GeoCoordinate) obj;
            // Only the truncated whole-number parts are compared. For example, (10.2, 5.9) equals
            // (10.8, 5.1), and -0.5 equals 0.5, since both truncate to 0.
            if ((Double.valueOf(coordinate.getYCoord()).longValue() == Double.valueOf(yCoord).longValue())
                    && (Double.valueOf(coordinate.getXCoord()).longValue() == Double.valueOf(xCoord).longValue())) {
                result = true;
            }
        }
        return result;
    }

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
