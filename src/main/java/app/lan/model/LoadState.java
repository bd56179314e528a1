package app.lan.model;

/**
 * Load state of the PC browser's current folder.
 */
public enum LoadState {
    loading,
    success,
    fail,
    failAuth,
    failConnect,
    failBusy
}
