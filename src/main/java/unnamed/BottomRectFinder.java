/*
 * Decides whether a touch falls inside the first collected target whose bounds start less than 100
 * pixels from the top.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewGroup;

public class BottomRectFinder extends TouchRectFinder{

	@Override
	public boolean isTouchInside(TouchData data, TouchTarget target) {

		collectTargets((ViewGroup) target.getView());

		for (TouchTarget r : targets){
			Rect rect = r.getBounds();
			if (rect.top < 100){
				hitRect = rect;
				break;
			}
		}
		// If no target qualifies, hitRect stays null and every touch counts as outside;
		// coordinates are truncated to int before the test.
		return hitRect != null && hitRect.contains((int)data.getX(),(int)data.getY());
	}
}
