/*
 * Drives the scan-create flow for one fragment: as a LiveData observer it turns each non-null
 * config into a device connection, and as a Consumer it receives the extract result and hands the
 * connection to the host activity. Control runs from onChanged through DeviceConnector, then
 * ExtractConsumer kind 0, whose extract task ends here in accept on success.
 */
package app.transfer.scan;

import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.transfer.callback.TaskCallback;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.WifiP2pConfigData;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;

import app.transfer.task.TransTaskDir;

import app.session2.ResultDispatcher;

import app.session.TransferSession;

public final class ScanCreateObserver implements Observer<WifiP2pConfigData>, io.reactivex.functions.Consumer {

    public final ScanCreateFragment fragment;

    public ScanCreateObserver(ScanCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(WifiP2pConfigData configData) {
        ScanCreateFragment fragment = this.fragment;
        // A null config means none is available yet, so only the connecting text is shown.
        if (configData != null) {
            ((TextView)fragment.binding.statusText).setText(R.string.text_task_loading);
            try {
                // An unresolvable address throws UnknownHostException, caught below, which shows a
                // toast and removes the fragment.
                InetAddress address = InetAddress.getByName(configData.getMac());
                int port = configData.getPort();
                ScanViewModel viewModel = fragment.viewModel;
                // The blocking connect work runs on the io scheduler and results return on the
                // main thread; the doOnSuccess step runs before ExtractConsumer sees the session.
                // Each new config starts another connect.
                Single connectSource = Single.create(new DeviceConnector(address, port)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                connectSource.doOnSuccess(new ResultDispatcher(viewModel, 6))
                        .subscribe(new ExtractConsumer(fragment, 0), new TaskCallback(fragment, 11));

                fragment.log.debug("connect request start");
            } catch (Exception e) {
                Toast.makeText(fragment.requireContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                fragment.onBackPressed();
            }
        } else {
            ((TextView)fragment.binding.statusText).setText(R.string.text_connecting);
        }
    }

    @Override
    public final void accept(Object o) {
        TransTaskDir transTaskDir = (TransTaskDir) o;
        final ScanCreateFragment fragment = this.fragment;
        FragmentActivity host = fragment.getActivity();
        // Only a TransEndActivity host can open the task; with any other host the result is
        // dropped.
        TransEndActivity activity = host instanceof TransEndActivity ?
                (TransEndActivity) host : null;
        if(activity != null) {
            // This path is reached only from the extract task, which ExtractConsumer builds only
            // when this connection was non-null.
            TransferSession connection = fragment.viewModel.connection;
            fragment.sharedModel.connectionLiveData.setValue(connection);
            connection.listener = fragment.sharedModel.listener;
            activity.openTask(transTaskDir.task.getId());
        }
    }
}
