/*
 * Screen that lets the user pick SMS messages by category and export the chosen ones to a CSV
 * document the user names. Loading starts from onPermissionOk once READ_SMS is granted: loadData
 * asks SmsSelectVModel to read messages through the ContentResolver. Each ViewPager page shows one
 * SmsCategory list, and UnderlineIndicatorView follows the scroll and switches pages on tap. The
 * select button checks the selection count and opens the system create-document picker with
 * request code 1000. onActivityResult then hands the chosen URI to onSaveFileCreate, which writes
 * the CSV off the main thread. The view model holds the selection, save name and save result,
 * which bindModel turns into the counter text and the open/share panel.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.errors.BizException;
import com.quavetia.app.base.page.PermissionActivity;
import com.quavetia.app.base.third.ThirdAbility;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.sms.SmsCategory;
import com.quavetia.app.transfer.page.sms.select.category.FragmentSmsListBase;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * 短信选择
 */
public class ActivitySmsSelector extends PermissionActivity {
    // category slider
    @BindView(R.id.vCategoryPager)
    public ViewPager vCategoryPager;
    /**
     * Title strip above the pager; onPageScrolled drives its underline, and its taps set the
     * pager's current item.
     */
    @BindView(R.id.indicatorView)
    public UnderlineIndicatorView indicatorView;

    /**
     * Shows "selected / total", refreshed on every selection change reported by the view model.
     */
    @BindView(R.id.vSelectStatus)
    public TextView vSelectStatus;
    @BindView(R.id.vBtnSelect)
    public TextView vBtnSelect;

    /**
     * Made visible once the view model reports a non-null save URI.
     */
    @BindView(R.id.vSaveResultLayout)
    public View vSaveResultLayout;
    @BindView(R.id.vSaveName)
    public TextView vSaveName;
    @BindView(R.id.vBtnOpen)
    public TextView vBtnOpen;
    @BindView(R.id.vShareToWx)
    public TextView vShareToWx;

    /**
     * Scoped to this activity through ViewModelProvider; holds the loaded messages, the selection,
     * the save name and the save result.
     */
    public SmsSelectVModel selectVModel;

    /**
     * Fourteen digits from year to second, so export names made in different seconds differ.
     */
    public final SimpleDateFormat smf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * One dialog reused by loadData and onSaveFileCreate; each shows it and dismisses it in
     * doFinally.
     */
    public final SimpleLoadingDialog dialogLoading = SimpleLoadingDialog.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sms);

        // Must come before initView and bindModel, which both use selectVModel.
        selectVModel = new ViewModelProvider(this).get(SmsSelectVModel.class);

        initView();
        bindModel();
    }

    @Override
    public List<String> needPermission() {
        List<String> needs = new ArrayList<>();
        needs.add(Manifest.permission.READ_SMS);
        return needs;
    }

    @Override
    public void onPermissionOk() {
        loadData();
    }

    @Override
    public void onPermissionFail(List<String> deny) {
        // Without the permission nothing can load, so dismissing the dialog finishes the activity;
        // runOnUiThread keeps finish on the main thread.
        ErrorMessageDialog.create("需要读短信权限", 3000L).setOnDismiss(dialog -> runOnUiThread(exitActivity))
                .show(this.getSupportFragmentManager(), "tip");
    }


    public final void initView() {
        // Binding must come before any use of the @BindView fields below; ButterKnife fills them
        // from the layout set in onCreate.
        ButterKnife.bind(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            //显示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // init view
        List<String> titles = new ArrayList<>();
        // Titles follow SmsCategory declaration order, the same order CategoryPageAdapter uses, so
        // indicator index i matches pager page i.
        for (int i = 0; i < SmsCategory.values().length; i++) {
            titles.add(SmsCategory.values()[i].desc);
        }
        indicatorView.setTitles(titles);

        vCategoryPager.setAdapter(new CategoryPageAdapter(getSupportFragmentManager()));
        vCategoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page and positionOffset its 0..1 progress toward the next,
                // which the indicator blends into the underline.
                indicatorView.setPagerIndex(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicatorView.setOnItemSelectLsn(position -> vCategoryPager.setCurrentItem(position));

        // init bottom bar select button, just prevent bottom operation button disturb.
        vBtnSelect.setOnClickListener(view -> createSaveFile());
        // Taps on the result panel's background are consumed here and only logged, so they do not
        // reach views beneath it.
        vSaveResultLayout.setOnClickListener(v -> Logger.d("ActivitySmsSelector", "click background."));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * 绑定viewModel
     */
    public final void bindModel() {
        // 已选中数量变化
        selectVModel.observeSelectChanged(this, s -> {
            // Both counts are read from the view model on each change; the emitted value s is not
            // used.
            int selected = selectVModel.getSelectedCount(null);
            int total = selectVModel.totalCount();

            vSelectStatus.setText(
                    String.format(Locale.CHINA, "%d / %d", selected, total)
            );
        });

        // 显示保存结果
        selectVModel.observeResult(this, resultUrl -> {
            Logger.d("ActivitySmsSelector", "ob save result : " + resultUrl);
            // A null result leaves the panel unchanged. Listeners are replaced on each result, so
            // the buttons act on the latest URI.
            if (resultUrl != null) {
                vSaveName.setText(selectVModel.saveName == null ? "" : selectVModel.saveName);
                vSaveResultLayout.setVisibility(View.VISIBLE);

                vBtnOpen.setOnClickListener(v -> openSavedFile(resultUrl));
                vShareToWx.setOnClickListener(v -> shareToWechat(resultUrl));
            }
        });
    }

    /**
     * 打开保存的文件
     *
     * @param fileUri uri
     */
    public final void openSavedFile(Uri fileUri) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Uses the same text/csv type the document was created with.
        intent.setDataAndType(fileUri, "text/csv");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the file, so the user only sees a message.
            ErrorMessageDialog.create("没有可以打开该文件的应用", 2000L)
                    .show(getSupportFragmentManager(), "tip");
        }
    }

    /**
     * 分享到微信
     *
     * @param fileUri uri
     */
    public final void shareToWechat(Uri fileUri) {
        ThirdAbility.WeiXin.shareFile(this, fileUri, selectVModel.saveName);
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // Shown before subscribing and dismissed in doFinally on both success and error.
        dialogLoading.show(getSupportFragmentManager(), "loading");

        selectVModel
                .startLoadData(getContentResolver())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialogLoading::dismiss)
                .subscribe(res -> {
                    Logger.d("ActivitySmsSelector", "load sms result " + res);
                    // Any result other than the literal "success" is shown as an error message,
                    // and the screen closes when that message is dismissed.
                    if (!"success".equals(res)) {
                        ErrorMessageDialog.create(res, 2000L)
                                .setOnDismiss(dialog -> runOnUiThread(exitActivity))
                                .show(getSupportFragmentManager(), "tip");
                    }
                }, err -> {
                    Logger.d("ActivitySmsSelector", "load sms fail.");
                    err.printStackTrace();
                    ErrorMessageDialog.create("加载短信失败", 2000L)
                            .setOnDismiss(dialog -> runOnUiThread(exitActivity))
                            .show(getSupportFragmentManager(), "tip");
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the code used by createSaveFile; a cancelled pick or missing data writes
        // nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            onSaveFileCreate(data.getData());
        }
    }

    /**
     * 文件创建
     */
    public final void createSaveFile() {
        int selected = selectVModel.getSelectedCount(null);
        // With nothing selected, the picker never opens.
        if (selected <= 0) {
            ErrorMessageDialog.create("您还未选择要保存的短信", 2000L)
                    .show(getSupportFragmentManager(), "tip");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");

        // The name is only a suggestion passed in EXTRA_TITLE; the user may save under another
        // name, while saveName keeps this one for display and sharing.
        String fileName = String.format(
                Locale.getDefault(),
                "短信备份_%s.csv",
                smf.format(new Date())
        );
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, 1000);

        // The result panel and sharing read saveName later, after the picker returns.
        selectVModel.saveName = fileName;
    }

    // 保存文件
    public final void onSaveFileCreate(Uri fileUri) {
        dialogLoading.show(getSupportFragmentManager(), "loading");

        // Writing runs on Schedulers.io; results are observed on the main thread because the
        // callbacks touch views.
        Single.create((SingleOnSubscribe<String>) emitter -> {

            OutputStream outputStream = getContentResolver().openOutputStream(fileUri);
            // openOutputStream can return null, which ends the Single with a BizException and
            // writes nothing.
            if (outputStream == null) {
                emitter.onError(new BizException("打开文件失败"));
                return;
            }

            // try-with-resources closes the printer, which flushes and closes the writer and
            // stream; an IOException while writing or closing ends in an error.
            try (CSVPrinter printer = new CSVPrinter(new OutputStreamWriter(outputStream), CSVFormat.EXCEL)) {
                selectVModel.saveToFile(printer);
            } catch (IOException e) {
                emitter.onError(e);
                return;
            }
            emitter.onSuccess("success");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialogLoading::dismiss)
                .subscribe(s -> {
                    // Publishing the URI through the view model fires the observer in bindModel,
                    // which shows the result panel.
                    selectVModel.setSaveResult(fileUri);
                }, err -> {
                    ErrorMessageDialog.create("保存失败", 2000L)
                            .show(getSupportFragmentManager(), "tip");
                });
    }

    /**
     * 退出页面
     */
    public final Runnable exitActivity = () -> {
        // finish is skipped when the activity is already finishing or destroyed, e.g. if a dialog
        // is dismissed during teardown.
        if (!this.isFinishing() && !this.isDestroyed()) {
            this.finish();
        }
    };

    // category page adapter
    public static class CategoryPageAdapter extends FragmentPagerAdapter {
        public CategoryPageAdapter(@NonNull FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is
            // resumed.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // One fragment per SmsCategory, indexed in declaration order.
            return FragmentSmsListBase.newInstance(SmsCategory.values()[position]);
        }

        @Override
        public int getCount() {
            return SmsCategory.values().length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return SmsCategory.values()[position].desc;
        }
    }

    /**
     * Opens the selector so that its result goes back to the calling fragment under requestCode.
     */
    public static void start(Fragment from, int requestCode) {
        Intent intent = new Intent(from.requireContext(), ActivitySmsSelector.class);
        from.startActivityForResult(intent, requestCode);
    }
}
