package fz.com.gridlibrary.grid;

import java.io.InputStream;
import java.util.List;

/**
 * Reads the layout sets of one layout description; ppi turns its dp values into pixels.
 */
public interface LayoutXMLParser {
    /**
     * ppi is the display density; at 2.0, a value of 8 dp becomes 16 px.
     */
    List<LayoutParamsSet> parse(InputStream is, float ppi) throws Exception;
}
