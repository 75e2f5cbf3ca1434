/*
 * Reads a layout XML stream into a list of LayoutParamsSet objects, one per layout element, each
 * holding a FixedItemParam for each of its item elements. A pull loop keeps the set and item under
 * construction in local variables and fills them from child tags. It attaches them when their end
 * tags arrive, so tags must nest as layout, then item, then the item's detail tags. Attributes are
 * read by position, not by name.
 */
package fz.com.gridlibrary.grid;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullLayoutXMLParser implements LayoutXMLParser {
    @Override
    public List<LayoutParamsSet> parse(InputStream is, float ppi) throws Exception {
        // Created on START_DOCUMENT, so the result is empty when the document has no layout.
        List<LayoutParamsSet> layoutParams = null;

        // パーサの取得、指定
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        LayoutParamsSet currentParamsSet = null;
        FixedItemParam currentItemParam = null;

        boolean containItemShaderTag = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // パースイベント：ドキュメントの始まり
                case XmlPullParser.START_DOCUMENT:
                    layoutParams = new ArrayList<>();
                    break;

                // パースイベント：開始タグ
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    if (name.equals("layout")) {
                        currentParamsSet = new LayoutParamsSet();
                        // The first attribute must be an integer, or parsing throws
                        // NumberFormatException.
                        Integer.parseInt(parser.getAttributeValue(0));
                        currentParamsSet.setPadding(dpiToPixel(ppi, Float.parseFloat(parser.getAttributeValue(1))));
                        currentParamsSet.setMargin(dpiToPixel(ppi, Float.parseFloat(parser.getAttributeValue(2))));
                    } else if (name.equals("item")) {
                        currentItemParam = new FixedItemParam();
                        // Padding and margins are converted to pixels with ppi, while coordinates
                        // and measures are kept as read.
                        currentItemParam.setMargin(dpiToPixel(ppi, Float.parseFloat(parser.getAttributeValue(0))));

                    } else if (name.equals("coordinate")) {
                        float px = Float.parseFloat(parser.getAttributeValue(0));
                        float py = Float.parseFloat(parser.getAttributeValue(1));
                        Coordinate position = new Coordinate(px, py);

                        // Inside clipShader the coordinate belongs to the shader; otherwise it is
                        // the item's start vertex.
                        if (containItemShaderTag) {
                            currentItemParam.setShaderCoordinate(position);
                        } else {
                            currentItemParam.setStartVertex(position);
                        }
                    } else if (name.equals("measure")) {
                        float width = Float.parseFloat(parser.getAttributeValue(0));
                        float height = Float.parseFloat(parser.getAttributeValue(1));
                        currentItemParam.setWidth(width);
                        currentItemParam.setHeight(height);
                    } else if (name.equals("clipShader")) {
                        containItemShaderTag = true;
                        String shader = parser.getAttributeValue(0); // shader名
                        currentItemParam.setShader(shader);

                        // A vertex count is read only for polygon shaders that carry a second
                        // attribute.
                        if ("polygon".equals(shader) && parser.getAttributeCount() > 1) {
                            int n = Integer.parseInt(parser.getAttributeValue(1)); //頂点の数
                            currentItemParam.setVertex(n);
                        }

                    } else if (name.equals("clipMode")) {
                        String clipMode = parser.getAttributeValue(0);
                        // Only the value inner changes the mode; any other value leaves the
                        // default.
                        if (clipMode.equals("inner")) {
                            currentItemParam.setModeInner(true);
                        }
                    }
                    break;

                // パースイベント：テキスト
                case XmlPullParser.TEXT:
                    break;

                // パースイベント：終了タグ
                case XmlPullParser.END_TAG:
                    name = parser.getName();

                    if (name.equals("item")) {
                        // The finished item is handed to its enclosing set and cleared.
                        currentParamsSet.setItemParam(currentItemParam);
                        currentItemParam = null;
                    } else if (name.equals("layout")) {
                        // Completed sets are appended in document order.
                        layoutParams.add(currentParamsSet);
                        currentParamsSet = null;
                    } else if (name.equals("clipShader")) {
                        containItemShaderTag = false;
                    }
                    break;
            }

            // parserは要素を全て読み込むまで、次のイベントタイプを取得
            eventType = parser.next();
        }

        return layoutParams;
    }

    /**
     * Multiplies by the density factor and adds 0.5 before truncating, e.g. 10 at 2.625 gives
     * 26.25 + 0.5 = 26.75, so 26 px.
     */
    public static int dpiToPixel(float ppi, float dpi) {
        // Rounds half up for non-negative values.
        return (int)(dpi * ppi + 0.5f);
    }
}
