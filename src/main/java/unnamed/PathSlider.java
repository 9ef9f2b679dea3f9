/*
 * Maps a one-dimensional slide offset onto a polyline of points read from XML and exposes the
 * resulting position. parse stores the base x and y expressions and every Position child, then
 * decides whether the path runs mainly vertically. updateOffset moves along that axis, clamps or
 * extends at the ends and interpolates the other axis on the segment that holds the position. It
 * stores the result for getOffsetX and getOffsetY, and point coordinates are evaluated again
 * through ExpressionValue on each update.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathSlider {

    private EngineUtil engineUtil;

    private ExpressionValue xValue;
    private ExpressionValue yValue;

    /**
     * Path points in document order; the ends are the first and last entries.
     */
    private ArrayList<PathPoint> points;

    /**
     * Last result of updateOffset, base x and y included; 0 until it is first called.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Chooses the axis updateOffset slides along; false means horizontal.
     */
    private boolean vertical;

    public PathSlider(EngineUtil engineUtil) {
        this.engineUtil = engineUtil;
        points = new ArrayList<PathPoint>();
    }

    public boolean parse(XmlPullParser xpp, String tagName) {
        try {
            // Base offset added to every computed position; a missing attribute goes to ExpressionValue
            // as null with a default of 0.
            xValue = new ExpressionValue(engineUtil, null, xpp.getAttributeValue(null, "x"), 0.0f, null, true);
            yValue = new ExpressionValue(engineUtil, null, xpp.getAttributeValue(null, "y"), 0.0f, null, true);

            int eventType = xpp.next();
            while (true) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("Position")) {
                            PathPoint point = new PathPoint(
                                    new ExpressionValue(engineUtil, null,
                                            xpp.getAttributeValue(null, "x"), 0.0f, null, true),
                                    new ExpressionValue(engineUtil, null,
                                            xpp.getAttributeValue(null, "y"), 0.0f, null, true)
                            );
                            points.add(point);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(tagName)) {

                            // At least one Position must have been read before the closing tag,
                            // since the ends are taken from the first and last entries.
                            PathPoint start = points.get(0);
                            PathPoint end = points.get(points.size() - 1);
                            // vertical is set when the end points differ more in y than in x;
                            // updateOffset then moves along y and derives x from the path. For
                            // example, ends (0,0) and (10,200) give vertical = true.
                            if (Math.abs(start.pointX.getValue() - end.pointX.getValue())
                                    < Math.abs(start.pointY.getValue() - end.pointY.getValue())) {
                                vertical = true;
                            }
                            return true;
                        }
                        break;
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    // Moves along the path by the given offset; with wrap the first and last segments are extended
    public void updateOffset(float xOff, float yOff, boolean wrap) {
        if (vertical) {

            // The offset is measured from the first listed point's y, not from the smaller of the
            // two ends.
            float slide = points.get(0).pointY.getValue();

            slide += yOff;
            PathPoint top = points.get(0);
            float topV = top.pointY.getValue();
            PathPoint bot = points.get(points.size() - 1);
            float botV = bot.pointY.getValue();

            // Orders the ends by value so the clamp tests below work whether the path is listed
            // top to bottom or bottom to top.
            if (topV > botV) {
                PathPoint temp = top;
                top = bot;
                bot = temp;
                float tempV = topV;
                topV = botV;
                botV = tempV;
            }

            // Without wrap, a position past either end stops at that end point; with ends at y 0
            // and 300, a slide of -40 gives the top point.
            if (slide <= topV && !wrap) {
                offsetX = top.pointX.getValue() + xValue.getValue();
                offsetY = top.pointY.getValue() + yValue.getValue();
            }
            else if (slide >= botV && !wrap) {
                offsetX = bot.pointX.getValue() + xValue.getValue();
                offsetY = bot.pointY.getValue() + yValue.getValue();
            }
            else {
                PathPoint start = null;
                PathPoint end = null;
                // These two cases use the first two or last two points in list order, not in value
                // order, and need at least two points.
                if (slide <= topV && wrap) {
                    start = points.get(0);
                    end = points.get(1);
                }
                else if (slide >= botV && wrap){
                    start = points.get(points.size() - 2);
                    end = points.get(points.size() - 1);
                }
                else {
                    // Picks the first segment whose y range includes slide, meaning the product of
                    // the two distances is not positive; with ys 0, 100 and 300 and a slide of
                    // 150, the segment from 100 to 300 is chosen.
                    for (int i=0; i<points.size()-1; i++) {
                        start = points.get(i);
                        end = points.get(i+1);
                        if ((slide - start.pointY.getValue()) * (slide - end.pointY.getValue()) <= 0) {
                            break;
                        }
                    }
                }


                // Continuing the example, ratio = (150 - 100) / (300 - 100) = 0.25, so x lies a
                // quarter of the way from the second to the third point and y is slide itself; in
                // the wrap cases the ratio falls outside 0 to 1.
                float slideRatio = (slide - start.pointY.getValue()) / (end.pointY.getValue() - start.pointY.getValue());
                offsetX = start.pointX.getValue() + slideRatio * (end.pointX.getValue() - start.pointX.getValue())
                        + xValue.getValue();
                offsetY = slide
                        + yValue.getValue();
            }
        }
        else {


            // Horizontal mode mirrors the vertical branch with the axes swapped: slide is measured
            // on x from the first point, and y is interpolated.
            float slide = points.get(0).pointX.getValue();

            slide += xOff;
            PathPoint left = points.get(0);
            float leftV = left.pointX.getValue();
            PathPoint right = points.get(points.size() - 1);
            float rightV = right.pointX.getValue();

            if (leftV > rightV) {
                PathPoint temp = left;
                left = right;
                right = temp;
                float tempV = leftV;
                leftV = rightV;
                rightV = tempV;
            }

            if (slide <= leftV && !wrap) {
                offsetX = left.pointX.getValue() + xValue.getValue();
                offsetY = left.pointY.getValue() + yValue.getValue();
            }
            else if (slide >= rightV && !wrap) {
                offsetX = right.pointX.getValue() + xValue.getValue();
                offsetY = right.pointY.getValue() + yValue.getValue();
            }
            else {

                PathPoint start = null;
                PathPoint end = null;

                if (slide <= leftV && wrap) {
                    start = points.get(0);
                    end = points.get(1);
                }
                else if (slide >= rightV && wrap){
                    start = points.get(points.size() - 2);
                    end = points.get(points.size() - 1);
                }
                else {
                    for (int i=0; i<points.size()-1; i++) {
                        start = points.get(i);
                        end = points.get(i+1);
                        if ((slide - start.pointX.getValue()) * (slide - end.pointX.getValue()) <= 0) {
                            break;
                        }
                    }
                }

                // For example, x ends 0 and 200 at y 0 and 50 with a slide of 80 give a ratio of
                // 0.4 and a y of 20, each then plus the base offsets.
                float slideRatio = (slide - start.pointX.getValue()) / (end.pointX.getValue() - start.pointX.getValue());
                offsetX = slide
                        + xValue.getValue();
                offsetY = start.pointY.getValue() + slideRatio * (end.pointY.getValue() - start.pointY.getValue())
                        + yValue.getValue();
            }
        }
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Pairs the x and y expressions of one Position tag; updateOffset reads their values afresh on
     * each call.
     */
    class PathPoint {
        ExpressionValue pointX;
        ExpressionValue pointY;

        public PathPoint(ExpressionValue pointX, ExpressionValue pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }
    }
}
