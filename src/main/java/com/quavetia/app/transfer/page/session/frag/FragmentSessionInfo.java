/*
 * Builds its view in code and gets the activity-scoped VModelSession for the session id and the
 * heartbeat. The stored session is read on an io thread and shown on the main thread. Each
 * heartbeat updates the connection line for as long as the view exists. Back removes the panel.
 */
package com.quavetia.app.transfer.page.session.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Panel over the message list with the session's remote device, creation time and connection
 * state. Back removes it.
 */
public class FragmentSessionInfo extends Fragment implements BackPressable {

    public VModelSession vModelSession;
    /**
     * Created again in each onCreateView, so they refer only to the current view.
     */
    public TextView vDevice, vCreateTime, vConnectState;
    public Disposable load;

    public static FragmentSessionInfo newInstance() {
        return new FragmentSessionInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vModelSession = new ViewModelProvider(requireActivity()).get(VModelSession.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps on the panel do not fall through to the
        // message list beneath it.
        root.setClickable(true);
        // 16 dp is converted to pixels for the screen density; at density 2.0 that gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        vDevice = new TextView(inflater.getContext());
        vCreateTime = new TextView(inflater.getContext());
        vConnectState = new TextView(inflater.getContext());
        root.addView(vDevice);
        root.addView(vCreateTime);
        root.addView(vConnectState);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String sessionId = vModelSession.getSessionId();
        // Maybe.fromCallable completes empty when getSession returns null, so showSession runs
        // only for a session that exists.
        load = Maybe.fromCallable(() -> SessionRepo.get().getSession(sessionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSession, Throwable::printStackTrace);
        // The observer is tied to the view's lifecycle, so onDestroyView removes it; the latest
        // beat, if there is one, is delivered at once.
        vModelSession.observeHeartBeat(getViewLifecycleOwner(), beat ->
                vConnectState.setText(beat.isFail() ? getString(R.string.connect_fail) : beat.delayMessage()));
    }

    public final void showSession(Session session) {
        vDevice.setText(String.format(Locale.CHINA, "%s · %s · %s", session.getRemoteDeviceBrand(),
                session.getRemoteDeviceModel(), session.getRemoteDeviceName()));
        // createTime is read as epoch milliseconds by Date and shown in the fixed pattern of the
        // format.
        vCreateTime.setText(getString(R.string.session_build_at_fmt,
                new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA).format(new Date(session.getCreateTime()))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing keeps a read that finishes late from calling showSession on views that are
        // gone.
        if (load != null) load.dispose();
    }

    @Override
    public boolean onBackPress() {
        // The removal is committed asynchronously; returning true marks the back press as handled.
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
