package listener;

import android.view.View;

import com.quavetia.app.transfer.widget.InputEditor;

/**
 * Draws the editor's outline in the primary colour while its field has focus.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {

    public final InputEditor editor;

    public InputFocusListener(InputEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        editor.setStrokeColor(hasFocus ? editor.primaryColor : editor.strokeColor);
    }
}
