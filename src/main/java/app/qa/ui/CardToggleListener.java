/*
 * Expands or collapses one FAQ answer panel on each click, darkening the expand flag's tint when
 * it collapses and lightening it when it opens.
 */
package app.qa.ui;

import binding.QaItemBinding;

import android.content.res.ColorStateList;
import android.view.View;

/**
 * FAQ 问答卡片开关
 */
public final class CardToggleListener implements View.OnClickListener {

    public final QaItemBinding binding;

    public CardToggleListener(QaItemBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, INVISIBLE included, counts as collapsed and is opened.
        if (binding.answerLayout.getVisibility() == View.VISIBLE) {
            binding.answerLayout.setVisibility(View.GONE);
            binding.expandFlag.setImageTintList(ColorStateList.valueOf(0xff303030));
        } else {
            binding.answerLayout.setVisibility(View.VISIBLE);
            binding.expandFlag.setImageTintList(ColorStateList.valueOf(0xff909090));
        }
    }
}
