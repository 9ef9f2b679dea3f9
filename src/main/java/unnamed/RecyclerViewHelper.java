/*
 * Static configure hook for a RecyclerView; its body is empty, so calling it changes nothing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

    public static void configure(RecyclerView recyclerView) {
    }
}
