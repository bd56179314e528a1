package app.transfer.result;

import androidx.activity.result.ActivityResultCallback;

import contract.ResultContract;

/**
 * Joins a result contract with its own ActivityResultCallback so that one object serves as both.
 */
public abstract class ResultContractAdapter<Input, Output> extends ResultContract<Input, Output> implements ActivityResultCallback<Output> {

}
