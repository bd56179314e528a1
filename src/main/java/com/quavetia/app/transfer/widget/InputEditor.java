/*
 * Outlined card holding a grey label on the start side and an EditText filling the rest of the
 * row, both built in code inside a RelativeLayout. The setters and getInput forward to those two
 * child views.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;

import listener.InputFocusListener;

public class InputEditor extends MaterialCardView {

    public final EditText inputField;
    public final TextView labelView;
    public final int primaryColor, strokeColor;

    public InputEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 2.0 the padding is 30 px and the stroke 2 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(density * 15);
        this.primaryColor = getResources().getColor(R.color.colorPrimary, null);
        this.strokeColor = 0xFF606060;
        this.setElevation(0);
        this.setStrokeColor(strokeColor);
        this.setStrokeWidth(Math.round(density));
        // The same AttributeSet is handed to the layout and to both child views, so attributes set
        // on the InputEditor tag are read by each of them too.
        RelativeLayout relLayout = new RelativeLayout(context, attrs);
        this.addView(relLayout, new FrameLayout.LayoutParams(-1, -1));

        inputField = new EditText(context, attrs);
        // Generated ids let the RelativeLayout rule below refer to the label.
        inputField.setId(generateViewId());
        inputField.setBackgroundColor(Color.TRANSPARENT);
        inputField.setPadding(padding, 0, padding, 0);
        // The focus listener is given this card rather than the field.
        inputField.setOnFocusChangeListener(new InputFocusListener(this));
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        labelView = new TextView(context, attrs);
        labelView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        labelView.setBackgroundColor(0xFFF1F1F1);
        labelView.setPadding(padding, 0, padding, 0);
        labelView.setId(generateViewId());
        labelView.setTextColor(strokeColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        relLayout.addView(labelView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(-1, -1);
        // Places the field after the label's end edge; with match-parent width it takes the
        // remaining width.
        inputParams.addRule(RelativeLayout.END_OF, labelView.getId());
        relLayout.addView(inputField, inputParams);
    }

    public String getInput() {
        Editable editor = inputField.getText();
        // Returns null when the field has no Editable.
        return editor != null ? editor.toString() : null;
    }

    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    public void setInputType(int type) {
        inputField.setInputType(type);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    /**
     * true masks the text; false shows it plainly through HideReturnsTransformationMethod.
     */
    public void setPassword(boolean either) {
        inputField.setTransformationMethod(either ? new PasswordTransformationMethod() :
                new HideReturnsTransformationMethod());
    }

    public void setValue(String value) {
        inputField.setText(value);
    }
}
