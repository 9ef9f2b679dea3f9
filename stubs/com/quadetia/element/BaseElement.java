// Stand-in for the lock screen renderer's element base: keeps what the engine sets on an element.
package com.quadetia.element;

import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import unnamed.AnimatedView;
import unnamed.ElementGroup;
import unnamed.EngineUtil;

public class BaseElement extends View implements AnimatedView {

    protected final EngineUtil engineUtil;
    protected String name;
    protected String title;
    protected String source;
    protected int width;
    protected int height;
    protected float positionX;
    protected float positionY;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float pivotX;
    protected float pivotY;
    protected float active;
    protected float alpha = 1.0f;
    protected float rotation;
    protected float rotationX;
    protected float rotationY;
    protected float visibility = 1.0f;

    public BaseElement(EngineUtil engineUtil) {
        super(engineUtil.appContext);
        this.engineUtil = engineUtil;
    }

    /**
     * Reads the name and skips the element's content up to its end tag.
     */
    public boolean parse(XmlPullParser parser, String tagName) {
        name = parser.getAttributeValue(null, "name");
        try {
            int depth = parser.getDepth();
            int type = parser.next();
            while (!(type == XmlPullParser.END_TAG && parser.getDepth() == depth && tagName.equals(parser.getName()))) {
                if (type == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                type = parser.next();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setParentGroup(ElementGroup group) {
        group.children.add(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void release() {
        active = 0.0f;
    }

    @Override
    public void hide() {
        visibility = 0.0f;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public EngineUtil getEngineUtil() {
        return engineUtil;
    }

    @Override
    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    @Override
    public void setActive(float active) {
        this.active = active;
    }

    @Override
    public void setExtraAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setExtraRotation(float rotate) {
        rotation = rotate;
    }

    @Override
    public void setExtraRotationX(float rotateX) {
        rotationX = rotateX;
    }

    @Override
    public void setExtraRotationY(float rotateY) {
        rotationY = rotateY;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }
}
