/*
 * Scales a fixed pair of fractions by whatever grid size a caller passes, giving truncated int
 * coordinates or float coordinates; getPoint and getPointF build a new point on each call.
 */
package fz.com.gridlibrary.grid;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Holds a position as fractions of the grid size, so one instance maps onto any grid.
 */
public class Coordinate {
    private float coordinate_x = 0, coordinate_y = 0;
    private Point point;
    private PointF pointF;

    public Coordinate(float x, float y) {
        this.coordinate_x = x;
        this.coordinate_y = y;
    }

    /**
     * The cast truncates: a fraction of 0.25 on a width of 1081 gives 270.25, returned as 270.
     */
    public int getX(int gridWidth) {
        return (int) (coordinate_x * gridWidth);
    }

    public int getY(int gridHeight) {
        return (int) (coordinate_y * gridHeight);
    }

    public Point getPoint(int gridWidth, int gridHeight) {
        point = new Point((int)(coordinate_x * gridWidth), (int)(coordinate_y * gridHeight));
        return point;
    }

    public PointF getPointF(int gridWidth, int gridHeight) {
        pointF = new PointF(coordinate_x * gridWidth, coordinate_y * gridHeight);
        return pointF;
    }
}
