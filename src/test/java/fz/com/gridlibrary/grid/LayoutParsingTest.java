package fz.com.gridlibrary.grid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The layout descriptions as GridEditActivity reads them with PullLayoutXMLParser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutParsingTest {

    /**
     * For each photo count the layouts match the icons the panel offers (it reports only an
     * index), and each layout has one cell per photo, tiling the grid.
     */
    @Test
    public void shippedLayoutsFitTheirIconsAndTileTheGrid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One asset per photo count, grid_layouts/1.xml through grid_layouts/9.xml, parsed at
        // density 2.
        for (int count = 1; count <= 9; count++) {
            List<LayoutParamsSet> sets;
            try (InputStream is = context.getAssets().open("grid_layouts/" + count + ".xml")) {
                sets = new PullLayoutXMLParser().parse(is, 2f);
            }
            // A single photo's layouts are not compared with the icon list.
            if (count > 1) {
                // The panel reports only an index into this list, so the number of layouts must
                // equal the number of icons.
                assertEquals(LayoutParamsSetFragment.getLayoutIconList(context.getResources(), count).size(), sets.size());
            }
            for (LayoutParamsSet set : sets) {
                assertEquals(4, set.getMargin());
                // Index count is one past the last photo, so a layout with an extra cell fails
                // here.
                assertNull(set.getItemParam(count));
                int area = 0;
                for (int i = 0; i < count; i++) {
                    // A 3000 by 3000 grid makes fractional coordinates resolve finely, and
                    // truncation costs at most one pixel per edge.
                    Rect cell = set.getItemParam(i).getRect(3000, 3000);
                    assertTrue(new Rect(0, 0, 3000, 3000).contains(cell));
                    area += cell.width() * cell.height();
                    // Cells may share their truncated edge pixel, no more.
                    cell.inset(1, 1);
                    // Each cell is compared only with the earlier cells, so every pair is checked
                    // once.
                    for (int j = 0; j < i; j++) {
                        assertFalse(Rect.intersects(cell, set.getItemParam(j).getRect(3000, 3000)));
                    }
                }
                // Coordinates are truncated to whole pixels, which loses less than 1 % of the grid.
                assertTrue("count " + count + " covers " + area, area > 3000 * 3000 * 0.99);
            }
        }
    }

    /**
     * Attributes count by position, dp become pixels, coordinates inside clipShader are the
     * shape's vertices rather than the cell's start, and a circle is the one its cell holds.
     */
    @Test
    public void readsShapesModesAndDp() throws Exception {
        // The first item is a triangle in inner mode; the second is a circle with no clipMode
        // element.
        String xml = "<layouts><layout id=\"0\" padding=\"3\" margin=\"5\">"
                + "<item margin=\"1\"><coordinate x=\"0\" y=\"0\"/><measure w=\"1\" h=\"0.5\"/>"
                + "<clipShader shader=\"polygon\" n=\"3\"><coordinate x=\"0\" y=\"0\"/>"
                + "<coordinate x=\"1\" y=\"0\"/><coordinate x=\"0\" y=\"1\"/></clipShader>"
                + "<clipMode mode=\"inner\"/></item>"
                + "<item margin=\"0\"><coordinate x=\"0.25\" y=\"0.5\"/><measure w=\"0.5\" h=\"0.5\"/>"
                + "<clipShader shader=\"circle\"/></item>"
                + "</layout></layouts>";
        List<LayoutParamsSet> sets = new PullLayoutXMLParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 1.5f);

        assertEquals(1, sets.size());
        LayoutParamsSet set = sets.get(0);
        assertEquals(8, set.getMargin());
        FixedItemParam polygon = set.getItemParam(0);
        // At 200 by 100, w=1 and h=0.5 give 200 by 50 from the item's own coordinate, not from the
        // triangle's vertices.
        assertEquals(new Rect(0, 0, 200, 50), polygon.getRect(200, 100));
        assertEquals(3, polygon.getShaderCoordinate().size());
        // The vertex count comes from n="3", and it matches the three coordinates inside
        // clipShader.
        assertEquals(3, polygon.getVertex());
        assertTrue(polygon.isModeInner());

        FixedItemParam circle = set.getItemParam(1);
        // Without a clipMode element the item is not in inner mode.
        assertFalse(circle.isModeInner());
        RectF bounds = new RectF();
        // The cell at (0.25, 0.5), sized 0.5 by 0.5 in a 200 by 200 grid, is Rect(50, 100, 150,
        // 200), and the circle's bounds must equal it.
        circle.getClipPath(200, 200).computeBounds(bounds, true);
        assertEquals(new RectF(circle.getRect(200, 200)), bounds);
    }
}
