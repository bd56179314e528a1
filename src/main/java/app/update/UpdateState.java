/*
 * Update screen stages, from no update through download to install.
 */
package app.update;

public enum UpdateState {
    noUpdate,
    waitDown,
    downloading,
    waitInstall
}
