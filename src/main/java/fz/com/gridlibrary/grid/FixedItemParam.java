/*
 * Describes one cell's shape as fractions of the grid: a start vertex, width and height ratios, a
 * shader name, polygon vertices, a margin and an inner-mode flag. getClipPath, getRect and
 * getRectF turn these into pixels for a grid size the caller supplies; rect and circle shapes rely
 * on the start vertex, the polygon only on the vertex list.
 */
package fz.com.gridlibrary.grid;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FixedItemParam {
    private boolean modeInner = false;
    private int margin;
    private float widthRatio;
    private float heightRatio;
    private Coordinate startVertex;
    private String shader = "rect";
    /**
     * Polygon vertices in the order added; duplicates are kept.
     */
    private List<Coordinate> shaderCoordinate = new ArrayList<>();

    public int getVertex() {
        return vertex;
    }

    public void setVertex(int vertex) {
        this.vertex = vertex;
    }

    private int vertex = 0;

    public int getWidth(int gridWidth) {
        return (int) (widthRatio * gridWidth);
    }

    public void setWidth(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public int getHeight(int gridHeight) {
        return (int) (heightRatio * gridHeight);
    }

    public void setHeight(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public Coordinate getStartVertex() {
        return startVertex;
    }

    public void setStartVertex(Coordinate startPoint) {
        this.startVertex = startPoint;
    }

    public String getShader() {
        return shader;
    }

    public void setShader(String shader) {
        this.shader = shader;
    }

    public List<Coordinate> getShaderCoordinate() {
        return shaderCoordinate;
    }

    /**
     * Appends rather than replaces, so repeated calls build the polygon vertex by vertex.
     */
    public void setShaderCoordinate(Coordinate coordinate) {
        shaderCoordinate.add(coordinate);
    }

    public Path getClipPath(int gridWidth, int gridHeight) {
        Path path = new Path();
        if ("rect".equals(shader)) {
            path.addRect(getRectF(gridWidth, gridHeight), Path.Direction.CW);
        } else if ("circle".equals(shader)) {
            // Centre is the start plus half the box: start x 0.1 and width ratio 0.4 on a
            // 1000-pixel grid give 100 + 200 = 300.
            float centerX = startVertex.getX(gridWidth) + this.widthRatio / 2 * gridWidth;
            float centerY = this.startVertex.getY(gridHeight) + this.heightRatio / 2 * gridHeight;
            // Compares the ratios, not pixel lengths: width 0.5 and height 0.3 on a 1000 by 800
            // grid take the height branch, radius 0.15 * 800 = 120.
            float radius = widthRatio > heightRatio ? heightRatio/2f * gridHeight: widthRatio/2f * gridWidth;
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        } else if ("polygon".equals(shader)) {
            Log.d("FixedItemParam", "SHADER_POLYGON ");
            // The first vertex starts the contour and the rest draw lines in list order; an empty
            // list leaves an empty path.
            for (int i = 0; i < shaderCoordinate.size(); i++) {
                Coordinate coordinate = shaderCoordinate.get(i);
                float x = coordinate.getX(gridWidth);
                float y = coordinate.getY(gridHeight);
                Log.d("FixedItemParam", "SHADER_POLYGON i = " + i + " x= " + x + " y=" + y);
                if (i == 0) path.moveTo(x, y);
                else {
                    path.lineTo(x, y);
                }
            }
        } else {
            // Any other shader name, including null, gives null.
            return null;
        }
        return path;
    }

    /**
     * Null without a start vertex; otherwise the truncated start plus truncated size, e.g. start
     * 0.1 and width 0.25 on 1001 pixels gives left 100, right 350.
     */
    public Rect getRect(int gridWidth, int gridHeight) {
        if (startVertex != null) {
            int x = startVertex.getX(gridWidth);
            int y = startVertex.getY(gridHeight);
            return new Rect(x, y, x + getWidth(gridWidth), y + getHeight(gridHeight));
        }
        return null;
    }

    /**
     * Same integer values as getRect, only stored as floats.
     */
    public RectF getRectF(int gridWidth, int gridHeight) {
        if (startVertex != null) {
            int x = startVertex.getX(gridWidth);
            int y = startVertex.getY(gridHeight);
            return new RectF(x, y, x + getWidth(gridWidth), y + getHeight(gridHeight));
        }
        return null;
    }

    public boolean isModeInner() {
        return modeInner;
    }

    public void setModeInner(boolean modeInner) {
        this.modeInner = modeInner;
    }
}
