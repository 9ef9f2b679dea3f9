/*
 * Finds regions by their on-screen visible rectangles, using the screen size read at construction.
 * findRect caches targets centred horizontally in the lower half of the screen, and isTouchInside,
 * after prepare, takes the first narrow target in the upper-right quarter and tests the touch
 * against it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class VisibleRectFinder extends TouchRectFinder{

	int screenWidth;
	int screenHeight;
	int offset;
	public VisibleRectFinder(Context context,int offset){
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.offset = offset;
	}

	List<Rect> visibleRects = new ArrayList<>();
	@Override
	public Rect findRect(TouchTarget target) {
		// The cache is filled on the first call; if nothing qualifies, it stays empty and every
		// call scans again.
		if( visibleRects.size() == 0 ){
			collectTargets((ViewGroup) target.getView());
			for (int i=0;i<targets.size();i++){
				Rect r = new Rect();
				targets.get(i).getView().getGlobalVisibleRect(r);
				// Centre within 10 px of the screen middle, top below mid-height, left beyond 50
				// px and width at least height: on a 1080-wide screen, a rect spanning 240 to 840
				// is centred at 540 and passes.
				if (Math.abs(screenWidth/2-r.centerX()) < 10 && r.top > screenHeight/2 && r.left > 50 && r.width() >= r.height()){
					visibleRects.add(r);
				}
			}
		}
		if( visibleRects.size() > 0 ){
			return visibleRects.get(0);
		}
		return null;
	}

	@Override
	public boolean isTouchInside(TouchData data, TouchTarget target) {
			prepare(target,offset);
			// A hitRect already set by prepare or an earlier call is reused without scanning.
			if( hitRect == null ){
				collectTargets((ViewGroup)target.getView());
				for(int i=0;i<targets.size();i++){
					Rect r = new Rect();
					targets.get(i).getView().getGlobalVisibleRect(r);
					// Narrower than 270 px, starting right of the screen middle and above
					// mid-height.
					if(r.width() < 270 && r.left > screenWidth/2 && r.top < screenHeight/2 ){
						hitRect = r;
						break;
					}
				}
			}
			return hitRect != null && hitRect.contains((int)data.getX(),(int)data.getY());
	}
}
