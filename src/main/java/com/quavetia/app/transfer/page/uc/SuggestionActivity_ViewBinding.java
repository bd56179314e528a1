/*
 * Wires SuggestionActivity's annotated fields and click handler to views found under a source
 * view, and undoes that wiring in unbind. The constructor looks up each required id, casts where
 * the field is a TextView or EditText, and stores the view both in the target field and in a
 * view7f field of its own. For each clickable id it also installs a DebouncingOnClickListener that
 * forwards to onCommit. The commit button gets a listener but no target field, and the two editors
 * get fields but no listener. unbind nulls the target's fields and removes each listener it set; a
 * second call throws IllegalStateException.
 */
package com.quavetia.app.transfer.page.uc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class SuggestionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  public SuggestionActivity target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  public View view7f08032a;

  public View view7f080329;

  public View view7f08032b;

  public View view7f0800cd;

  public View view7f080326;

  @UiThread
  public SuggestionActivity_ViewBinding(final SuggestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and this text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.type_advice_tip, "field 'vTypeSuggestion' and method 'onCommit'");
    target.vTypeSuggestion = Utils.castView(view, R.id.type_advice_tip, "field 'vTypeSuggestion'", TextView.class);
    view7f08032a = view;
    // Debouncing drops a click that arrives right after another, so a double tap on a tile or the
    // commit button reaches onCommit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_bug_tip, "field 'vTypeBug' and method 'onCommit'");
    target.vTypeBug = Utils.castView(view, R.id.type_bug_tip, "field 'vTypeBug'", TextView.class);
    view7f080329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_other_tip, "field 'vTypeOther' and method 'onCommit'");
    target.vTypeOther = Utils.castView(view, R.id.type_other_tip, "field 'vTypeOther'", TextView.class);
    view7f08032b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_device_auth, "field 'vCheckDeviceAuth' and method 'onCommit'");
    // No cast is needed because the field is a plain View.
    target.vCheckDeviceAuth = view;
    view7f0800cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
    // The editors only need fields, since commit reads their text; no listener is set on them.
    target.vContentEditor = Utils.findRequiredViewAsType(source, R.id.editor_content, "field 'vContentEditor'", EditText.class);
    target.vContactEditor = Utils.findRequiredViewAsType(source, R.id.editor_contact_method, "field 'vContactEditor'", EditText.class);
    // The commit button is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.commit_tip_btn, "method 'onCommit'");
    view7f080326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTypeSuggestion = null;
    target.vTypeBug = null;
    target.vTypeOther = null;
    target.vCheckDeviceAuth = null;
    target.vContentEditor = null;
    target.vContactEditor = null;

    // Removing the listeners drops the references to target that the anonymous listeners hold.
    view7f08032a.setOnClickListener(null);
    view7f08032a = null;
    view7f080329.setOnClickListener(null);
    view7f080329 = null;
    view7f08032b.setOnClickListener(null);
    view7f08032b = null;
    view7f0800cd.setOnClickListener(null);
    view7f0800cd = null;
    view7f080326.setOnClickListener(null);
    view7f080326 = null;
  }
}
