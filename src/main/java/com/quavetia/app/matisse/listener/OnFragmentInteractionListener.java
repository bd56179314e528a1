package com.quavetia.app.matisse.listener;

/**
 * Implemented by a preview pager so its page fragments can report a tap on the page.
 */
public interface OnFragmentInteractionListener {

    void onPreviewItemClick();
}
