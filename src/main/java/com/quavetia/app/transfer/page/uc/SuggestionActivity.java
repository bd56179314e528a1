/*
 * Lets the user send feedback: pick one of three type tiles, enter a contact and a message, then
 * submit to the server. initView must run after setContentView because it binds the views and
 * fills two maps keyed by tile view id, one to the tile view and one to its FeedbackType;
 * setSelectType and commit both read those maps. commit checks type, contact and content in that
 * order and stops at the first failure with an error dialog. A valid message goes through DTServer
 * with a loading dialog around the request. Each request's Disposable goes into disposables, which
 * onDestroy clears.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.base.ui.SimpleTipDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.FeedbackMessage;
import com.quavetia.app.transfer.busyness.server.DTServer;
import app.transfer.types.FeedbackType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util.logging.TaggedLogger;
import java.util.HashMap;
import java.util.Objects;

public class SuggestionActivity extends AppCompatActivity {

    @BindView(R.id.type_advice_tip)
    public TextView vTypeSuggestion;
    @BindView(R.id.type_bug_tip)
    public TextView vTypeBug;
    @BindView(R.id.type_other_tip)
    public TextView vTypeOther;

    @BindView(R.id.btn_check_device_auth)
    public View vCheckDeviceAuth;

    @BindView(R.id.editor_content)
    public EditText vContentEditor;
    @BindView(R.id.editor_contact_method)
    public EditText vContactEditor;

    /**
     * Tile view id to tile view; its key set drives the selection loop in setSelectType.
     */
    public final HashMap<Integer, View> selectTypeMap = new HashMap<>();
    /**
     * Tile view id to the feedback type that tile stands for; commit looks up the selected tile's
     * id here.
     */
    public final HashMap<Integer, FeedbackType> viewBackTypeMap = new HashMap<>();
    public final TaggedLogger logger = new TaggedLogger(SuggestionActivity.class.getSimpleName());

    /**
     * One dialog instance reused for every submission.
     */
    public final SimpleLoadingDialog loading = SimpleLoadingDialog.create();

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposing pending requests here keeps their callbacks from showing dialogs on a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_suggestion);
        initView();
    }

    public final void initView() {
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(1);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewBackTypeMap.clear();
        viewBackTypeMap.put(R.id.type_advice_tip, FeedbackType.suggestion);
        viewBackTypeMap.put(R.id.type_bug_tip, FeedbackType.bug);
        viewBackTypeMap.put(R.id.type_other_tip, FeedbackType.other);
        selectTypeMap.clear();
        selectTypeMap.put(R.id.type_advice_tip, vTypeSuggestion);
        selectTypeMap.put(R.id.type_bug_tip, vTypeBug);
        selectTypeMap.put(R.id.type_other_tip, vTypeOther);
        // The suggestion tile starts selected, so a type is found even if the user never taps a
        // tile.
        vTypeSuggestion.setSelected(true);
    }

    @OnClick({R.id.type_advice_tip, R.id.type_bug_tip, R.id.type_other_tip, R.id.btn_check_device_auth, R.id.commit_tip_btn})
    public void onCommit(View v) {
        int id = v.getId();
        if (id == R.id.commit_tip_btn) {
            commit();
        } else if (id == R.id.type_advice_tip) {
            setSelectType(id);
        } else if (id == R.id.type_bug_tip) {
            setSelectType(id);
        } else if (id == R.id.type_other_tip) {
            setSelectType(id);
        }
    }

    /**
     * Marks only the tile whose id equals clickViewId as selected; for example, tapping the bug
     * tile deselects suggestion and other. An id not in the map deselects all three.
     */
    public final void setSelectType(int clickViewId) {
        for (Integer id : selectTypeMap.keySet()) {
            // Keys and values are put together in initView, so each key has a view.
            View v = Objects.requireNonNull(selectTypeMap.get(id));
            v.setSelected(clickViewId == id);
        }
    }

    public final void commit() {
        FeedbackMessage msg = new FeedbackMessage();
        FeedbackType type = null;
        // HashMap order is unspecified, but setSelectType leaves only one tile selected, so the
        // first match is the chosen type.
        for (View v : selectTypeMap.values()) {
            if (v.isSelected()) {
                type = viewBackTypeMap.get(v.getId());
                break;
            }
        }
        if(type == null) {
            ErrorMessageDialog.create("未填写反馈类型", -1).show(getSupportFragmentManager(), "tip");
            return;
        }
        msg.setType(type);
        Editable contactEditable = vContactEditor.getText();
        // The contact needs at least 7 characters, so a 6-digit entry is rejected; it is not
        // trimmed, so spaces count toward the length.
        if (contactEditable == null || contactEditable.length() < 7) {
            ErrorMessageDialog.create("请填写联系方式", -1).show(getSupportFragmentManager(), "tip");
            return;
        }
        msg.setContact(contactEditable.toString());

        Editable contentEditable = vContentEditor.getText();
        // This checks the raw text, so whitespace-only content passes here and is stopped by the
        // length check after trimming.
        if (contentEditable == null || contentEditable.length() == 0) {
            ErrorMessageDialog.create("请填写建议内容", -1).show(getSupportFragmentManager(), "tip");
            return;
        }
        // The trimmed text is what is measured and sent; for example, "  hello world  " becomes 11
        // characters and is sent.
        String content = contentEditable.toString().trim();
        // Too-short content is not sent; only the success tip is shown
        if (content.length() < 10) {
            SimpleTipDialog.create("提交成功", 2000).show(getSupportFragmentManager(), "tip");
            return;
        }
        msg.setContent(content);

        // Results are observed on the main thread so the dialogs open there. The loading dialog
        // appears on subscribe, and doFinally dismisses it after success or error, allowing state
        // loss in case the activity has already saved its state.
        Disposable d = DTServer.get().commitFeedback(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loading.show(getSupportFragmentManager(), "loading"))
                .doFinally(loading::dismissAllowingStateLoss)
                .subscribe((response) ->
                                SimpleTipDialog.create("提交成功", 2000).show(getSupportFragmentManager(), "tip")
                        , e -> ErrorMessageDialog.create("提交失败", 2000)
                                .show(getSupportFragmentManager(), "error")
                );
        // Kept so onDestroy can dispose the request if the activity goes away before it finishes.
        disposables.add(d);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity; the superclass call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SuggestionActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
