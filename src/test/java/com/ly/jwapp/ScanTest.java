/*
 * Exercises scanning from the home tab with Robolectric shadows. A synthetic camera frame holding
 * a QR code made with ZXing is fed to the scanner, the home tab routes the result, and the
 * web-login and result screens are driven directly. The main screen is kept in a field so results
 * can be delivered back to it.
 */
package com.ly.jwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import cn.bingoogolapple.qrcode.core.CameraPreview;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ly.jwapp.fragment.HomeFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 to 13: scan a code from the home tab, confirm a web login, show a scan result. */
public class ScanTest extends AppTestBase {
    /**
     * Set only by tapScan.
     */
    private MainActivity main;

    /** Signs in, opens the main screen and taps the home tab's scan button: the intent it starts. */
    private Intent tapScan() throws Exception {
        main = openMain("20210001", "123456");
        // tab finds the home fragment among the main screen's fragments; its scan icon starts
        // scanning for a result.
        tab(main, HomeFragment.class).findViewById(R.id.iv_scan).performClick();
        return nextStarted(main, ScanningActivity.class);
    }

    /** A camera preview frame (NV21, 640x480) showing a QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 stores one luma byte per pixel, then interleaved chroma at half that count, so
        // 640x480 takes 307200 + 153600 = 460800 bytes; filling with 128 leaves the chroma
        // neutral.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The offsets centre the 300-pixel code: (640 - 300) / 2 = 170 and (480 - 300) / 2
                // = 90.
                int qx = x - 170, qy = y - 90;
                boolean dark = qx >= 0 && qx < 300 && qy >= 0 && qy < 300 && qr.get(qx, qy);
                // Only luma is written: black where the code is dark and white everywhere else.
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scanningAWebLoginCodeOpensItsConfirmation() throws Exception {
        Intent scanIntent = tapScan();
        // A back camera and flash support are registered before the screen opens, so the scan view
        // finds a camera whose torch it can control.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ScanningActivity scan = open(ScanningActivity.class, scanIntent);
        // The view's camera and preview are private fields, reached by reflection to set flash
        // modes and start the preview by hand.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zxingview), "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        CameraPreview preview = ReflectionHelpers.getField(scan.findViewById(R.id.zxingview), "mPreview");
        preview.surfaceCreated(preview.getHolder());
        click(scan, R.id.capture_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(scan, R.id.capture_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        String code = "3f2b8c1e-7d4a-4e6b-9c5f-1a2b3c4d5e6f";
        // Idling two seconds of fake time runs any delayed work before the frame is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(camera).invokePreviewCallback(frame(code));
        // Decoding is asynchronous; the screen then returns the text as an OK result and finishes.
        await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(code, result.getStringExtra(ScanningActivity.SCANE_RESULT));

        // The main screen hands the result to the home tab, which sees a UUID and opens the
        // web-login confirmation with the code as data.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, result);
        assertEquals(code, nextStarted(main, ScanLoginActivity.class).getStringExtra("data"));

        scan = open(ScanningActivity.class, scanIntent);
        click(scan, R.id.iv_close);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void confirmingAWebLoginPostsTheCodeOnce() throws Exception {
        signIn("20210001", "123456");
        // A random UUID gives each run a fresh code.
        Intent intent = new Intent(app, ScanLoginActivity.class).putExtra("data", UUID.randomUUID().toString());
        ScanLoginActivity confirm = open(ScanLoginActivity.class, intent);
        click(confirm, R.id.queren);
        awaitToast("登录成功!");
        assertTrue(confirm.isFinishing());
        // The success toast's colour is kept so the failure toast can be compared with it.
        int success = ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor();

        // Confirming the same code a second time fails, and the failure shows in a different
        // colour.
        confirm = open(ScanLoginActivity.class, intent);
        click(confirm, R.id.queren);
        awaitToast("登录失败!");
        assertNotEquals(success, ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());

        confirm = open(ScanLoginActivity.class, intent);
        click(confirm, R.id.quxiao);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void anyOtherScanIsShownAndAWebAddressOpensInTheBrowser() throws Exception {
        Intent scanIntent = tapScan();
        String url = "http://www.example.com/notice";
        // The result is handed in directly, skipping the camera; a web address is not a UUID, so
        // the result screen opens with the extras.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK,
                new Intent().putExtra(ScanningActivity.SCANE_RESULT, url));
        ScanningResultActivity shown = open(ScanningResultActivity.class, nextStarted(main, ScanningResultActivity.class));
        assertEquals(url, text(shown.getWindow().getDecorView(), R.id.tv_result));
        click(shown, R.id.tv_result);
        Intent browse = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(url), browse.getData());

        shown = open(ScanningResultActivity.class, new Intent().putExtra(ScanningActivity.SCANE_RESULT, "教1-101"));
        // Text that is not a web address starts nothing when tapped.
        click(shown, R.id.tv_result);
        assertNull(shadowOf(shown).getNextStartedActivity());
        // An intent with no result shows the placeholder text.
        shown = open(ScanningResultActivity.class, new Intent());
        assertEquals("什么都没有!", text(shown.getWindow().getDecorView(), R.id.tv_result));
    }
}
