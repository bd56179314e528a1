/*
 * Shows one transfer task as a card: a status bar with size and speed text, a progress bar, and
 * six rows, one for each transfer type. The constructor binds the inflated views and registers
 * each row in itemViews under its TransferType. setResource, updateProgress and setRunningProgress
 * use that map to find rows. setResource fills the rows, hides empty ones and shows the summed
 * size. updateProgress only updates rows that are not GONE, so row visibility depends on the last
 * setResource call; updateItem picks each row's state, and the completed flag overrides the rest.
 */
package com.quavetia.app.transfer.widget;

import app.binding.ResourceViewHolder;
import app.binding.TransItemHolder;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import app.util.logging.TaggedLogger;
import applist.AppListViewModel;
import com.ruffian.library.widget.RFrameLayout;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import l7.TaskClickListener;
import app.transfer.types.TransferType;
import util.ColorUtils;
import viewhelper.RFViewHelper;
import androidx.viewbinding.ViewBindings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TransResourceView extends FrameLayout {

    /**
     * Assigned only on the constructor's success path; if any view is missing, the constructor
     * throws before this is set.
     */
    public final ResourceViewHolder binding;
    /**
     * Filled by bindItemClick with one holder per type. setResource requires a holder for every
     * data entry's type.
     */
    public final HashMap<TransferType, TransItemHolder> itemViews;
    /**
     * Ten times the pixel size of the dp1 dimension, so a 3 px dp1 gives 30. setStateText uses it
     * as the status bar corner radius.
     */
    public final int itemSpacing;
    /**
     * Read only inside setResource, so changing it has no visible effect until setResource runs
     * again.
     */
    public boolean showEmpty = false;
    /**
     * Read by updateItem on every call. Once true, every updated row shows the done icon whatever
     * progress is passed.
     */
    public boolean completed = false;

    public TransResourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new TaggedLogger(AppListViewModel.class.getSimpleName());
        itemViews = new HashMap<>();
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp1) * 10;
        View view = LayoutInflater.from(context)
            .inflate(R.layout.widget_trans_task, this, false);
        addView(view);
        // 依次查找所需视图，缺失时抛出异常
        int missingId;
        // Every lookup assigns missingId before its null check. A break therefore leaves missingId
        // naming the first absent view, which the throw after the block reports. file_size_label,
        // layout_file_size, layout_trans_speed and status_bar are only checked for presence and
        // are not kept.
        bind:
        {
            missingId = R.id.file_size_label;
            if ((AppCompatTextView) ViewBindings.findChildViewById(view, missingId) == null) {
                break bind;
            }
            missingId = R.id.file_size_unit;
            AppCompatTextView fileSizeUnit = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
            if (fileSizeUnit == null) {
                break bind;
            }
            missingId = R.id.file_size_value;
            AppCompatTextView fileSizeValue = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
            if (fileSizeValue == null) {
                break bind;
            }
            missingId = R.id.layout_file_size;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, missingId) == null) {
                break bind;
            }
            missingId = R.id.layout_trans_speed;
            if ((RelativeLayout) ViewBindings.findChildViewById(view, missingId) == null) {
                break bind;
            }
            missingId = R.id.speed_label;
            AppCompatTextView speedLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
            if (speedLabel == null) {
                break bind;
            }
            missingId = R.id.speed_unit;
            AppCompatTextView speedUnit = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
            if (speedUnit == null) {
                break bind;
            }
            missingId = R.id.speed_value;
            AppCompatTextView speedValue = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
            if (speedValue == null) {
                break bind;
            }
            missingId = R.id.status_bar;
            if ((ConstraintLayout) ViewBindings.findChildViewById(view, missingId) == null) {
                break bind;
            }
            missingId = R.id.status_bar_layout;
            RFrameLayout statusBar = (RFrameLayout) ViewBindings.findChildViewById(view, missingId);
            if (statusBar == null) {
                break bind;
            }
            missingId = R.id.trans_item_1;
            View itemView1 = ViewBindings.findChildViewById(view, missingId);
            if (itemView1 == null) {
                break bind;
            }
            // Each row holder is bound as soon as its root is found, before the later lookups
            // succeed.
            TransItemHolder transItem1 = TransItemHolder.bind(itemView1);
            missingId = R.id.trans_item_2;
            View itemView2 = ViewBindings.findChildViewById(view, missingId);
            if (itemView2 == null) {
                break bind;
            }
            TransItemHolder transItem2 = TransItemHolder.bind(itemView2);
            missingId = R.id.trans_item_3;
            View itemView3 = ViewBindings.findChildViewById(view, missingId);
            if (itemView3 == null) {
                break bind;
            }
            TransItemHolder transItem3 = TransItemHolder.bind(itemView3);
            missingId = R.id.trans_item_4;
            View itemView4 = ViewBindings.findChildViewById(view, missingId);
            if (itemView4 == null) {
                break bind;
            }
            TransItemHolder transItem4 = TransItemHolder.bind(itemView4);
            missingId = R.id.trans_item_5;
            View itemView5 = ViewBindings.findChildViewById(view, missingId);
            if (itemView5 == null) {
                break bind;
            }
            TransItemHolder transItem5 = TransItemHolder.bind(itemView5);
            missingId = R.id.trans_item_6;
            View itemView6 = ViewBindings.findChildViewById(view, missingId);
            if (itemView6 == null) {
                break bind;
            }
            TransItemHolder transItem6 = TransItemHolder.bind(itemView6);
            missingId = R.id.trans_progress;
            ContentLoadingProgressBar progressBar =
                (ContentLoadingProgressBar) ViewBindings.findChildViewById(view, missingId);
            if (progressBar == null) {
                break bind;
            }
            // This is the only assignment of the final binding field, so it is the only path on
            // which the constructor returns normally.
            binding = new ResourceViewHolder(fileSizeUnit, fileSizeValue, speedLabel, speedUnit, speedValue,
                statusBar, transItem1, transItem2, transItem3, transItem4, transItem5, transItem6, progressBar);
            // 点击视图列表
            bindItemClick(TransferType.contact, transItem1);
            // Row order in the layout fixes the types: rows one to six show contact, callLog, sms,
            // media, apk and file.
            bindItemClick(TransferType.callLog, transItem2);
            bindItemClick(TransferType.sms, transItem3);
            bindItemClick(TransferType.media, transItem4);
            bindItemClick(TransferType.apk, transItem5);
            bindItemClick(TransferType.file, transItem6);
            // Returning here skips the throw below, which is reached only through a break.
            return;
        }
        // getResourceName gives the full package:type/name form of the missing id.
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * A second call for the same type replaces the earlier holder in itemViews. Every call creates
     * a new TaskClickListener from WHAT_DELAY, this view and the type.
     */
    public final void bindItemClick(TransferType type, TransItemHolder item) {
        itemViews.put(type, item);
        TaskClickListener clickListener = new TaskClickListener(WHAT_DELAY, this, type);
        item.root.setOnClickListener(clickListener);
    }

    /**
     * A null resource leaves the rows and the size labels unchanged.
     */
    public void setResource(@Nullable TransResource resource) {
        if (resource == null) {
            return;
        }
        // 数据总大小
        long totalSize = 0;
        TransItemHolder hiddenItem = null;
        for (TransData data : resource.getDataEntries()) {
            if (data == null) {
                continue;
            }
            // The total includes entries whose rows are then hidden, since it is summed before the
            // visibility test.
            totalSize += data.getExtraSize() + data.getMetaSize();
            TransferType type = data.getDataType();
            TransItemHolder holder = itemViews.get(type);
            // An entry whose type has no registered row throws here, and the remaining rows and
            // the size labels are not updated.
            Objects.requireNonNull(holder);
            String itemText = String.format(Locale.US, "共%d个", data.getCount());
            // For example, a count of 3 gives "共3个"; a positive extra size appends a comma and the
            // size formatted by ColorUtils.
            if (data.getExtraSize() > 0) {
                itemText = String.format("%s，%s", itemText, ColorUtils.formatSize(data.getExtraSize()));
            }
            holder.icon.setImageResource(TransferType.getIcon(type));
            // Only the apk row gets a hint here; the other rows keep whatever hint text they
            // already have.
            if (TransferType.apk.equals(type)) {
                holder.hint.setText("（不含登录、聊天等用户数据）");
            }
            holder.label.setText(TransferType.getLabel(type));
            holder.countText.setText(itemText);
            // 有数据才显示
            long size = data.getExtraSize() + data.getMetaSize();
            // A row shows if its extra and meta size together is above zero, or whenever showEmpty is
            // true. Rows that go GONE are not counted as the last visible row.
            if (size > 0 || showEmpty) {
                holder.root.setVisibility(View.VISIBLE);
            } else {
                holder.root.setVisibility(View.GONE);
                continue;
            }
            // After the loop this holds the last row, in iteration order, that was made visible.
            hiddenItem = holder;
        }
        // Hides the divider under the final visible row. No divider is set back to visible here,
        // so a row that was last in an earlier call keeps its divider hidden.
        if (hiddenItem != null) {
            hiddenItem.divider.setVisibility(View.GONE);
        }
        // Each unit is chosen by the first threshold the total falls below. For example, 1536
        // bytes gives "1.5" KB, and 3,145,728 bytes gives "3.0" MB. The value is converted to
        // float before dividing, so one decimal place is kept.
        String[] text = new String[2];
        if (totalSize < 1024) {
            // 注意：long * float => float
            text[0] = String.valueOf(totalSize);
            text[1] = "字节";
        } else if (totalSize < 1024 * 1024) {
            text[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1.0f / 1024);
            text[1] = "KB";
        } else if (totalSize < 1024 * 1024 * 1024) {
            text[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1.0f / (1024 * 1024));
            text[1] = "MB";
        } else {
            text[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1.0f / (1024 * 1024 * 1024));
            text[1] = "GB";
        }
        binding.fileSizeValue.setText(text[0]);
        binding.fileSizeUnit.setText(text[1]);
    }

    /**
     * text must be non-null. The speed label, value and unit are replaced on every call, even when
     * the corners stay the same.
     */
    public void setStateText(TransStateText text) {
        binding.speedLabel.setText(text.getLabel());
        binding.speedValue.setText(text.getValue());
        binding.speedUnit.setText(text.getUnit());
        // 收起状态
        ContentLoadingProgressBar progressBar = binding.progressBar;
        boolean shown = progressBar.isShown();
        RFViewHelper helper;
        float bottomRadius;
        // The corners only change when the progress bar's shown state differs from isWorking(); otherwise
        // the method returns without touching them. isShown is also false while an ancestor is
        // hidden. When the bar appears, only the top corners are rounded; when it goes away, all
        // four get itemSpacing.
        if (!shown && text.isWorking()) {
            progressBar.show();
            helper = binding.statusBar.getHelper();
            helper.cornerRadius = -1f;
            helper.topLeftRadius = itemSpacing;
            helper.topRightRadius = itemSpacing;
            bottomRadius = 0f;
        } else if (shown && !text.isWorking()) {
            progressBar.hide();
            helper = binding.statusBar.getHelper();
            bottomRadius = itemSpacing;
            helper.cornerRadius = -1f;
            helper.topLeftRadius = bottomRadius;
            helper.topRightRadius = bottomRadius;
        } else {
            return;
        }
        // The shared tail sets both bottom corners for either branch: 0 when the bar appears,
        // itemSpacing when it hides. It then calls updateRadii and refreshBackground after all the
        // radius fields are set.
        helper.bottomRightRadius = bottomRadius;
        helper.bottomLeftRadius = bottomRadius;
        helper.updateRadii();
        helper.refreshBackground();
    }

    /**
     * If several progresses share a type, the last one wins. A visible row with no progress gets
     * null, which hides its progress area and done icon.
     */
    public final void updateProgress(List<TypeProgress> progresses) {
        HashMap<TransferType, TypeProgress> progressMap = new HashMap<>();
        for (TypeProgress progress : progresses) {
            progressMap.put(progress.getType(), progress);
        }
        for (TransferType type : itemViews.keySet()) {
            TransItemHolder item = itemViews.get(type);
            // null 或 gone 不处理
            if (item == null || item.root.getVisibility() == View.GONE) {
                continue;
            }
            updateItem(type, item, progressMap.get(type));
        }
    }

    /**
     * The caller must pass a non-null item; progress may be null.
     */
    public final void updateItem(TransferType type, TransItemHolder item, TypeProgress progress) {
        AppCompatTextView failCount = item.failCount;
        AppCompatTextView actionText = item.actionText;
        View progressArea = item.progressArea;
        View doneIcon = item.doneIcon;
        // The checks run in a fixed order: completed overrides any progress, then null, then
        // finished (isFinished()), then running.
        if (completed) {
            progressArea.setVisibility(View.GONE);
            doneIcon.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            failCount.setVisibility(View.GONE);
        } else if (progress == null) {
            progressArea.setVisibility(View.GONE);
            doneIcon.setVisibility(View.GONE);
        } else if (progress.isFinished()) {
            doneIcon.setVisibility(View.VISIBLE);
            progressArea.setVisibility(View.GONE);
            // For example, two failed items show "失败2项". The action text is filled from the type
            // and shown whether or not anything failed.
            int failed = progress.getExtraFail();
            if (failed > 0) {
                failCount.setVisibility(View.VISIBLE);
                failCount.setText(String.format(Locale.US, "失败%d项", failed));
            } else {
                failCount.setVisibility(View.GONE);
            }
            actionText.setText(TransferType.getOptionAction(type));
            actionText.setVisibility(View.VISIBLE);
        } else {
            doneIcon.setVisibility(View.GONE);
            progressArea.setVisibility(View.VISIBLE);
            // 进度
            int total = progress.getExtraCount();
            if (total > 0) {
                String format = String.format(Locale.US, "%d / %d", progress.getExtraComplete(), total);
                item.percentText.setText(format);
            } else {
                // With no item total, the percentage comes from getSizeProcessed() over getSizeTotal(); for example 512 of
                // 2048 rounds to 25%. If getSizeTotal() is 0 the float division gives NaN or infinity, and
                // Math.round turns those into 0 or Integer.MAX_VALUE.
                int percent = Math.round(progress.getSizeProcessed() * 1f / progress.getSizeTotal() * 100f);
                String format = String.format(Locale.US, "%d%%", percent);
                item.percentText.setText(format);
            }
            int failed = progress.getExtraFail();
            AppCompatTextView progressFailText = item.progressFailText;
            if (failed > 0) {
                progressFailText.setVisibility(View.VISIBLE);
            } else {
                progressFailText.setVisibility(View.GONE);
            }
            // The text is set even when the count is zero and the view is hidden.
            progressFailText.setText(String.format(Locale.US, "失败%d项", failed));
        }
    }

    public void setCallback(OnTypeClickListener callback) {
        this.callback = callback;
    }

    /**
     * On API 24 and later the progress change is animated; on older APIs it is set directly. A
     * null data value leaves the bar untouched.
     */
    public void setPercent(PercentData data) {
        if (data == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.progressBar.setProgress(data.getPercent(), true);
        } else {
            binding.progressBar.setProgress(data.getPercent());
        }
    }

    /**
     * Unlike updateProgress, this updates the row even when it is GONE. progress must be non-null,
     * because its type is read first.
     */
    public void setRunningProgress(TypeProgress progress) {
        TransItemHolder item = itemViews.get(progress.getType());
        if (item != null) {
            updateItem(progress.getType(), item, progress);
        }
    }

    public OnTypeClickListener callback;
    /**
     * Passed as the first argument to every TaskClickListener created in bindItemClick.
     */
    private static final int WHAT_DELAY = 7;

    /**
     * Only setCallback assigns the callback.
     */
    public interface OnTypeClickListener {
        void onTypeClick(TransferType type);
    }
}
