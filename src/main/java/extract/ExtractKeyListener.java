package extract;

import com.quavetia.app.transfer.widget.NumberInput;

/**
 * Routes the keys of the number pad to its extract code page.
 */
public final class ExtractKeyListener implements NumberInput.KeyListener {
    public final ExtractCodePage page;

    public ExtractKeyListener(ExtractCodePage page) {
        this.page = page;
    }
}
