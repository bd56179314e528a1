/*
 * Checks the welcome screen's agreement prompt in three situations: declining it, publishing newer
 * terms on the backend, and having no backend at all. Each test resets or stops the shared
 * BackendServer first, because the contract versions and update it serves decide what the prompt
 * shows. openPrivacyLink is the common probe: it clicks the privacy link inside the prompt body
 * and returns the intent that click started, whose viewPath extra carries the URL.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import agreement.PrivacyPolicySpan;

import app.storage.ContractStore;

import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAgreementTest {

    /**
     * Takes the first PrivacyPolicySpan in the body text and throws if the body has none. The span
     * is clicked directly because Robolectric does not route touches to text spans.
     */
    static Intent openPrivacyLink(View agreement) {
        TextView body = agreement.findViewById(R.id.tip_body);
        Spanned text = (Spanned) body.getText();
        text.getSpans(0, text.length(), PrivacyPolicySpan.class)[0].onClick(body);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void decliningShowsTheNoticeAndStaysOnWelcome() throws Exception {
        BackendServer.startForApp().reset();
        WelcomeActivity welcome = Screens.launch();
        Screens.agreementView(welcome).findViewById(R.id.tip_action_negative).performClick();
        // The toast posted by the click is only recorded after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("在您授权之前无法启用服务（需要使用附近的WiFi设备权限，用以连接新旧手机）", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newerContractAndUpdateFromBackendAreSyncedAndAskedAgain() throws Exception {
        BackendServer server = BackendServer.startForApp();
        server.reset();
        WelcomeActivity first = Screens.launch();
        Screens.agreementView(first).findViewById(R.id.tip_action_positive).performClick();
        Screens.waitFor(first::isFinishing);
        // This drains the MainActivity intent from the first launch, so the later openPrivacyLink
        // returns the intent from the link click.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // This raises Privacy from the reset value 15 to 16 and publishes version 30005, which is
        // above APP_VERSION_CODE 30004. The server then lists LATEST_V as 30005 and answers
        // /dt/app/update with the update, so the second launch asks again.
        server.setContract("Privacy", 16L);
        server.setUpdate(30005L, "3.0.5", "fixes", new byte[] {1, 2, 3});
        WelcomeActivity second = Screens.launch();
        View agreement = Screens.agreementView(second);
        assertFalse(second.isFinishing());
        Intent link = openPrivacyLink(agreement);
        // With the backend reachable, the link points at the server's /contract/<type>.html route.
        assertEquals(server.baseUrl() + "contract/Privacy.html", link.getStringExtra("viewPath"));
        assertEquals(30005L, ContractStore.Holder.instance.getUpdateData().getVerCode());
    }

    @Test
    public void withoutBackendTheBuiltInAgreementIsShown() throws Exception {
        // stop() clears the shared instance. The startForApp in finally therefore builds a new
        // server, and because app.api.baseUrl still names the old URL, the new server binds the
        // same port.
        BackendServer.startForApp().stop();
        try {
            WelcomeActivity welcome = Screens.launch();
            Intent link = openPrivacyLink(Screens.agreementView(welcome));
            assertEquals("https://contracts.example/app-dt/contract/dt-wifi/Privacy-20251208-bbc0.html", link.getStringExtra("viewPath"));
        } finally {
            BackendServer.startForApp().reset();
        }
    }
}
