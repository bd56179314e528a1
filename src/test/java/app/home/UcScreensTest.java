/*
 * Checks three user-centre screens with no backend involved. A help entry toggles its answer
 * between visible and gone. On the customer screen, tapping the first entry opens a confirmation
 * dialog, and confirming it closes the dialog and starts no activity. The invite screen must load
 * its download URL from resources, and tapping its second entry must start no activity.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.transfer.page.uc.invite.InviteActivity;

import dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UcScreensTest {

    @Test
    public void helpItemExpandsToItsAnswerAndCloses() {
        UseGuideActivity activity = Robolectric.buildActivity(UseGuideActivity.class).setup().get();
        // Uses the second guide entry; its answer text is asserted below.
        UseGuideActivity.ItemDescriber item = activity.itemTitles.get(1);
        // The first tap on the title expands the entry's content group.
        item.itemView.findViewById(R.id.guide_title).performClick();
        ViewGroup content = item.itemView.findViewById(R.id.content_group);
        assertEquals(View.VISIBLE, content.getVisibility());
        String answer = ((TextView) content.findViewById(R.id.guide_content)).getText().toString();
        // The answer starts with an ideographic space (U+3000) followed by three characters, so
        // substring(0, 4) covers exactly those four characters.
        assertEquals("\u3000不能。", answer.substring(0, 4));
        // A second tap collapses the group to GONE, not INVISIBLE.
        item.itemView.findViewById(R.id.guide_title).performClick();
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void wechatJobsAskFirstAndSendNothingWithoutWechat() {
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        // The entry is found by position, as child 0 of the layout root, so reordering the layout
        // changes what is tapped here.
        ViewGroup root = (ViewGroup) ((ViewGroup) customer.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        MessageDialog tip = (MessageDialog) customer.getSupportFragmentManager().findFragmentByTag("JumpAlert");
        assertNotNull(tip);
        tip.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(customer.getSupportFragmentManager().findFragmentByTag("JumpAlert"));
        // Checked on the application's shadow, so a start from any context in the app would be
        // caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(invite.getString(R.string.web_path_download_url), invite.downloadUrl);
        ((ViewGroup) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Runs the work posted by the click on the invite screen's second child before checking
        // that nothing was started.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
