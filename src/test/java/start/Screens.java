/*
 * Helpers for startup tests. launch resolves the package's launcher intent, asserts that it names
 * WelcomeActivity and sets that activity up. waitFor polls a condition while advancing the main
 * looper. agreementView uses waitFor to wait for the ContractCheck fragment. texts and print
 * flatten the visible view tree into one line per view.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavetia.app.transfer.page.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the manifest's launcher, waits on the app's work and reads what a screen shows. */
final class Screens {
    /**
     * Not instantiable; only the static helpers are used.
     */
    private Screens() {
    }

    static WelcomeActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each advancing the main looper 10 ms and sleeping 20 ms, so about 3
        // s of looper time and at least 6 s of real time; the final assert fails if the condition
        // is still false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static View agreementView(WelcomeActivity welcome) throws InterruptedException {
        waitFor(() -> welcome.getSupportFragmentManager().findFragmentByTag("ContractCheck") != null);
        return welcome.getSupportFragmentManager().findFragmentByTag("ContractCheck").requireView();
    }

    /** The texts of the visible views, depth first; views without text or children show their content description. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Newlines become spaces so each view stays on one line. A TextView with empty text falls
        // to the next branch and shows its content description, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            out.add("[" + view.getContentDescription() + "]");
        }
        // Children are visited in index order after their parent, which gives the depth-first
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Prints a heading line starting with "====" and then each text indented by two spaces.
     */
    static void print(String screen, View view) {
        StringBuilder sb = new StringBuilder("==== ").append(screen).append('\n');
        for (String text : texts(view)) {
            sb.append("  ").append(text).append('\n');
        }
        System.out.print(sb);
    }
}
