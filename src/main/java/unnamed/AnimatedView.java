/*
 * Declares the operations a view must offer so it can be sized, placed, scaled, rotated, faded,
 * titled, given a source, refreshed, hidden and released; the interface holds no state and sets no
 * call order.
 */
package unnamed;

public interface AnimatedView {
	public void setSize(int width, int height);

	public void release();

	public void hide();

	public void setTitle(String title);

	public void refresh();

	public void setPosition(float x, float y);

	public void setScale(float scaleX, float scaleY);

	public EngineUtil getEngineUtil();
	
	public void setPivot(float x , float y);
	
	public void setActive(float active);
	
	public void setExtraAlpha(float alpha);
	
	public void setExtraRotation(float rotate);
	
	public void setExtraRotationX(float rotateX);
	
	public void setExtraRotationY(float rotateY);
	
	public void setSource(String source);
	
	public void setVisibility(float visibility);
}
