/*
 * Shows a message's media in a three-column grid, lets the user pick items to save, and then
 * starts and tracks the download. All selection and download state lives in the view model shared
 * with the activity. It feeds three streams to the screen: the item list goes to the adapter,
 * selection changes go to the toolbar title and bottom buttons, and download progress goes to the
 * bottom buttons. While a download runs, check toggles, the toolbar back arrow and the back key
 * are all refused with a message. updateBottom and updateDownloading write the same two buttons,
 * and updateBottom stays silent during a download so progress text is not overwritten.
 */
package com.quavetia.app.transfer.page.media.save;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.UiDesigner;
import decoration.GridSpacingDecoration;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.TextFormat;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaGridFragment extends Fragment implements BackPressable {

    @BindView(R.id.v_recyclerView)
    public RecyclerView                vRecyclerView;
    @BindView(R.id.v_system_padding)
    public FrameLayout                 vSystemPadding;
    @BindView(R.id.toolbar)
    public Toolbar                     toolbar;
    @BindView(R.id.v_selectAll)
    public TextView                    vSelectAll;
    @BindView(R.id.v_selectSure)
    public TextView                    vSelectSure;
    /**
     * Built in initView before bindModel registers observers, so observer callbacks always find an
     * adapter.
     */
    public SimpleAdapter<ImageData>    adapter;
    public VModelMediaSave             vModelMediaSave;
    public VModelSession               vModelSession;


    public MediaGridFragment() {
    }

    public static MediaGridFragment newInstance() {
        Bundle args = new Bundle();
        MediaGridFragment fragment = new MediaGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed to the activity's store, so these are the instances the activity created with its
        // factories.
        vModelMediaSave = new ViewModelProvider(requireActivity()).get(VModelMediaSave.class);
        vModelSession = new ViewModelProvider(requireActivity()).get(VModelSession.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindModel();
    }

    public final void initView(View view) {
        ButterKnife.bind(this, view);
        // Makes the padding view as tall as the system bar so the toolbar content sits below it.
        vSystemPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();
        toolbar.setNavigationOnClickListener(v -> {
            // Leaving mid-download is refused with a dialog; otherwise the whole activity closes,
            // not only this fragment.
            if (vModelMediaSave.isDownloading()) {
                ErrorMessageDialog.create("正在下载\n请在下载完成后再退出",  -1)
                    .show(getChildFragmentManager(), "tip");
                return;
            }
            Activity activity = getActivity();
            if (activity != null)
                activity.finish();

        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The same spacing goes to the grid decoration below.
        int inset = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        int displayWidth = (dm.widthPixels - inset * 2) / 3;
        adapter = new SimpleAdapter<>(new MediaGridViewHolder.Factory() {

            @Override
            public void onClick(int position, ImageData data) {
                // Preview state changes in the view model, and the activity's observer then adds
                // the preview fragment.
                vModelMediaSave.preview(position);
            }

            @Override
            public void onCheckToggle(int position, ImageData data) {
                // Selection is frozen while downloading, because the download works from the
                // current selection.
                if(vModelMediaSave.isDownloading()){
                    Toast.makeText(requireContext(),"下载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a toggle the view model reports as done repaints that one tile and the
                // buttons; a refused toggle changes nothing on screen.
                boolean toggled = vModelMediaSave.toggleSelect(data);
                if (toggled) {
                    adapter.notifyItemChanged(position);
                    updateBottom();
                }
            }

            @Override
            public boolean isSelected(ImageData data) {
                // The checkmark comes from the view model on each bind, so selection survives tile
                // recycling.
                return vModelMediaSave.isSelected(data);
            }
        });
        // The column count here must match the span count given to the spacing decoration.
        vRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        vRecyclerView.setHasFixedSize(true);
        vRecyclerView.addItemDecoration(new GridSpacingDecoration(3, inset, false));
        vRecyclerView.setAdapter(adapter);
    }

    public final void bindModel() {
        vModelMediaSave.observeData(this, new Observer<List<ImageData>>() {
            @Override
            public void onChanged(List<ImageData> items) {
                adapter.setData(items);
            }
        });
        // The title shows how many items can no longer be selected out of the total. For example,
        // 10 items with 7 still selectable gives 3/10.
        vModelMediaSave.observeSelectableChanged(getViewLifecycleOwner(), new Observer<Set<ImageData>>() {
            @Override
            public void onChanged(Set<ImageData> selected) {
                int allSize = vModelMediaSave.totalCount();
                int selectableSize = vModelMediaSave.countSelectable();
                toolbar.setTitle(String.format(Locale.CHINA, "保存 ( %d/%d )", allSize - selectableSize,allSize));
                updateBottom();
            }
        });
        vModelMediaSave.observeDownload(getViewLifecycleOwner(), new Observer<DownState<ImageData>>() {
            @Override
            public void onChanged(DownState<ImageData> state) {
                // A null state means no download is active, so the buttons fall back to selection
                // text. Every tile is repainted either way, so tiles reflect the latest download
                // state.
                if (state != null) {
                    updateDownloading(state);
                } else {
                    updateBottom();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(value = {R.id.v_selectAll,R.id.v_selectSure})
    public void onClickView(View v) {
        int id = v.getId();
        // Select-all can change any tile, so the whole list is repainted rather than one item.
        if (id == R.id.v_selectAll) {
            vModelMediaSave.toggleAll();
            adapter.notifyDataSetChanged();
            updateBottom();
        } else  if (id == R.id.v_selectSure) {
            int selectAble = vModelMediaSave.countSelected();
            // A download needs at least one selected item; otherwise an error dialog shows and
            // nothing starts.
            if(selectAble<=0){
                ErrorMessageDialog.create("请先选择图片或视频\n再点击下载",-1).show(getChildFragmentManager(),"errorTip");
                return;
            }
            vModelMediaSave.startDownload(requireContext().getContentResolver(),vModelSession);
            // Both buttons are disabled at once, so a second tap cannot start another download
            // before the first state arrives. updateDownloading re-enables select-all when the
            // state reports completion.
            vSelectSure.setEnabled(false);
            vSelectAll.setEnabled(false);
        }
    }

    public final void updateBottom() {
        // During a download the buttons belong to updateDownloading, so this returns without
        // touching them.
        if(vModelMediaSave.isDownloading()){
            return;
        }
        int checked = vModelMediaSave.countSelected();
        // allSize here is the selectable count, not the total item count.
        int allSize = vModelMediaSave.countSelectable();
        vSelectSure.setEnabled(checked > 0);
        vSelectAll.setEnabled(allSize > 0);

        // With nothing selectable, both buttons are disabled and show empty-list text. With none
        // checked, only select-all is enabled. Otherwise select-all flips to its unselect label
        // once every selectable item is checked: 4 of 4 shows unselect, 2 of 4 shows select all.
        if(allSize == 0){
            vSelectAll.setText("暂无任务");
            vSelectSure.setText("下载列表为空");
        }else if(checked == 0){
            vSelectAll.setText("全选");
            vSelectSure.setText(String.format(Locale.CHINA,"选择下载图片 %d/%d",checked,allSize));
        }else {
            boolean isSelectAll = checked > 0 && checked >= allSize;
            vSelectAll.setText(getString(isSelectAll? R.string.btn_unselected: R.string.btn_select_all));
            vSelectSure.setText(String.format(Locale.CHINA,"已选择 %d/%d，点击下载",checked,allSize));
        }


    }

    public final void updateDownloading(@NonNull DownState<ImageData> state) {
        // When the download completes, select-all becomes a re-select button. Until then it shows
        // percent done with one decimal plus speed, so 512 of 2048 bytes reads 25.0%.
        if (state.hasComplete()) {
            vSelectAll.setEnabled(true);
            vSelectAll.setText("重选");
        } else {
            vSelectAll.setText(String.format(Locale.CHINA, "%.1f%%\n%s",
                (state.getDownByte() * 100f / (state.totalByteSize)),
                state.getSpeed()));
        }
        // Shows total size and successes over total, with a second line for failures only when at
        // least one failed.
        StringBuilder builder = new StringBuilder("总计");
        builder.append(TextFormat.formatByteSize(state.totalByteSize))
            .append("，下载进度 ")
            .append(state.countSuccess())
            .append("/")
            .append(state.countTotal());
        if (state.countFail() > 0) {
            builder.append("\n")
                   .append("下载失败 ")
                   .append(state.countFail());
        }
        vSelectSure.setText(builder.toString());

    }

    @Override
    public boolean onBackPress() {
        // Returning true tells the activity the press was handled, so it does not close while
        // downloading.
        if(vModelMediaSave.isDownloading()){
            ErrorMessageDialog.create("正在下载\n请在下载完成后再退出",  -1)
                .show(getChildFragmentManager(), "tip");
            return true;
        }
        return false;
    }

}
