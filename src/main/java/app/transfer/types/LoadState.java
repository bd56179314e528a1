/*
 * States of a load operation, from not started through loading to failure, success or completion.
 */
package app.transfer.types;

public enum LoadState {
    unload,
    loading,
    loadFail,
    loadSuccess,
    loadComplete
}
