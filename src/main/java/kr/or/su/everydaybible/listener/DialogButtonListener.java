/*
 * Two no-argument callbacks, one per dialog button, returning nothing.
 */
package kr.or.su.everydaybible.listener;

public interface DialogButtonListener {
    void onPositiveClick();
    void onNegativeClick();
}
