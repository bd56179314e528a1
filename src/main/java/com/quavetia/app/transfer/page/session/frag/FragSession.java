/*
 * Gets the activity-scoped VModelSession to learn the session id. On each onStart it reads the
 * stored messages on an io thread and hands them to the adapter on the main thread; onStop
 * disposes that read. In the adapter, position 0 is the header and position n is message n - 1.
 * The view type maps each message to the row holder for its MessageType.
 */
package com.quavetia.app.transfer.page.session.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.session.MessageListHeader;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.page.session.msgview.BaseViewHolder;
import com.quavetia.app.transfer.page.session.msgview.ItemApps;
import com.quavetia.app.transfer.page.session.msgview.ItemCallLog;
import com.quavetia.app.transfer.page.session.msgview.ItemContact;
import com.quavetia.app.transfer.page.session.msgview.ItemFiles;
import com.quavetia.app.transfer.page.session.msgview.ItemImage;
import com.quavetia.app.transfer.page.session.msgview.ItemTextLocal;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The message list of the session screen: a header row, then the session's stored messages, each
 * in the row of its type. A message's time is shown when it came more than a minute after the one
 * before.
 */
public class FragSession extends Fragment {

    public VModelSession vModelSession;
    public RecyclerView vMessageList;
    /**
     * The adapter is a field, so it and its data outlive a recreated view; onCreateView only
     * attaches it to a new RecyclerView.
     */
    public final MessageAdapter adapter = new MessageAdapter();
    public Disposable load;

    public static FragSession newInstance() {
        return new FragSession();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same instance that the activity and
        // FragmentSessionInfo get.
        vModelSession = new ViewModelProvider(requireActivity()).get(VModelSession.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        vMessageList = new RecyclerView(inflater.getContext());
        vMessageList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        vMessageList.setAdapter(adapter);
        return vMessageList;
    }

    @Override
    public void onStart() {
        super.onStart();
        String sessionId = vModelSession.getSessionId();
        // The messages are read again on every start, so returning to the screen shows messages
        // stored while it was stopped.
        load = Single.fromCallable(() -> SessionRepo.get().getMessages(sessionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setData, Throwable::printStackTrace);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing here stops a read that finishes after onStop from calling setData.
        if (load != null) load.dispose();
    }

    public static class MessageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public final List<SessionMessage> messages = new ArrayList<>();

        /**
         * Replaces the whole list, and notifyDataSetChanged rebinds every row, the header
         * included.
         */
        public void setData(List<SessionMessage> data) {
            messages.clear();
            messages.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so an empty session still shows one row.
            return messages.size() + 1;
        }

        /**
         * 0 is the header; a message's type is its MessageType's ordinal plus one, plain text the
         * value after those.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            MessageType type = messages.get(position - 1).getType();
            // With N MessageType constants, ordinal 0 maps to 1, the last constant maps to N, and
            // a null type maps to N + 1.
            return type == null ? MessageType.values().length + 1 : type.ordinal() + 1;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) return MessageListHeader.createBy(parent);
            // Only the null-type value N + 1 is above N, so messages with no type get the
            // plain-text row.
            if (viewType > MessageType.values().length) return ItemTextLocal.createBy(parent);
            switch (MessageType.values()[viewType - 1]) {
                case image:
                    return ItemImage.createBy(parent);
                case file:
                    return ItemFiles.createBy(parent);
                case apks:
                    return ItemApps.createBy(parent);
                case contact:
                    return ItemContact.createBy(parent);
                // Any constant not named in the cases above gets the call-log row.
                default:
                    return ItemCallLog.createBy(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // The header row has no message to bind.
            if (position == 0) return;
            SessionMessage message = messages.get(position - 1);
            // For example, a previous message at 10:00:00 and this one at 10:01:30 differ by
            // 90,000 ms, which is above 60,000, so the time is shown; a gap of exactly 60,000 ms
            // hides it. The first message always shows its time.
            boolean showTime = position == 1 || messageTime(message) - messageTime(messages.get(position - 2)) > 60_000L;
            holder.bindData(message, showTime);
        }

        public static long messageTime(SessionMessage message) {
            // Messages sent from this device use their first send time; received messages use the
            // time they arrived.
            return message.getLocal() ? message.getTimeFirstSend() : message.getTimeReceived();
        }
    }
}
