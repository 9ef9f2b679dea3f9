/*
 * Item view contract with initView and refreshView, each receiving an IdBean.
 */
package unnamed;

import com.dalrira.android.thememall.bean.IdBean;

public interface ItemView {
    public void initView(IdBean data);
    public void refreshView(IdBean data);
}
