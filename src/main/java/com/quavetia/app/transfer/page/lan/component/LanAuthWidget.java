/*
 * Builds the login form entirely in code in the constructor and keeps its children in a Views
 * holder, so later calls can reach them without searching the view tree. The owner registers an
 * AuthListener with setCallback. setCredentials prefills both inputs, and setActionTip shows or
 * hides the tip line that sits between the password field and the submit button.
 */
package com.quavetia.app.transfer.page.lan.component;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.quavetia.app.transfer.widget.InputEditor;

import app.click.ClickHandler;
import app.dialog3.LanAuthClickListener;

/**
 * Login form for a PC's shared folder: account and password, a tip line and a submit button. The
 * submit hands the trimmed input to the AuthListener.
 */
public class LanAuthWidget extends LinearLayout {
    public static final int INIT_MARKER = 0;

    public final Views binding;
    public AuthListener listener;

    public LanAuthWidget(Context context) {
        this(context, null);
    }

    public LanAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 15 dp converted to pixels for the display and rounded; at density 2.0 this gives 30 px,
        // which is reused below as each top margin.
        int padding = Math.round(getResources().getDisplayMetrics().density * 15);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new LanAuthClickListener());

        TextView title = new TextView(context);
        title.setText("请输入电脑的共享账号和密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Fixed height of 48 dp per input, which is 96 px at density 2.0.
        int inputHeight = Math.round(getResources().getDisplayMetrics().density * 48);
        InputEditor accountInput = new InputEditor(context, null);
        accountInput.setLabel("账号");
        accountInput.setHint("电脑用户名");
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, inputHeight);
        accountParams.topMargin = padding;
        addView(accountInput, accountParams);

        InputEditor passwordInput = new InputEditor(context, null);
        passwordInput.setLabel("密码");
        passwordInput.setHint("电脑登录密码");
        // The password variation hides the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setPassword(true);
        LayoutParams passwordParams = new LayoutParams(LayoutParams.MATCH_PARENT, inputHeight);
        passwordParams.topMargin = padding;
        addView(passwordInput, passwordParams);

        TextView actionTip = new TextView(context);
        actionTip.setTextColor(0xFFE53935);
        // Hidden until setActionTip receives non-empty text.
        actionTip.setVisibility(GONE);
        addView(actionTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        MaterialButton btnSubmit = new MaterialButton(context);
        btnSubmit.setText("确定");
        LayoutParams submitParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        submitParams.topMargin = padding;
        addView(btnSubmit, submitParams);

        // Assigned only after every child exists, because the final holder takes them all at once.
        this.binding = new Views(this, accountInput, passwordInput, actionTip, btnSubmit);
        btnSubmit.setOnClickListener(new ClickHandler(this, 2));
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setCallback(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Fills both inputs in one call, for example with a login saved earlier.
     */
    public void setCredentials(String name, String pwd) {
        binding.accountInput.setValue(name);
        binding.passwordInput.setValue(pwd);
    }

    /**
     * A null or empty tip hides the tip line.
     */
    public void setActionTip(String tip) {
        binding.actionTip.setText(tip);
        binding.actionTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    /**
     * Receives the account name and the password from the form.
     */
    public interface AuthListener {
        void onAuth(String name, String pwd);
    }

    /**
     * References to the children built in the constructor, which setCredentials and setActionTip
     * reach through binding.
     */
    public static final class Views {
        public final LanAuthWidget root;
        public final InputEditor accountInput;
        public final InputEditor passwordInput;
        public final TextView actionTip;
        public final View btnSubmit;

        public Views(LanAuthWidget root, InputEditor accountInput, InputEditor passwordInput, TextView actionTip, View btnSubmit) {
            this.root = root;
            this.accountInput = accountInput;
            this.passwordInput = passwordInput;
            this.actionTip = actionTip;
            this.btnSubmit = btnSubmit;
        }
    }
}
