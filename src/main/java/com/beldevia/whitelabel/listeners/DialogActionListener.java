package com.beldevia.whitelabel.listeners;

/**
 * Answer of a two-button dialog, with the item the dialog was shown for.
 */
public interface DialogActionListener<T> {

    void onPositiveBtnClick(T item);

    void onNegativeBtnClick(T item);
}
