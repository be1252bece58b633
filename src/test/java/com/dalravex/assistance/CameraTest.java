package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.libzxing.commom.CaptureFragment;
import com.dalravex.assistance.login.ScanActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.CameraCloud;

/** Issue "Cameras": camera settings against the camera cloud API stand-in (HTTPS). */
@RunWith(AppTestRunner.class)
public class CameraTest {

  static Activity cameraSettings(Activity main) {
    Activity settings = MyTabTest.open(ScenesSecurityTest.tab(main, "我"), R.id.line_setting);
    settings.findViewById(R.id.ll_camera_setting).performClick();
    AppRunner.idle(500);
    return settings;
  }

  @Test
  public void cameraSettingsListTheBoundPhonesCameras() {
    Activity settings = cameraSettings(ControlTest.controlTab());
    ListView cameras = ControlTest.find(EncodingTest.content(settings), ListView.class);
    ControlTest.await(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2, "2 cameras");
    String text = AppRunner.screenText(settings);
    assertTrue(text, text.contains("4K0DA12PAZ") && text.contains("4K0DA12PB0"));
  }

  @Test
  public void withoutACameraAccountAPhoneIsBoundWithItsSmsCode() {
    Activity main = ControlTest.controlTab();
    AccountTest.switchGateway(main, "0CC655017470"); // the office gateway has no camera account
    Activity settings = cameraSettings(main);
    EncodingTest.content(settings).findViewById(R.id.tv_font_setting).performClick(); // +
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.phone_num) != null, "bind phone screen");
    View bind = EncodingTest.content(settings);
    AppRunner.type(bind, R.id.phone_num, "13900000009");
    bind.findViewById(R.id.next_bt).performClick();
    assertEquals("需要输入验证码", AppRunner.nextToast(10000));
    bind.findViewById(R.id.get_code).performClick();
    ControlTest.await(() -> CameraCloud.lastSmsCode("13900000009") != null, "SMS code");
    AppRunner.type(bind, R.id.input_code, CameraCloud.lastSmsCode("13900000009"));
    bind.findViewById(R.id.next_bt).performClick();
    ControlTest.await(() -> "ut-13900000009".equals(AppContext.getZytCore().getmCameraManager().getToken()), "camera token");
  }

  /** The preview frame (NV21) the camera would deliver while pointed at a QR code of text. */
  static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
    com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, height, height);
    byte[] frame = new byte[width * height * 3 / 2];
    java.util.Arrays.fill(frame, (byte) 0x80);
    int left = (width - height) / 2;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        boolean dark = x >= left && x < left + height && qr.get(x - left, y);
        frame[y * width + x] = (byte) (dark ? 16 : 235);
      }
    }
    return frame;
  }

  @Test
  public void scanningAQrCodeHandsItsTextBack() throws Exception {
    ActivityController<ScanActivityCapture> scan = Robolectric.buildActivity(ScanActivityCapture.class).setup();
    CaptureFragment capture = (CaptureFragment) scan.get().getSupportFragmentManager().findFragmentById(R.id.fragment_capture);
    Camera camera = Camera.open();
    Camera.Size size = camera.getParameters().getPreviewSize();
    capture.onPreviewFrame(frameWithQrCode("5L0EB34QC1", size.width, size.height), camera);
    assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
    assertEquals("5L0EB34QC1", shadowOf(scan.get()).getResultIntent().getStringExtra("code"));
  }
}
