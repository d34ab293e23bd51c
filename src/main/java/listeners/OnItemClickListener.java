/*
 * A callback that receives the DoneTask of a tapped row.
 */
package listeners;

import data.DoneTask;

public interface OnItemClickListener {
    void onItemClick(DoneTask item);
}
