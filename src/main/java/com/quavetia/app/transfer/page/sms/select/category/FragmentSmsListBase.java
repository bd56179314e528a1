/*
 * Shows the messages of one category in a list and lets the user tick them one by one, select all
 * or clear all, with a line showing the selected count over the total. The category travels as its
 * enum name in the fragment arguments and is read back in onCreate. The view model comes from the
 * activity scope, so the selection lives there and not in the fragment. When the data-load
 * observer fires, the category's list goes into the adapter, and every later selection change just
 * redraws the count and the rows.
 */
package com.quavetia.app.transfer.page.sms.select.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;
import com.quavetia.app.transfer.page.sms.select.SmsDataView;
import com.quavetia.app.transfer.page.sms.select.SmsSelectVModel;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 短信列表
 */
public class FragmentSmsListBase extends Fragment {

  public RecyclerView smsList;

  public TextView vTextStatus, vBtnAllSelect, vBtnAllCancel;

  /**
   * 短信分类
   */
  public SmsCategory category;

  public SmsSelectVModel viewModel;

  /**
   * Both buttons share this listener and tell each other apart by view id; a click on any other
   * view does nothing.
   */
  public final View.OnClickListener btnClickLsn = v -> {
    if (v.getId() == R.id.item_all_cancel) {
      viewModel.cancelAll(category);
    } else if (v.getId() == R.id.item_all_select) {
      viewModel.selectAll(category);
    }
  };

  public static FragmentSmsListBase newInstance(SmsCategory category) {
    FragmentSmsListBase fragment = new FragmentSmsListBase();
    Bundle arguments = new Bundle();
    // Stored as the enum name so onCreate can rebuild it with valueOf; a missing or unknown name
    // makes valueOf throw there.
    arguments.putString("category", category.name());
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    category = SmsCategory.valueOf(requireArguments().getString("category"));
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.sms_fragment_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    smsList = view.findViewById(R.id.sms_list);
    vTextStatus = view.findViewById(R.id.text_select_status);
    vBtnAllSelect = view.findViewById(R.id.item_all_select);
    vBtnAllCancel = view.findViewById(R.id.item_all_cancel);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Scoped to the activity, so every category fragment shown in it sees the same selection and
    // load state.
    viewModel = new ViewModelProvider(requireActivity()).get(SmsSelectVModel.class);

    // 等待数据加载
    viewModel.observeDataLoad(getViewLifecycleOwner(), done -> {

      // 数据就绪之后获取数据并更新到列表中
      List<SmsData> dataList = viewModel.getSmsDataList(category);
      adapter.setData(dataList);
      updateSelectStatus();

    });

    // 监听选中状态变化
    viewModel.observeSelectChanged(getViewLifecycleOwner(), event -> {
      updateSelectStatus();
    });

    // 设置全选与取消按钮点击
    vBtnAllSelect.setOnClickListener(btnClickLsn);
    vBtnAllCancel.setOnClickListener(btnClickLsn);

    // 设置短信列表的数据
    smsList.setAdapter(adapter);
  }

  /**
   * 列表单项的选中控制
   */
  public final SmsDataView.Factory itemFactory = new SmsDataView.Factory() {
    @Override
    public void selectReverse(SmsData model, int pos) {
      // Toggles this model's selection for the category, then redraws only the tapped row at pos.
      viewModel.toggleSelected(category, model);
      adapter.notifyItemChanged(pos);
    }

    @Override
    public boolean isSelected(SmsData model) {
      return viewModel.isSelected(model);
    }
  };

  /**
   * 短信列表适配器
   */
  public final SimpleAdapter<SmsData> adapter = new SimpleAdapter<>(itemFactory);

  /**
   * 更新选中状态提示
   */
  public final void updateSelectStatus() {
    // The total comes from the adapter, so it is the number of rows last passed to setData; with
    // 10 rows and 3 selected the status reads 3 / 10.
    int count = adapter.getItemCount();
    int selectCount = viewModel.getSelectedCount(category);
    vTextStatus.setText(String.format(Locale.CHINA, "%d / %d", selectCount, count));
    // 刷新全部列表项的选中状态
    adapter.notifyDataSetChanged();
  }

}
