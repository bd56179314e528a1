package app.viewmodel2;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import apk.ApkItem;

import java.util.Collection;

/**
 * Holds two observable values: message text and the app collection.
 */
public final class ApkTransferViewModel extends y {
    public final q_2<String> message = new q_2<>();
    public final q_2<Collection<ApkItem>> apps = new q_2<>();

}
