package extract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.NumberInput;

import java.util.ArrayList;

import app.extract.ExtractWorker;

/**
 * Entry of the 4-digit extract code on a number pad. When the last digit is typed the code is
 * sent over the connected session (model.connection); the extracted task is then opened.
 */
public class ExtractCodePage extends DialogFragment {
    public static final int CODE_LENGTH = 4;

    public final ExtractWorker model = new ExtractWorker();
    public final ArrayList<Integer> inputDigits = new ArrayList<>();
    public final ArrayList<TextView> codeSlots = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_extract_code, container, false);
        LinearLayout slotRow = root.findViewById(R.id.extract_code_slots);
        for (int i = 0; i < CODE_LENGTH; i++) {
            codeSlots.add((TextView) slotRow.getChildAt(i));
        }

        NumberInput keyboard = root.findViewById(R.id.extract_code_keyboard);
        keyboard.setCallback(new ExtractKeyListener(this));
        refreshInput();
        return root;
    }

    /**
     * Shows the typed digits in the slots; the remaining slots stay empty.
     */
    public void refreshInput() {
        for (int i = 0; i < codeSlots.size(); i++) {
            codeSlots.get(i).setText(i < inputDigits.size() ? String.valueOf(inputDigits.get(i)) : "");
        }
    }

    public void close() {
        dismissAllowingStateLoss();
    }
}
