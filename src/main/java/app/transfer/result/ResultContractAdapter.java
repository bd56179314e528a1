/*
 * Base type for one object that is both an activity result contract and the callback receiving its
 * output.
 */
package app.transfer.result;

import androidx.activity.result.ActivityResultCallback;

import androidx.activity.result.contract.ActivityResultContract;

public abstract class ResultContractAdapter<Input, Output> extends ActivityResultContract<Input, Output> implements ActivityResultCallback<Output> {

}
