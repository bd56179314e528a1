/*
 * Drives one first start end to end against the process-wide BackendServer and the app's
 * DatabaseHolder singleton, so both are primed before any screen opens. The steps run in order:
 * reset the server, seed one transfer record, launch the welcome screen and accept the agreement,
 * then start MainActivity from the intent the welcome screen fired. The test then visits each
 * bottom tab and launches the welcome screen once more. The intent queue of the shadow application
 * is shared by all these steps, so each read of it takes the oldest intent not yet consumed.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavetia.app.transfer.MainActivity;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.DatabaseHolder;

/**
 * The start command (README: mvn -B test -Dtest=StartTourTest) and the test of the start: starts
 * the backend stand-in, runs TransApplication and the manifest's launcher under Robolectric, goes
 * through the agreement to the main screen and its tabs, and prints the visible texts of each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTourTest {

    @Test
    public void firstStartShowsAgreementThenMainScreenWithTabs() throws Exception {
        // startForApp returns the one server of the JVM, so reset drops users, orders and any
        // contract or update an earlier test set, leaving ComUser at 6 and Privacy at 15.
        BackendServer.startForApp().reset();
        // The seeded record gives the history tab a row to show; its destination device "New
        // phone" is the text awaited on that tab below.
        TransTask task = new TransTask();
        task.setSrc(true);
        task.setSrcName("Tester");
        task.setSrcDevice("Old phone");
        task.setDstDevice("New phone");
        task.setSizeTotal(2048L);
        task.setTaskTime(System.currentTimeMillis());
        DatabaseHolder.InstanceHolder.INSTANCE.session.getTransTaskDao().insert(task);

        WelcomeActivity welcome = Screens.launch();
        View agreement = Screens.agreementView(welcome);
        Screens.print("Welcome: agreement", welcome.findViewById(android.R.id.content));
        agreement.findViewById(R.id.tip_action_positive).performClick();
        Screens.waitFor(welcome::isFinishing);
        // getNextStartedActivity removes the intent it returns, so the check at the end of the
        // test reads the second launch's intent, not this one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the captured intent hands it whatever extras the welcome
        // screen put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView nav = main.navView;
        String[] names = {"home", "history", "user centre"};
        for (int tab = 0; tab < names.length; tab++) {
            // The loop index is passed as the menu item id, so this needs the bottom menu's item
            // ids to be 0, 1 and 2 in the order of names.
            nav.setSelectedItemId(tab);
            View content = main.findViewById(android.R.id.content);
            // The history tab counts as ready once the seeded device name shows up in its text;
            // the other tabs count as ready once their fragment under TAB_TAGS[tab] exists and is
            // resumed.
            if (tab == MainActivity.TAB_HISTORY) {
                Screens.waitFor(() -> Screens.texts(content).contains("New phone"));
            } else {
                String tag = MainActivity.TAB_TAGS[tab];
                Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                        && main.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
            }
            Screens.print("Main: " + names[tab], content);
        }

        // The agreement was accepted above, so this launch must finish without adding the
        // ContractCheck fragment and must start MainActivity directly.
        WelcomeActivity second = Screens.launch();
        Screens.waitFor(second::isFinishing);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("ContractCheck"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
