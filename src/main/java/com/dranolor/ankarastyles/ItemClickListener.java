package com.dranolor.ankarastyles;

/**
 * Receives taps on the cells of a gallery grid.
 */
public interface ItemClickListener {
    /**
     * Called with the position of the tapped cell in the grid.
     */
    void onItemClick(int position);
}
