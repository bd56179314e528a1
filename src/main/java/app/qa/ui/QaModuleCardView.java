/*
 * A card that shows one FAQ module: a header binding built in the constructor, and one inflated
 * question row per item added by setup. Each row sits below the previous one in the inner
 * RelativeLayout, so rows stack in list order under the title layout. Each row's title layout gets
 * a CardToggleListener that opens and closes its answer.
 */
package app.qa.ui;

import app.binding.QaModuleBinding;
import binding.QaItemBinding;
import androidx.viewbinding.ViewBindings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.customer.QAItem;
import com.quavetia.app.transfer.bo.customer.QAModule;

import java.util.List;
import app.util.logging.TaggedLogger;

/**
 * FAQ Module 卡片 View
 */
public final class QaModuleCardView extends MaterialCardView {

    public final float density;
    public final QaModuleBinding binding;

    public QaModuleCardView(Context context) {
        super(context, null);
        // 传入当前类名
        new TaggedLogger(QaModuleCardView.class.getSimpleName());
        // Screen density converts dp values to pixels: with density 2.75, the 8 dp radius becomes
        // round(22.0) = 22 px.
        density = getResources().getDisplayMetrics().density;

        setCardElevation(Math.round(0 * density));
        setRadius(Math.round(8 * density));
        setStrokeWidth(1);
        setStrokeColor(0xff999999);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching so the view can be added explicitly; the lookups below search
        // this inner view.
        View view = layoutInflater.inflate(R.layout.widget_custom_module_inner, this, false);
        addView(view);
        // missingId names the next view to be looked up, so the exception reports which one is
        // missing.
        int missingId = R.id.module_icon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.module_icon);
        if (icon != null) {
            missingId = R.id.module_title;
            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.module_title);
            if (title != null) {
                missingId = R.id.module_title_layout;
                RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                        R.id.module_title_layout);
                if (titleLayout != null) {
                    binding = new QaModuleBinding((RelativeLayout) view, icon, title, titleLayout);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sets the module title and appends one row per non-null item; a null list leaves only the
     * title. Each call adds new rows, so calling it twice stacks duplicates under the first set.
     */
    public void setup(QAModule module) {
        binding.title.setText(module.getTitle());
        List<QAItem> items = module.getItems();
        if (items == null) return;

        // viewId is the anchor for the next row's BELOW rule; it starts at the title layout and
        // moves to each row as it is added.
        int viewId = binding.titleLayout.getId();

        for (int i1 = 0; i1 < items.size(); i1++) {
            QAItem item = items.get(i1);
            if (item == null) continue;

            // isLast compares the list index with the list size, so it is true only for the final
            // index.
            boolean isLast = i1 + 1 == items.size();

            // Inflated with no parent, so the row has no layout params until the RelativeLayout
            // params below are built.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_qa_list, null, false);
            int missingId = R.id.item_divider;
            FrameLayout divider = (FrameLayout) ViewBindings.findChildViewById(view, R.id.item_divider);
            if (divider != null) {
                missingId = R.id.qa_answer_layout;
                MaterialCardView answerLayout = (MaterialCardView) ViewBindings.findChildViewById(view,
                        R.id.qa_answer_layout);
                if (answerLayout != null) {
                    missingId = R.id.qa_expand_flag;
                    AppCompatImageView expandFlag = (AppCompatImageView) ViewBindings.findChildViewById(view,
                            R.id.qa_expand_flag);
                    if (expandFlag != null) {
                        missingId = R.id.qa_q_answer;
                        AppCompatTextView content = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                R.id.qa_q_answer);
                        if (content != null) {
                            missingId = R.id.qa_q_layout;
                            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                    R.id.qa_q_layout);
                            if (titleLayout != null) {
                                missingId = R.id.qa_q_title;
                                AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                        R.id.qa_q_title);
                                if (title != null) {
                                    RelativeLayout root = (RelativeLayout) view;
                                    QaItemBinding itemBinding = new QaItemBinding(root, divider, answerLayout,
                                            expandFlag, content, titleLayout, title);
                                    // A generated ID is needed because the next row anchors BELOW
                                    // this one by ID, and every row comes from the same layout.
                                    root.setId(View.generateViewId());
                                    title.setText(item.getQuestion());
                                    content.setText(item.getAnswer());
                                    titleLayout.setOnClickListener(new CardToggleListener(itemBinding));
                                    divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
                                    // 添加view到RelativeLayout
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.addRule(RelativeLayout.BELOW, viewId);
                                    // Only the last row gets a 4 dp bottom margin, which leaves
                                    // space above the card's edge.
                                    params.bottomMargin = isLast ? Math.round(4 * density) : 0;
                                    // Rows go into the inner RelativeLayout, so the BELOW rules
                                    // can work.
                                    binding.root.addView(root, params);
                                    viewId = root.getId();
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
