/*
 * Callback given the clicked view and the index of its item.
 */
package app.menu2;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int index);
}
