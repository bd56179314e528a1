/*
 * Runs as an invisible step between the calling page and the media picker. onCreate launches the
 * picker, and onPicked turns the picker's MediaItem2 results into MediaItem records. It stores
 * them with ResourceDir.setMedia under the edit time passed in, then finishes with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.quavetia.app.transfer.page.trans.zmedia.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.media.MediaItem2;
import app.settings.MediaTypes;
import app.settings.ReaderSettings;
import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.util.ArrayList;

import transfer.error.TransException;

/**
 * Picks the photos and videos to send: opens the media picker and writes the chosen items into
 * the resource package being edited ("edit.time"), then reports RESULT_OK to the start page.
 */
public class MediaSelectActivity extends AppCompatActivity {

    public static final String ACTION_SELECT = "MediaSelectActivity.action.select";

    public long editTime;
    public ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * Callers start the page with this intent; the edit time becomes the key that onPicked passes
     * to ResourceDir.open.
     */
    public static Intent createSelectIntent(Context context, long editTime) {
        Intent intent = new Intent(context, MediaSelectActivity.class);
        intent.setAction(ACTION_SELECT);
        intent.putExtra("edit.time", editTime);
        return intent;
    }

    public static Intent createPickerIntent(Context context) {
        // rows and hidden are set on the settings object that the picker receives as the
        // "selection" extra.
        ReaderSettings selection = new ReaderSettings();
        selection.rows = 0;
        selection.hidden = true;
        ArrayList<String> acceptMime = new ArrayList<>();
        // Every MediaTypes constant is offered by its enum name, so adding a constant widens what
        // the picker accepts.
        for (MediaTypes type : MediaTypes.values()) {
            acceptMime.add(type.name());
        }
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("selection", selection);
        intent.putStringArrayListExtra("accept_mime", acceptMime);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Is -1 when the extra is absent; it is read only when the result is saved.
        editTime = getIntent().getLongExtra("edit.time", -1);
        // The launcher is registered on every creation, so a picker started before a recreation
        // still delivers its result to onPicked.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPicked);
        // Launches only on first creation; a recreated activity waits for the running picker
        // instead of opening a second one.
        if (savedInstanceState == null) {
            pickerLauncher.launch(createPickerIntent(this));
        }
    }

    public void onPicked(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled picker or a result without data writes nothing and leaves the package's
        // stored media as it was.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<MediaItem2> picked = data.getParcelableArrayListExtra("extra_result_selection");
        ArrayList<MediaItem> items = new ArrayList<>();
        // A null list still leads to an empty list being written, which replaces the stored media.
        if (picked != null) {
            for (MediaItem2 source : picked) {
                MediaItem item = new MediaItem();
                // The index is the position in the new list, so the third picked item gets 2.
                item.setIndex(items.size());
                item.setId(source.mediaId);
                item.setMimeType(source.mimeType);
                item.setUri(source.uri);
                item.setSize(source.size);
                item.setDuration(source.duration);
                item.setDisplayName(source.displayName);
                item.setAlbumName(source.bucketName);
                items.add(item);
            }
        }
        try {
            ResourceDir.open(editTime).setMedia(items);
            setResult(Activity.RESULT_OK);
        } catch (TransException e) {
            Log.w("MediaSelectActivity", "save media selection fail", e);
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
