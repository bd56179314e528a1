/*
 * Handles clicks for several kinds of screen: contact and merge-contact rows, folder path crumbs,
 * file rows, media grid cells, SMS rows, VIP price rows, and the agreement screen. The integer
 * action picks the branch, and onClick casts target and extra to the types that branch expects.
 * Every row branch first checks that its holder has bound data, then changes its host's view model
 * or screen and refreshes the list. An action above 6 falls through to the agreement branch.
 */
package app.contactimport;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import agreement.AgreementFragment;
import agreement.ExitRunnable;
import app.binding.RootBinding;
import app.contact2.ContactSelectAdapterHost;
import app.contact2.ContactViewHolder;
import app.transfer.fileselect.FileSelectorViewModel;
import app.transfer.fileselect.NavPathHolderFactoryImpl;
import app.transfer.fileselect.PathItemHolder;
import app.fileselect.ActivityFileAdapter;
import app.fileselect.DeleteConfirmListener;
import app.fileselect.FileSelectorAdapter;
import app.util.logging.TaggedLogger;
import app.media.preview.MediaGridFactory;
import app.media.preview.MediaGridViewHolder;
import app.media.preview.MediaViewModel;
import dialog.MessageDialog;
import app.sms.save.SmsDataViewHolder;
import app.vip.VipSkuFactory;
import app.vip.VipSkuViewHolder;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

import java.io.File;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * For actions 0 to 6 this is the view holder that owns the clicked row; for any other action
     * it must be an AgreementFragment. A type that does not match the action throws
     * ClassCastException on click.
     */
    public final Object target;

    /**
     * The row's callback or factory for actions 0 to 6, whose concrete class is cast to reach the
     * host fragment or activity; for the default branch, the screen's RootBinding.
     */
    public final Object extra;

    /**
     * Fixed at construction and read on each click to pick one switch branch.
     */
    public final int action;

    public ClickDispatcher(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        Object extra = this.extra;
        
        switch (action) {
            // Merge-contact row: flips the selection flag on the bound SelectData, redraws only
            // that row and refreshes the host's count. The extra must be a MergeSelectCreator.
            case 0: {
                MergeContactViewHolder viewHolder = (MergeContactViewHolder) target;
                MergeContactViewHolder.ContactSelectCallback merge = (MergeContactViewHolder.ContactSelectCallback) extra;
                SelectData<Contact.MergeContact> contactMerge = viewHolder.selected;
                // A holder clicked before its first bind has no data, so the click is ignored.
                if (contactMerge != null) {
                    int position = viewHolder.getAdapterPosition();
                    MergeSelectCreator m = (MergeSelectCreator) merge;
                    contactMerge.toggleSelected();
                    m.fragment.adapter.notifyItemChanged(position);
                    m.fragment.updateCount();
                }
                break;
            }
            // Plain contact row: selection is kept as membership in selectedContacts rather than
            // as a flag on the item.
            case 1: {
                ContactViewHolder viewHolder = (ContactViewHolder) target;
                ContactViewHolder.ContactSelectCallback contactMerge = (ContactViewHolder.ContactSelectCallback) extra;
                if (viewHolder.currentContact != null) {
                    int position = viewHolder.getAdapterPosition();
                    Contact contact = viewHolder.currentContact;
                    ContactSelectAdapterHost c = (ContactSelectAdapterHost) contactMerge;
                    // remove returns true when the contact was present, so one call both tests and
                    // deselects. For example, clicking a selected contact removes it; clicking it
                    // again finds nothing to remove and adds it back.
                    if (!c.fragment.viewModel.selectedContacts.remove(contact)) {
                        c.fragment.viewModel.selectedContacts.add(contact);
                    }
                    c.fragment.adapter.notifyItemChanged(position);
                    c.fragment.updateSelectionState();
                }
                break;
            }
            // Folder path crumb: truncates the folder stack back to the clicked folder and shows
            // that folder.
            case 2: {
                PathItemHolder viewHold = (PathItemHolder) target;
                PathItemHolder.PathItemOwner holder = (PathItemHolder.PathItemOwner) extra;
                if (viewHold.file != null) {
                    viewHold.getAdapterPosition();
                    File file = viewHold.file;
                    FileSelectorViewModel selectorViewModel = ((NavPathHolderFactoryImpl) holder).fragment.viewModel;
                    // Pops until the top entry is the clicked folder, but never below one entry.
                    // For example, [root, A, B, C] with A clicked becomes [root, A]. A folder not
                    // in the stack leaves only [root].
                    while (selectorViewModel.folderStack.size() > 1 && !selectorViewModel.folderStack.getLast().folder.equals(file)) {
                        selectorViewModel.folderStack.removeLast();
                    }
                    // selectedCount receives the stack depth after truncation: 2 in the example
                    // above.
                    selectorViewModel.selectedCount.setValue(selectorViewModel.folderStack.size());
                    // peekLast returns null only on an empty deque, which the loop above never
                    // produces from a non-empty stack.
                    FolderDisplay display = selectorViewModel.folderStack.peekLast();
                    if (display != null) {
                        selectorViewModel.scrollPos = selectorViewModel.countSelected(display.files);
                        selectorViewModel.currentFolder.setValue(display);
                    }
                }
                break;
            }
            // File row: asks for confirmation before removing the file from the selection.
            case 3: {
                FileSelectorAdapter.FileHolder viewHolder = (FileSelectorAdapter.FileHolder) target;
                FileSelectorAdapter.AdapterCallback holder = (FileSelectorAdapter.AdapterCallback) extra;
                if (viewHolder.currentFile != null) {
                    int position = viewHolder.getAdapterPosition();
                    FileData fileInfo = viewHolder.currentFile;
                    ActivityFileAdapter act = (ActivityFileAdapter) holder;
                    
                    TaggedLogger logger = FileSelectorV10Activity.logger;
                    FileSelectorV10Activity fileSelectorV10Activity = act.activity;
                    String str = fileSelectorV10Activity.getString(R.string.tip_file_remove_spec);
                    MessageDialog dialog = MessageDialog.newInstance(new MessageDialog.MessageDialogArgs(str, fileInfo.getName()));
                    // The adapter position is captured now, so the listener acts on the row as it
                    // was when clicked, together with its FileData.
                    dialog.clickListener = new DeleteConfirmListener(fileSelectorV10Activity, position, fileInfo);
                    dialog.show(fileSelectorV10Activity.getSupportFragmentManager(), "RemoveDialog");
                }
                break;
            }
            // Media grid cell: records which cell was clicked and raises the loading flag.
            case 4: {
                MediaGridViewHolder viewHolder = (MediaGridViewHolder) target;
                MediaGridViewHolder.ItemClickListener factory = (MediaGridViewHolder.ItemClickListener) extra;
                if (viewHolder.item != null) {
                    int position = viewHolder.getAdapterPosition();
                    MediaViewModel viewModel = ((MediaGridFactory) factory).fragment.viewModel;
                    // Set before the LiveData update, because setValue on the main thread notifies
                    // active observers at once and they may read scrollTarget.
                    viewModel.scrollTarget = position;
                    viewModel.loading.setValue(Boolean.TRUE);
                }
                break;
            }
            case 5: {
                SmsDataViewHolder viewHolder = (SmsDataViewHolder) target;
                SmsDataViewHolder.SmsItemCallback callback = (SmsDataViewHolder.SmsItemCallback) extra;
                if (viewHolder.smsData != null) {
                    viewHolder.getAdapterPosition();
                }
                break;
            }
            // VIP price row: makes the clicked SKU the selected one on the purchase screen.
            case 6: {
                VipSkuViewHolder viewHolder = (VipSkuViewHolder) target;
                VipSkuViewHolder.VipSkuListener factory = (VipSkuViewHolder.VipSkuListener) extra;
                if (viewHolder.sku != null) {
                    viewHolder.getAdapterPosition();
                    VipSku sku = viewHolder.sku;
                    VipSkuFactory listener = (VipSkuFactory) factory;
                    VipPurchaseActivity activity = listener.activity;
                    activity.viewModel.selectedSku = sku;
                    // The whole list is rebound, so the old selected row and the new one both
                    // redraw.
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            }
            // Agreement declined: a long toast says the service cannot start without the nearby
            // Wi‑Fi device permission used to link the old and new phones.
            default: {
                Fragment frag = (AgreementFragment) target;
                RootBinding binding = (RootBinding) extra;
                int i = AgreementFragment.DEFAULT_CODE;
                Toast.makeText(frag.requireContext(), "在您授权之前无法启用服务（需要使用附近的WiFi设备权限，用以连接新旧手机）", Toast.LENGTH_LONG).show();
                // Posted on the binding root's handler, ExitRunnable runs 1500 ms later, after the
                // toast has appeared.
                binding.root.postDelayed(new ExitRunnable(), 1500);
                break;
            }
        }
    }
}
