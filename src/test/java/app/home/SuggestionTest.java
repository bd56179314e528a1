/*
 * Exercises the feedback screen against a reset local backend. A bug-type suggestion with padded
 * content must reach the server trimmed and carry its contact and type, followed by a tip dialog.
 * Submissions with empty content, a short contact or short content must leave the server's
 * feedback list empty.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startForApp();
        server.reset();
    }

    /**
     * Fills both editors, taps commit, and drains the main looper; it does not wait for the
     * network, so callers poll the server or check afterwards.
     */
    private static void commit(SuggestionActivity activity, String contact, String content) {
        activity.vContactEditor.setText(contact);
        activity.vContentEditor.setText(content);
        activity.findViewById(R.id.commit_tip_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void suggestionReachesTheBackend() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // Selects the bug type before submitting; the server must then record the type as "bug".
        activity.findViewById(R.id.type_bug_tip).performClick();
        ShadowLooper.idleMainLooper();
        // Leading and trailing spaces are added here and must be gone in the stored content.
        commit(activity, "13800138000", "  The transfer stops at ninety percent.  ");
        Wait.until(() -> server.feedbacks().size() == 1);
        Map<String, Object> feedback = server.feedbacks().get(0);
        assertEquals("The transfer stops at ninety percent.", feedback.get("content"));
        assertEquals("13800138000", feedback.get("contact"));
        assertEquals("bug", String.valueOf(feedback.get("type")));
        // The tip dialog is expected after a successful send as well as after a rejected one.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("tip") != null);
    }

    @Test
    public void incompleteSuggestionsAreNotSent() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // With empty content the tip dialog is already present right after the commit, without any
        // waiting.
        commit(activity, "13800138000", "");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tip"));
        // A six-digit contact and content that is too short are both expected to be rejected.
        commit(activity, "123456", "The transfer stops at ninety percent.");
        commit(activity, "13800138000", "too short");
        assertTrue(server.feedbacks().isEmpty());
    }
}
