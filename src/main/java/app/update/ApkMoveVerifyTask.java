/*
 * Moves a downloaded update package to its final file and checks it, running as an RxJava Action.
 * The rename must succeed before verification. Either failure throws CodedTransException with code
 * 1 and leaves the view model unchanged. On success it stores the file and sets the state to
 * waitInstall.
 */
package app.update;

import com.quavetia.lib.app.bo.app.UpdateData;

import java.io.File;

import io.reactivex.functions.Action;
import transfer.error.CodedTransException;

public final class ApkMoveVerifyTask implements Action {

    public final UpdateViewModel viewModel;
    public final File source;
    public final File target;
    public final UpdateData data;

    public ApkMoveVerifyTask(UpdateViewModel viewModel, File source, File target,
                             UpdateData data) {
        this.viewModel = viewModel;
        this.source = source;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() throws CodedTransException {
        UpdateViewModel viewModel = this.viewModel;
        File targetFile = this.target;

        if (!this.source.renameTo(targetFile)) {
            throw new CodedTransException(1, "保存文件失败");
        }

        if (!UpdateViewModel.verifyFile(this.data, targetFile)) {
            throw new CodedTransException(1, "文件校验失败");
        }

        viewModel.apkFile = targetFile;
        viewModel.state.setValue(UpdateState.waitInstall);
    }
}
