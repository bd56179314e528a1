/*
 * Runs both phones in one process through Pair and checks two pairing errors. A QR code of a plain
 * web link gives the invalid-code toast and leaves the receiver on ScanEndFragment. A real sharing
 * code re-encrypted with a different extract code gives the wrong-code toast and moves the
 * receiver off ScanCreateFragment.
 */
package session;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import account.Accounts;
import app.transfer.scan.ScanCreateFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import app.transfer.ui.ScanEndFragment;
import app.util.AesCipher;
import app.util.QrCodeGenerator;

/** The pairing's checks: a QR code that is not the app's, and a wrong extract code, each show the code's error. */
@RunWith(RobolectricTestRunner.class)
public class PairErrorsTest {

    @Test
    public void foreignQrCodeAndWrongExtractCodeShowTheirErrors() throws Exception {
        Pair pair = new Pair();
        Accounts.signIn(pair.backend, "13800138062");
        TransEndActivity end = pair.openReceiver();

        Pair.scan(end, QrCodeGenerator.createQrBitmap("https://example.com/download/app"));
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(end.getSupportFragmentManager().findFragmentById(R.id.frame_root) instanceof ScanEndFragment);

        TransStartActivity start = pair.openStart();
        ResourceDir res = Pair.editor(start).editorModel.resource;
        Pair.list(res, TransferType.contact, "{\"contactId\":1,\"displayName\":\"Ann Lee\"}");
        String scanned = Pair.read(Pair.tapStart(start));
        Gson gson = new Gson();
        // The code's text is Base64 of AES-encrypted JSON, decoded here back to the ShareData the
        // sender shows.
        ShareData shown = gson.fromJson(new String(AesCipher.decrypt(Base64.decode(scanned, Base64.DEFAULT)),
                StandardCharsets.UTF_8), ShareData.class);
        // Picks a code certain to differ from the real one: 1111 when the real one is 0000, else
        // 0000.
        String wrong = "0000".equals(shown.getContent()) ? "1111" : "0000";
        assertNotEquals(wrong, shown.getContent());
        // Keeps the sender's network data and changes only the code, encrypted and encoded the
        // same way as the real QR code.
        byte[] forged = AesCipher.encrypt(gson.toJson(ShareData.fromContent(shown.getNet(), wrong)).getBytes(StandardCharsets.UTF_8));

        Pair.scan(end, QrCodeGenerator.createQrBitmap(Base64.encodeToString(forged, Base64.DEFAULT)));
        Wait.until(() -> "提取码错误".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> !(end.getSupportFragmentManager().findFragmentById(R.id.frame_root) instanceof ScanCreateFragment));
    }
}
