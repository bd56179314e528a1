package extract;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        title.setText("请输入提取码");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout slotRow = new LinearLayout(requireContext());
        slotRow.setGravity(Gravity.CENTER);
        int slotSize = Math.round(density * 48);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView slot = new TextView(requireContext());
            slot.setGravity(Gravity.CENTER);
            slot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            slot.setBackgroundColor(0xffeeeeee);
            LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(slotSize, slotSize);
            slotParams.setMargins(slotSize / 8, slotSize / 4, slotSize / 8, slotSize / 4);
            slotRow.addView(slot, slotParams);
            codeSlots.add(slot);
        }
        root.addView(slotRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        NumberInput keyboard = new NumberInput(requireContext(), null);
        keyboard.setCallback(new ExtractKeyListener(this));
        root.addView(keyboard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(density * 240)));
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
