/*
 * Callback reporting the position of a clicked list item.
 */
package com.ralnorio.appforlife.interfaces;

public interface ListItemClickCallback {
    void whichItemClicked(int position);
}
