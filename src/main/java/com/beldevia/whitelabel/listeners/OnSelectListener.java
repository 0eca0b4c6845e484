package com.beldevia.whitelabel.listeners;

/**
 * Selection in a list: the selected position, or -1 when the selection is cleared.
 */
public interface OnSelectListener {

    void onSelect(int index);
}
