/*
 * Tests the transfer start page. startNew grants location and contacts permissions and opens
 * TransStartActivity with the new-transfer action, and page fetches the editor fragment in
 * frame_root. One test shows that, with nothing chosen, the start control is disabled and clicking
 * it raises the error dialog. The other picks every contact through ContactTransActivity, relays
 * the result by hand, and checks the stored package and the entry's count text.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import account.Accounts;
import app.contact2.ContactSelectFragment;
import app.dialog2.MessageDialogFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import backend.BackendServer;
import editor.TransStartEditFragment;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private static TransStartActivity startNew() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent intent = new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new");
        // setup runs the activity to resumed; idling the main looper afterwards lets the editor
        // fragment attach before page looks it up.
        TransStartActivity activity = Robolectric.buildActivity(TransStartActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static TransStartEditFragment page(TransStartActivity activity) {
        return (TransStartEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }

    @Test
    public void confirmWithNothingChosenIsDisabledAndAsksForData() {
        TransStartActivity activity = startNew();
        TransStartEditFragment page = page(activity);
        // The page has created its resource package before anything is chosen.
        assertNotNull(page.editorModel.resource);
        assertFalse(page.binding.optLayoutStart.isEnabled());

        // performClick calls the listener even on a disabled view. This reaches the guard that
        // shows a MessageDialogFragment tagged error, with the prompt in its msg argument.
        page.binding.optLayoutStart.performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = page.getParentFragmentManager().findFragmentByTag("error");
        assertTrue(dialog instanceof MessageDialogFragment);
        assertEquals("请先选择数据", dialog.requireArguments().getString("msg"));
    }

    @Test
    public void contactsChosenFromTheStartPageEndUpInThePackage() throws Exception {
        BackendServer server = BackendServer.startForApp();
        server.reset();
        Accounts.signIn(server, "13800138000");
        // Contacts.fill seeds the contacts the select screen loads; the wait below compares the
        // loaded list with Contacts.NAMES.
        Contacts.fill();

        TransStartActivity activity = startNew();
        TransStartEditFragment page = page(activity);
        page.binding.transView.itemViews.get(TransferType.contact).root.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactTransActivity.class.getName(), launched.intent.getComponent().getClassName());
        // The launch intent carries the package id under edit.time, the same extra Selectors.open
        // sets.
        assertEquals(page.editorModel.resource.id, launched.intent.getLongExtra("edit.time", -1));

        ContactTransActivity select = Robolectric.buildActivity(ContactTransActivity.class, launched.intent).setup().get();
        ContactSelectFragment fragment = Contacts.selectFragment(select);
        // Contacts load asynchronously; clicking select-all before this wait would act on an empty
        // list.
        Wait.until(() -> fragment.viewModel.contacts.getValue().size() == Contacts.NAMES.length);
        fragment.binding.btnSelectAll.performClick();
        fragment.binding.btnSelectSure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // Robolectric delivers no result by itself. The start page gets RESULT_OK with null data,
        // and the following assertions show it has reread the package: the count of 3, the enabled
        // start control and the count text.
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        TransResource meta = ResourceDir.open(page.editorModel.resource.id).meta;
        assertEquals(3, meta.getData(TransferType.contact).getCount());
        assertTrue(page.binding.optLayoutStart.isEnabled());
        TextView countText = page.binding.transView.itemViews.get(TransferType.contact).countText;
        assertEquals("共3个", countText.getText().toString());
    }
}
