package session;

import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.page.capture.ScanCaptureActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.service.discovery.DiscoveryService;
import com.quavetia.app.transfer.service.session.SessionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import account.Accounts;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import app.ui.share.TransStartFragment;
import app.util.FileUtils;
import app.util.QrCodeGenerator;
import backend.BackendServer;
import capture.CaptureFragment;
import editor.TransStartEditFragment;

/**
 * Both phones in one process: the sender's services bound as the app binds them, the start page, the
 * QR code it shows, and the receiver's scan. The shadow WifiP2pManager stands for the radio.
 */
public final class Pair {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final DiscoveryService discovery;
    public final SessionService sender;

    public Pair() throws Exception {
        backend = BackendServer.startForApp();
        backend.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        discovery = Robolectric.buildService(DiscoveryService.class).create().get();
        bind(DiscoveryService.class, "DiscoveryService.bind", discovery.onBind(new Intent("DiscoveryService.bind")));
        // the group the radio would create: its owner's address is the sender's, 127.0.0.1 here
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = "127.0.0.1";
        WifiP2pGroup group = new WifiP2pGroup();
        ReflectionHelpers.callInstanceMethod(group, "setOwner", ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, owner));
        shadowOf(discovery.manager).setGroupInfo(discovery.channel, group);
        sender = Robolectric.buildService(SessionService.class).create().get();
        bind(SessionService.class, "SessionService.action.bind.service", sender.onBind(new Intent("SessionService.action.bind.service")));
    }

    private void bind(Class<?> service, String action, IBinder binder) {
        Intent intent = new Intent(app, service).setAction(action);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
    }


    /** The start page ("send from this phone") as the home card opens it. */
    public TransStartActivity openStart() {
        Intent intent = new Intent(app, TransStartActivity.class).setAction("TransStartActivity.start.new");
        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return start;
    }

    public static TransStartEditFragment editor(TransStartActivity start) {
        return (TransStartEditFragment) start.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }

    /** The list of a chosen type as its selector writes it. */
    public static void list(ResourceDir res, TransferType type, String... lines) throws Exception {
        File file = res.listFile(type);
        FileUtils.writeLines(file, new ArrayList<>(Arrays.asList(lines)));
        TransData data = res.meta.getData(type);
        data.setCount(lines.length);
        data.setMetaSize(file.length());
        res.saveMeta();
    }

    /** Taps start once the session service is bound and waits for the QR code; returns its bitmap. */
    public static Bitmap tapStart(TransStartActivity start) throws InterruptedException {
        Wait.until(() -> start.viewModel.profileData.getValue() != null);
        start.findViewById(R.id.opt_layout_start).performClick();
        Wait.until(() -> qrBitmap(start) != null);
        return qrBitmap(start);
    }

    public static Bitmap qrBitmap(TransStartActivity start) {
        Fragment shown = start.getSupportFragmentManager().findFragmentByTag("CreateShare");
        ImageView icon = shown instanceof TransStartFragment && ((TransStartFragment) shown).binding != null
                ? (ImageView) ((TransStartFragment) shown).binding.networkIcon : null;
        return icon != null && icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
    }

    /** Reads a QR code bitmap as the camera would see it on screen (transparent pixels on white). */
    public static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == 0) pixels[i] = 0xffffffff;
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The receive page ("this is the new phone") as the home card opens it. */
    public TransEndActivity openReceiver() {
        Intent intent = new Intent(app, TransEndActivity.class).setAction("TransEndActivity.start");
        TransEndActivity end = Robolectric.buildActivity(TransEndActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the radio has joined the sender's group: Wi-Fi Direct reports a formed group owned by 127.0.0.1
        WifiP2pInfo joined = new WifiP2pInfo();
        joined.groupFormed = true;
        joined.groupOwnerAddress = InetAddress.getLoopbackAddress();
        shadowOf(end.p2pManager).setConnectionInfo(end.p2pChannel, joined);
        return end;
    }

    /**
     * Taps scan on the receiver and holds the code in front of the capture page's camera: the display
     * hands the preview its surface and the camera delivers one preview frame showing the code.
     */
    public static String scan(TransEndActivity end, Bitmap code) throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        end.findViewById(R.id.scan_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult launched = shadowOf(end).getNextStartedActivityForResult();
        ScanCaptureActivity capture = Robolectric.buildActivity(ScanCaptureActivity.class, launched.intent).setup().get();
        ShadowLooper.idleMainLooper();
        CaptureFragment camera = (CaptureFragment) capture.getSupportFragmentManager().findFragmentByTag("camera");
        SurfaceHolder holder = camera.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        Point size = camera.cameraManager.cameraConfiguration.cameraResolution;
        // as with a hand-held phone, each frame shows the code a little smaller until one is read
        for (int tenths = 10; tenths > 4 && !capture.isFinishing(); tenths--) {
            shadowOf(camera.cameraManager.camera.camera).invokePreviewCallback(frame(code, size.x, size.y, tenths));
            for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
        Wait.until(capture::isFinishing);
        shadowOf(end).receiveResult(launched.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(capture).getResultIntent().getStringExtra("result");
    }

    /** Scans content shown as a QR code made by the app's own encoder. */
    public static String scan(TransEndActivity end, String content) throws Exception {
        return scan(end, QrCodeGenerator.createQrBitmap(content));
    }

    /** A landscape NV21 preview frame of a back camera held upright (turned 90 degrees), the code centred at tenths of half the frame. */
    static byte[] frame(Bitmap code, int width, int height, int tenths) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int side = Math.min(width, height) / 2 * tenths / 10;
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                int pixel = code.getPixel(col * code.getWidth() / side, row * code.getHeight() / side);
                boolean dark = Color.alpha(pixel) > 127 && Color.red(pixel) < 128;
                int uprightRow = (width - side) / 2 + row;
                int uprightCol = (height - side) / 2 + col;
                frame[uprightRow + (height - 1 - uprightCol) * width] = dark ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }
}
