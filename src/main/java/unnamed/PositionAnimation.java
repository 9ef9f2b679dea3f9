/*
 * Moves a view through x/y keyframes read from XML. parse gathers Position elements up to the
 * closing PositionAnimation tag, keeping keyframes in document order and the largest time as the
 * duration. The base class calls applyAtTime with elapsed milliseconds. applyAtTime interpolates
 * both coordinates linearly between the keyframes around that time and passes them to the host's
 * setPosition only when either coordinate changed.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 移动动画
public class PositionAnimation extends Animation2 {
    
    public static final String ELEMENT_NAME = "PositionAnimation";
    
    private AnimatedView   host;
    /**
     * applyAtTime assumes ascending times, since it stops at the first keyframe whose time is not
     * below ms.
     */
    private ArrayList<PositionKeyframe> keyframes;
    
    private long duration;
    
    /**
     * -1 marks that nothing has been applied yet. With the either-differs check, the first
     * position is sent unless both coordinates are exactly -1.
     */
    private float    lastX;
    private float    lastY;
    
    class PositionKeyframe {
        ExpressionValue  x;
        ExpressionValue  y;
        long   time;
        
        public PositionKeyframe(ExpressionValue x, ExpressionValue y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
        
    }
    
    public PositionAnimation(AnimatedView host) {
        this.host = host;
        keyframes = new ArrayList<>();
        lastX = -1;
        lastY = -1;
    }
    
    /**
     * Expects to start on the PositionAnimation start tag. Parser and I/O errors return false, but
     * a missing or non-numeric time attribute throws NumberFormatException out of this method.
     */
    public boolean parse(XmlPullParser xpp) {
        try {
            int current = xpp.next();
            while (true) {
                switch (current) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("Position")) {
                        ExpressionValue x = new ExpressionValue(host.getEngineUtil(), null, xpp.getAttributeValue(null, "x"), 0, null, true);
                        ExpressionValue y = new ExpressionValue(host.getEngineUtil(), null, xpp.getAttributeValue(null, "y"), 0, null, true);
                        long time = Long.parseLong(xpp.getAttributeValue(null, "time"));
                        if (time > duration) {
                            duration = time;
                        }
                        addKeyframe(x, y, time);
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    if (xpp.getName().equals(ELEMENT_NAME)) {
                        return true;
                    }
                    break;
                }
                current = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private void addKeyframe(ExpressionValue x, ExpressionValue y, long time) {
        PositionKeyframe key = new PositionKeyframe(x, y, time);
        keyframes.add(key);
    }

    @Override
    public void applyAtTime(long ms) {
        int size = keyframes.size();
        // Before the first keyframe, both coordinates ramp from 0 at time 0.
        float prevX = 0;
        float prevY = 0;
        long prevTime = 0;
        for (int i = 0; i < size; i++) {
            PositionKeyframe keyframe = keyframes.get(i);
            if (ms > keyframe.time) {
                prevX = keyframe.x.getValue();
                prevY = keyframe.y.getValue();
                prevTime = keyframe.time;
            } else if (ms == keyframe.time) {
                // One changed coordinate is enough to resend both. Float.equals compares bit
                // patterns, so 0.0 and -0.0 differ.
                if (!(Float.valueOf(keyframe.x.getValue())).equals(lastX)
                        || !(Float.valueOf(keyframe.y.getValue())).equals(lastY)) {
                    host.setPosition(keyframe.x.getValue(), keyframe.y.getValue());
                    lastX = keyframe.x.getValue();
                    lastY = keyframe.y.getValue();
                }
                return;
            } else {
                // Example: with keyframes (0, x 0, y 0) and (400, x 100, y 40) at ms 100, delta is
                // 0.25, giving x 25 and y 10. Past the last keyframe the loop ends and nothing
                // moves.
                float delta = (float)(ms - prevTime) / (float)(keyframe.time - prevTime);
                float x = prevX + (keyframe.x.getValue() - prevX) * delta;
                float y = prevY + (keyframe.y.getValue() - prevY) * delta;
                if (!(Float.valueOf(x)).equals(lastX)
                        || !(Float.valueOf(y)).equals(lastY)) {
                    host.setPosition(x, y);
                    lastX = x;
                    lastY = y;
                }
                return;
            }
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }
    
}
