/*
 * Drives a view's extra alpha from keyframes read out of XML. parse reads Alpha child elements up
 * to the closing AlphaAnimation tag. It keeps the keyframes in document order and the largest time
 * as the duration. The base class then calls applyAtTime with elapsed milliseconds, and
 * applyAtTime interpolates linearly between the two keyframes around that time. The last applied
 * alpha is cached, so the host is only updated when the value changes.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 透明度动画
public class AlphaAnimation extends Animation2 {
   
    public static final String ELEMENT_NAME = "AlphaAnimation";
    
    private AnimatedView   host;
    /**
     * Kept in document order. applyAtTime assumes ascending times, since it stops at the first
     * keyframe whose time is not below ms.
     */
    private ArrayList<AlphaKeyframe> keyframes;
    
    private long   duration;
    
    /**
     * -1 means nothing has been applied yet, so the first computed alpha is pushed unless it is
     * exactly -1.
     */
    private float  lastAlpha;
    
    class AlphaKeyframe {
        ExpressionValue  value;
        long   time;

        public AlphaKeyframe(ExpressionValue value, long time) {
            this.value = value;
            this.time = time;
        }
        
    }
    
    public AlphaAnimation(AnimatedView host) {
        this.host = host;
        keyframes = new ArrayList<>();
        lastAlpha = -1;
    }
    
    /**
     * Expects the parser to be positioned on the AlphaAnimation start tag. Parser and I/O errors
     * return false, but a missing or non-numeric time attribute throws NumberFormatException out
     * of this method.
     */
    public boolean parse(XmlPullParser xpp) {
        try {
            int current = xpp.next();
            while (true) {
                switch (current) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("Alpha")) {
                        ExpressionValue value = new ExpressionValue(host.getEngineUtil(), null, xpp.getAttributeValue(null, "a"), 0, null, false);
                        long time = Long.parseLong(xpp.getAttributeValue(null, "time"));
                        if (time > duration) {
                            duration = time;
                        }
                        addKeyframe(value, time);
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
    
    private void addKeyframe(ExpressionValue value, long time) {
        keyframes.add(new AlphaKeyframe(value, time));
    }
    
    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void applyAtTime(long ms) {
        int size = keyframes.size();
        // Before the first keyframe, the value ramps from alpha 0 at time 0.
        float prevAlpha = 0;
        long prevTime = 0;
        for (int i = 0; i < size; i++) {
            AlphaKeyframe keyframe = keyframes.get(i);
            if (ms > keyframe.time) {
                prevAlpha = keyframe.value.getValue();
                prevTime = keyframe.time;
            } else if (ms == keyframe.time) {
                // Float.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 count
                // as different.
                if (!(Float.valueOf(keyframe.value.getValue())).equals(lastAlpha)) {
                    host.setExtraAlpha(keyframe.value.getValue());
                    lastAlpha = keyframe.value.getValue();
                }
                return;
            } else {
                // Example: with keyframes (0, a=0) and (1000, a=1) at ms 250, the first keyframe
                // sets prev to 0 at time 0 and the second gives delta 0.25, so alpha is 0.25. If
                // ms is past every keyframe, the loop ends without setting anything.
                float delta = (float)(ms - prevTime) / (float)(keyframe.time - prevTime);
                float alpha = prevAlpha + (keyframe.value.getValue() - prevAlpha) * delta;
                if (!(Float.valueOf(alpha)).equals(lastAlpha)) {
                    host.setExtraAlpha(alpha);
                    lastAlpha = alpha;
                }
                return;
            }
        }
    }
    
    
}
