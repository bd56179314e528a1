/*
 * Dispatches many small callbacks through one class that is at once a LiveData Observer, an RxJava
 * Consumer, Action and Function, and a window insets listener. The constructor stores a host
 * object and a kind. accept and onChanged switch on the kind and cast the host to the matching
 * type, while apply, run and onApplyWindowInsets ignore the kind and each use a single host type.
 * Callers must pair each kind with the host type its branch expects, or the cast throws
 * ClassCastException.
 */
package app.media.preview;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import agreement.AgreementFragment;
import agreement.ContractViewModel;

import binding.AuthUtils;
import io.reactivex.disposables.Disposable;
import format.ColorUtils;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import holder.DisposableHolder;
import loggers.AppLoggers;
import app.util.logging.TaggedLogger;
import app.transfer.presenter.TransferProgressPresenter;
import app.storage.ContractStore;
import app.transfer.task.TransTaskDir;
import app.trade.list.TradeListAdapter;
import app.transfer.types.LoadState;
import app.transfer.types.PrivacyGroup;
import app.transfer.types.TransferType;
import app.viewmodel.PrivacyViewModel;

import com.alipay.sdk.app.AuthTask;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.page.transrecord.TransRecordActivity;
import com.quavetia.app.transfer.page.uc.about.PrivacyDetailActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.LanUploadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TaskCallback implements Observer, Consumer, Action, Function, OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    /**
     * Arguments come as host then kind, e.g. MediaDisplayFragment passes itself with kind 0.
     */
    public TaskCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        View targetView = (View) this.target;
        TaggedLogger logger = AppLoggers.logger;
        // The top of the type-1 insets becomes the host view's minimum height, floored at 0; the
        // insets are returned as received.
        Insets inset = insets.getInsets(1);
        targetView.setMinimumHeight(Math.max(0, inset.top));
        logger.debugFormat("listen inset-top : " + inset.top);
        return insets;
    }

    @Override
    public void accept(Object t) {
        switch (this.kind) {
            case 1: {
                // Kind 1: the emitted value is a String handed to the host's openResult.
                TransSmsDisplayActivity host1 = (TransSmsDisplayActivity) this.target;
                host1.openResult((String) t);
                break;
            }
            case 4: {
                // Kind 4: the value is a Throwable whose message goes to the view model's
                // privacyRepo debug log.
                PrivacyViewModel host4 = (PrivacyViewModel) this.target;
                Throwable throwable = (Throwable) t;
                host4.privacyRepo.debug("load fail : " + throwable.getMessage());
                break;
            }
            case 5: {
                // Kind 5: the value is ignored and a short failure toast is shown on the host
                // activity.
                SuggestionActivity host5 = (SuggestionActivity) this.target;
                Toast.makeText(host5, "提交失败，请联系客服", Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                UpdateActivity host7 = (UpdateActivity) this.target;
                // Kind 7: the value must be a boxed Float fraction; 0.456 prints as 0.5 in the log
                // and becomes 46 percent after rounding 45.6.
                float progress = (float) t;
                host7.logger.debugFormat("progress -> %.1f", progress);
                ProgressBar progressBar = host7.binding.progressBar;
                int percent = Math.round(progress * 100);
                // From API 24 the value is set animated; older versions call setProgress
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(percent, true);
                } else {
                    progressBar.setProgress(percent);
                }
                break;
            }
            case 8: {
                WelcomeActivity host8 = (WelcomeActivity) this.target;
                ContractViewModel viewModel = host8.contractViewModel;
                boolean next = false;
                // Kind 8: the host moves on only when both contracts are loaded and both are
                // confirmed; a null contract, or either one unconfirmed, shows the agreement
                // fragment.
                if (viewModel.privacy != null && viewModel.agreement != null) {
                    boolean privacyConfirmed = ContractStore.Holder.instance.isContractConfirmed(viewModel.privacy);
                    boolean agreementConfirmed = ContractStore.Holder.instance.isContractConfirmed(viewModel.agreement);
                    next = privacyConfirmed && agreementConfirmed;
                }
                if (!next) {
                    FragmentManager fragmentManager = host8.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction trans = fragmentManager.beginTransaction();
                    Fragment fragment = new AgreementFragment();
                    Bundle args = new Bundle();
                    fragment.setArguments(args);
                    // The fragment is added over the existing content of fragment_root under the
                    // tag ContractCheck, with an empty argument bundle.
                    trans.add(R.id.fragment_root, fragment, "ContractCheck");
                    trans.commit();
                } else {
                    host8.navigateHome();
                }
                break;
            }
            case 9: {
                ContractViewModel contractViewModel = (ContractViewModel) this.target;
                Boolean confirmed = (Boolean) t;
                // Kind 9: Boolean.TRUE.equals turns a null value into false for the log line, and
                // the contracts are reloaded whatever the value is.
                String msg = "start check result : " + Boolean.TRUE.equals(confirmed);
                contractViewModel.logger.debug(msg);
                contractViewModel.agreement = ContractStore.Holder.instance.getContract(PrivacyGroup.ComUser);
                contractViewModel.privacy = ContractStore.Holder.instance.getContract(PrivacyGroup.Privacy);
                break;
            }
            case 11: {
                TransferProgressPresenter presenter = (TransferProgressPresenter) this.target;
                // Kind 11 only logs.
                presenter.logger.debug("commit ok");
                break;
            }
            default: {
                // Every kind not listed above lands here, so the value must be a Disposable and
                // the host a DisposableHolder.
                DisposableHolder holder = (DisposableHolder) this.target;
                holder.disposable = (Disposable) t;
                break;
            }
        }
    }

    @Override
    public void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                // Kind 0: the observed count is not read; the adapter gets a read-only view of the
                // view model's mediaItems, which reflects later changes to that list but cannot
                // alter it.
                MediaDisplayFragment fragment = (MediaDisplayFragment) this.target;
                // handle media list
                fragment.adapter.setItems(Collections.unmodifiableList(fragment.viewModel.mediaItems));

                // update state
                TransTaskDir transSession = fragment.viewModel.transSession;
                // The status text uses the count and extra size stored in the session's media
                // data, not the list size; with no session or no media data it keeps its previous
                // text.
                TransData mediaTrans = transSession != null? transSession.resource.meta.getData(TransferType.media) : null;
                if(mediaTrans != null) {
                    int mediaCount = mediaTrans.getCount();
                    String sizeText = ColorUtils.formatSize(mediaTrans.getExtraSize());
                    // Locale.US keeps the count in ASCII digits whatever the device locale.
                    String text = String.format(Locale.US, "共 %d项   合计大小 %s", mediaCount, sizeText);
                    ((AppCompatTextView) fragment.binding.statusText).setText(text);
                }

                // scroll to the requested position
                int scrollTarget = fragment.viewModel.scrollTarget;
                // Position 0 and out-of-range targets are skipped, e.g. with 10 items a target of
                // 12 does nothing while 5 scrolls.
                if(scrollTarget > 0 && scrollTarget < fragment.adapter.getItemCount()) {
                    ((RecyclerView) fragment.binding.mediaGrid).scrollToPosition(scrollTarget);
                }
                break;
            }
            case 2: {
                // Kind 2: the emitted list replaces the host adapter's items.
                TransRecordActivity host2 = (TransRecordActivity) this.target;
                host2.adapter.setItems((List) t);
                break;
            }
            case 3: {
                PrivacyDetailActivity host3 = (PrivacyDetailActivity) this.target;
                List records = (List) t;
                // Kind 3: a null or empty list hides the RecyclerView and shows the empty text;
                // otherwise the reverse.
                boolean isEmpty = records == null || records.isEmpty();
                host3.adapter.setItems(records);
                if(isEmpty) {
                    ((RecyclerView)host3.binding.recyclerView).setVisibility(View.GONE);
                    ((TextView)host3.binding.emptyText).setVisibility(View.VISIBLE);
                } else {
                    ((TextView)host3.binding.emptyText).setVisibility(View.GONE);
                    ((RecyclerView)host3.binding.recyclerView).setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                // Kinds other than 0, 2 and 3 treat the host as TradeListActivity; the load state
                // is read from its view model at the time of the change.
                TradeListActivity host6 = (TradeListActivity) this.target;
                List data = (List) t;
                LoadState loadState = host6.viewModel.loadState.getValue();
                TradeListAdapter tradeAdapter = host6.adapter;
                tradeAdapter.loadState = loadState;
                // A null list is replaced by an empty one, so the adapter never holds null.
                tradeAdapter.trades = data != null ? data : new ArrayList<>();
                tradeAdapter.notifyDataSetChanged();
                // The empty text shows only when the list is empty and loading is complete, so an
                // empty list during loading keeps the RecyclerView visible.
                if((data == null || data.size() == 0) && LoadState.loadComplete.equals(loadState)) {
                    ((RecyclerView)host6.binding.recyclerView).setVisibility(View.GONE);
                    ((AppCompatTextView)host6.binding.emptyText).setVisibility(View.VISIBLE);
                } else {
                    ((RecyclerView)host6.binding.recyclerView).setVisibility(View.VISIBLE);
                    ((AppCompatTextView)host6.binding.emptyText).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public Object apply(Object value) throws Exception {
        // run the alipay auth and extract the auth code
        Activity host = (Activity) this.target;
        String authInfo = (String) value;
        AuthTask alipay = new AuthTask(host);
        // authV2 returns the outcome as a map of strings; a null map leaves every field null and
        // ends in the failure exception.
        Map<String, String> result = alipay.authV2(authInfo, true);
        String resultStatus = null, resultInfo = null, resultCode = null, authCode = null, memo;

        if(result != null) {
            // Only the resultStatus and result entries feed the decision below.
            for (String s : result.keySet()) {
                if (TextUtils.equals(s, "resultStatus"))
                    resultStatus = result.get(s);
                else if (TextUtils.equals(s, "result"))
                    resultInfo = result.get(s);
                else if (TextUtils.equals(s, "memo"))
                    memo = result.get(s);
            }
            // The result string is split on & and each piece is matched by prefix; a null result
            // gives no pieces, so resultCode and authCode stay null.
            for (String s : resultInfo != null? resultInfo.split("&"): new String[0]) {
                if (s.startsWith("alipay_open_id")) {
                    String origin = AuthUtils.join("alipay_open_id=", s);
                    String openId = AuthUtils.decode(origin);
                    continue;
                }
                if (s.startsWith("auth_code")) {
                    String origin = AuthUtils.join("auth_code=", s);
                    authCode = AuthUtils.decode(origin);
                    continue;
                }
                if (s.startsWith("result_code")) {
                    String origin = AuthUtils.join("result_code=", s);
                    resultCode = AuthUtils.decode(origin);
                }
            }
        }

        // Success needs resultStatus 9000 together with resultCode 200; status 6001 throws one
        // exception message and every other outcome another, both thrown to the caller.
        if(TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
            // success
            return authCode;
        } else {
            if (TextUtils.equals(resultStatus, "6001"))
                throw new Exception("取消登录");
            else throw new Exception("登录失败");
        }
    }

    @Override
    public void run() {
        // reset the progress and broadcast the state
        LanUploadTask host1 = (LanUploadTask) this.target;
        // The host is a LanUploadTask; its disposable is dropped and its percent data is reset to
        // the size processed so far before the state is broadcast.
        host1.disposable = null;
        PercentData percentData = host1.percentData;
        percentData.reset();
        percentData.setValue(host1.taskHolder.progress.getSizeProcessed());
        host1.broadcastState();
        // remove the upload notification and leave the foreground
        LanTransService service = (LanTransService) host1.serviceHandle.getService();
        service.notifier.cancel("upload", host1.mode);
        // STOP_FOREGROUND_REMOVE exists from API 24; older versions use the boolean overload, and
        // both remove the notification when leaving the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else service.stopForeground(true);
    }

}
