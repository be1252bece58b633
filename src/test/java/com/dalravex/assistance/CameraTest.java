package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.control.devices.camera_device.CameraActivity;
import com.dalravex.assistance.control.devices.camera_device.MediaPlayOnlineFragment;
import com.dalravex.assistance.control.devices.camera_device.RecordListFragment;
import com.dalravex.assistance.libzxing.commom.CaptureFragment;
import com.dalravex.assistance.my.camera.ScanCaptureFragment;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance.login.ScanActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.CameraCloud;

/** Cameras: camera settings against the camera cloud API stand-in (HTTPS). */
@RunWith(AppTestRunner.class)
public class CameraTest {

  /**
   * Opens the camera settings entry of the My tab, reached from the main screen that main is.
   */
  static Activity cameraSettings(Activity main) {
    return MyTabTest.settingsEntry(main, R.id.ll_camera_setting);
  }

  @Test
  public void cameraSettingsListTheBoundPhonesCameras() {
    Activity main = ControlTest.controlTab();
    Activity settings = cameraSettings(main);
    ListView cameras = ControlTest.find(EncodingTest.content(settings), ListView.class);
    ControlTest.await(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2, "2 cameras");
    String text = AppRunner.screenText(settings);
    // The collected screen text is the failure message, so a failed run shows what the list
    // actually held.
    assertTrue(text, text.contains("4K0DA12PAZ") && text.contains("4K0DA12PB0"));

    AppRunner.close(settings);
    // With the refused token the same screen has to come up with no rows at all, rather than stale
    // rows or a crash.
    AppContext.getZytCore().getmCameraManager().setToken("ut-expired"); // a token the camera cloud refuses
    Activity again = cameraSettings(main);
    ControlTest.settle();
    assertEquals(0, ControlTest.find(EncodingTest.content(again), ListView.class).getCount());
  }

  @Test
  public void withoutACameraAccountAPhoneIsBoundWithItsSmsCode() {
    Activity main = ControlTest.controlTab();
    // The camera settings + then leads to the bind-phone screen instead of the scanner, because
    // this gateway has no camera account.
    AccountTest.switchGateway(main, "0CC655017470"); // the office gateway has no camera account
    Activity settings = cameraSettings(main);
    EncodingTest.content(settings).findViewById(R.id.tv_font_setting).performClick(); // +
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.phone_num) != null, "bind phone screen");
    View bind = EncodingTest.content(settings);
    AppRunner.type(bind, R.id.phone_num, "13900000009");
    bind.findViewById(R.id.next_bt).performClick();
    // Pressing next with the code field still empty must raise the toast asking for the code.
    assertEquals("需要输入验证码", AppRunner.nextToast(10000));
    bind.findViewById(R.id.get_code).performClick();
    AppRunner.idle(100); // a finger's next tap comes frames later: the screen's click debouncer drops one in the same frame
    ControlTest.await(() -> CameraCloud.lastSmsCode("13900000009") != null, "SMS code");
    AppRunner.type(bind, R.id.input_code, CameraCloud.lastSmsCode("13900000009"));
    bind.findViewById(R.id.next_bt).performClick();
    ControlTest.await(() -> "ut-13900000009".equals(AppContext.getZytCore().getmCameraManager().getToken()), "camera token");
    // ShadowDialog.getLatestDialog is the progress dialog the bind raised, and it must be
    // dismissed by now.
    assertFalse(((ProgressBarDialog) ShadowDialog.getLatestDialog()).isShowing()); // no spinner left on the screen
  }

  /** The preview frame (NV21) the camera would deliver while pointed at a QR code of text. */
  static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
    // QRCodeWriter is given height for both sides, so the code is square and fits the frame's full
    // height.
    com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, height, height);
    // NV21 stores width*height luma bytes followed by width*height/2 bytes of interleaved chroma;
    // for 640x480 that is 307200 + 153600 = 460800 bytes.
    byte[] frame = new byte[width * height * 3 / 2];
    // 0x80 is neutral chroma; the loop below only writes the luma plane, so the chroma plane stays
    // colourless.
    java.util.Arrays.fill(frame, (byte) 0x80);
    // Centres the square code horizontally; for a 640x480 frame, left is (640 - 480) / 2 = 80, so
    // the code spans columns 80 to 559.
    int left = (width - height) / 2;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        boolean dark = x >= left && x < left + height && qr.get(x - left, y);
        // 16 and 235 are the video-range luma values for black and white; every pixel outside the
        // code is white.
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
    // The scan activity must answer with RESULT_OK and the decoded text in its "code" extra.
    capture.onPreviewFrame(frameWithQrCode("5L0EB34QC1", size.width, size.height), camera);
    assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
    assertEquals("5L0EB34QC1", shadowOf(scan.get()).getResultIntent().getStringExtra("code"));
  }

  /** Taps the camera settings list's row with this text and returns the detail screen. */
  static View edit(Activity settings, String sn) {
    // The row is matched by its text, so sn only has to appear in the row's text.
    MyTabTest.tapListRow(settings, R.id.devicesID, sn);
    // The detail screen counts as shown once its delete button exists in the content view.
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.deleteBtn) != null, "camera detail");
    AppRunner.idle(300);
    return EncodingTest.content(settings);
  }

  @Test
  public void aScannedCameraJoinsTheWifiAndIsAddedRenamedAndDeleted() throws Exception {
    Activity main = ControlTest.controlTab();
    FragmentActivity settings = (FragmentActivity) cameraSettings(main);
    // On this gateway, which has a camera account, + opens the scanner rather than the bind-phone
    // screen.
    EncodingTest.content(settings).findViewById(R.id.tv_font_setting).performClick(); // +
    ControlTest.await(() -> scanner(settings) instanceof CaptureFragment, "scanner");
    Camera camera = Camera.open();
    Camera.Size size = camera.getParameters().getPreviewSize();
    CaptureFragment capture = (CaptureFragment) scanner(settings);
    // The add-camera flow reads the serial from the JSON that the code carries under "SN".
    capture.onPreviewFrame(frameWithQrCode("{\"SN\":\"5L0EB34QC1\"}", size.width, size.height), camera);
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.wifi_password) != null, "Wi-Fi setup");
    AppRunner.type(EncodingTest.content(settings), R.id.wifi_password, "home-secret");
    EncodingTest.content(settings).findViewById(R.id.btn1).performClick();
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.nameEidtT) != null, "camera on the Wi-Fi");
    View detail = EncodingTest.content(settings);
    AppRunner.type(detail, R.id.nameEidtT, "书房摄像头");
    ((Spinner) detail.findViewById(R.id.spinner)).setSelection(2);
    // Lets the spinner's selection callback run before saving, so the save picks up the chosen
    // space.
    AppRunner.idle(100);
    detail.findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> EncodingTest.device("书房摄像头") != null, "camera in the gateway's configuration");
    DevicesEntity added = EncodingTest.device("书房摄像头");
    // The gateway's configuration holds the camera's serial under equipmentid in the device's name
    // value.
    assertEquals("5L0EB34QC1", ControlTest.value(added.getName(), "equipmentid"));
    assertEquals("书房", EncodingTest.spaceOf(added));

    View renamed = edit(settings, "5L0EB34QC1");
    AppRunner.type(renamed, R.id.nameEidtT, "书房监控");
    renamed.findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> "书房监控".equals(ControlTest.value(added.getName(), "label")), "renamed");
    // Saving closes the detail and goes back to the list, where no delete button is shown.
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.deleteBtn) == null, "back to the list");
    AppRunner.close(settings);
    // The renamed camera must also show as a tile on the 书房 page of the 电器 tab.
    ControlTest.await(() -> ControlTest.index(ControlTest.page(ScenesSecurityTest.tab(main, "电器"), "书房"), "书房监控") >= 0, "tile on the control tab");

    Activity again = cameraSettings(main);
    edit(again, "5L0EB34QC1").findViewById(R.id.deleteBtn).performClick();
    // Deleting clears equipmentid from the gateway's copy of the device.
    ControlTest.await(() -> ControlTest.value(added.getName(), "equipmentid") == null, "camera removed from the gateway");
    ControlTest.await(() -> MyTabTest.listRowOf(again, R.id.devicesID, "4K0DA12PAZ") >= 0, "back to the list");
    CameraCloud.setOnline("5L0EB34QC1", false);
  }

  /** The panel of the camera with this tile label on the 客厅 page, once it has found the camera online. */
  static FragmentActivity cameraPanel(Activity main, String label) {
    Activity panel = ControlTest.open(main, "客厅", label);
    // The live-video button only becomes clickable once the panel has found the camera online;
    // anOfflineCameraSaysSo checks the opposite.
    ControlTest.await(() -> panel.findViewById(R.id.device_livevideo).isClickable(), "camera online");
    return (FragmentActivity) panel;
  }

  /** The scanner that the add-camera screen holds in its own container. */
  static Fragment scanner(FragmentActivity settings) {
    // The scanner lives in the child fragment manager of ScanCaptureFragment, so it is looked up
    // there; a null result keeps the awaiting loop polling.
    for (Fragment shown : settings.getSupportFragmentManager().getFragments())
      if (shown instanceof ScanCaptureFragment) return shown.getChildFragmentManager().findFragmentById(R.id.fl_my_container);
    return null;
  }

  static <T> T fragment(Activity screen, int containerId) {
    // The cast is unchecked, so T comes from the caller's assignment, and a wrong type fails there
    // with ClassCastException.
    return (T) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(containerId);
  }

  @Test
  public void liveViewPlaysRecordsSnapsTalksFlipsAndMovesTheCamera() throws Exception {
    // Recording and snapshots write to external storage, which must be mounted for those files to
    // appear.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
    FragmentActivity panel = cameraPanel(ControlTest.controlTab(), "客厅摄像头");
    panel.findViewById(R.id.device_livevideo).performClick();
    Activity live = AppRunner.follow(panel, 5000);
    AppRunner.idle(1000);
    MediaPlayOnlineFragment player = fragment(live, R.id.fLayout_camera);
    View v = player.getView();
    // A positive mTotalFlow is taken as proof that stream data has reached the player.
    long flow = ReflectionHelpers.getField(player, "mTotalFlow");
    assertTrue("frames arrive", flow > 0);
    v.findViewById(R.id.txt_flow_menu_mode).performClick();
    AppRunner.idle(500);
    assertEquals("高清", ((TextView) v.findViewById(R.id.txt_flow_menu_mode)).getText().toString());
    // After the switch to 高清 the stream must still be running, so mTotalFlow keeps growing.
    assertTrue((long) ReflectionHelpers.getField(player, "mTotalFlow") > flow);

    v.findViewById(R.id.txt_flow_menu_record).performClick();
    AppRunner.idle(1000);
    v.findViewById(R.id.txt_flow_menu_record).performClick();
    // Two clicks one second apart start and then stop a recording, saved in a folder named after
    // the camera's label.
    File[] recorded = new File(Environment.getExternalStorageDirectory(), "客厅摄像头").listFiles();
    assertEquals(1, recorded.length);
    assertTrue(recorded[0].getName().endsWith(".mp4") && recorded[0].length() > 0);

    v.findViewById(R.id.txt_flow_menu_snapshot).performClick();
    File[] images = new File(Environment.getExternalStorageDirectory(), "dhDemo").listFiles();
    assertTrue(images.length == 1 && images[0].length() > 0);
    v.findViewById(R.id.txt_flow_menu_sound).performClick();
    assertTrue(ReflectionHelpers.getField(player, "isOpenSound"));
    v.findViewById(R.id.txt_flow_menu_talk).performClick();
    AppRunner.idle(500);
    assertEquals("talk_open", ReflectionHelpers.getField(player, "mOpenTalk").toString());

    v.findViewById(R.id.txt_flow_menu_rotate).performClick();
    ControlTest.await(() -> "reverse".equals(CameraCloud.direction("4K0DA12PAZ")), "picture flipped");
    v.findViewById(R.id.txt_flow_menu_rotate).performClick();
    ControlTest.await(() -> "normal".equals(CameraCloud.direction("4K0DA12PAZ")), "picture flipped back");
    String before = CameraCloud.position("4K0DA12PAZ");
    ControlTest.drag(((ViewGroup) v.findViewById(R.id.play_window)).getChildAt(0), 300, 200, 200); // swipe right: pan right
    ControlTest.await(() -> !before.equals(CameraCloud.position("4K0DA12PAZ")), "PTZ moved");

    // Back on the panel, the local video list has the recording, and it plays.
    v.findViewById(R.id.media_exit).performClick();
    // Robolectric does not pass an activity's result back by itself, so the live screen's result
    // is handed to the panel here.
    shadowOf(panel).receiveResult(new Intent(panel, CameraActivity.class), shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
    ListView videos = panel.getSupportFragmentManager().findFragmentByTag("set").getView().findViewById(R.id.show_image);
    ControlTest.await(() -> videos.getAdapter().getCount() == 1, "1 local video");
    assertEquals(View.VISIBLE, videos.getVisibility()); // the first recording replaces the "no videos" notice
    videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
    Activity playback = AppRunner.follow(panel, 5000);
    // ShadowMediaPlayer can only open a data source that was registered first; this one gets a
    // 3000 ms duration and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded[0].getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    SurfaceView surface = ControlTest.find(playback.getWindow().getDecorView(), SurfaceView.class);
    // Robolectric's fake surface never reports itself created, so the callbacks are run by hand to
    // let playback begin.
    for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
    AppRunner.idle(500);
    assertEquals("play_opening", ReflectionHelpers.getField(fragment(playback, R.id.fLayout_camera), "mOpenPlay").toString());
  }

  @Test
  public void sdCardRecordsLoadPageRefreshAndPlay() {
    FragmentActivity panel = cameraPanel(ControlTest.controlTab(), "客厅摄像头");
    View records = panel.getSupportFragmentManager().findFragmentByTag("set").getView();
    ((ViewPager) records.findViewById(R.id.record_pager)).setCurrentItem(1);
    ListView list = records.findViewById(R.id.lv_record_list_view);
    ControlTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, "the newest 10 records");
    RecordListFragment sdCard = (RecordListFragment) panel.getSupportFragmentManager().findFragmentByTag("set")
        .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof RecordListFragment).findFirst().get();
    // loadMore fetches the remaining 5, giving 15 in all.
    sdCard.loadMore();
    ControlTest.await(() -> list.getAdapter().getCount() == 15, "all 15 records");
    sdCard.refresh();
    AppRunner.idle(1000);
    // A refresh reloads the list without adding duplicate rows, so the count stays 15.
    assertEquals(15, list.getAdapter().getCount());
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    Activity playback = AppRunner.follow(panel, 5000);
    AppRunner.idle(500);
    assertTrue(ReflectionHelpers.getField(fragment(playback, R.id.fLayout_camera), "isPlaying"));
  }

  @Test
  public void anOfflineCameraSaysSo() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "阳台", "门口摄像头");
    ControlTest.await(() -> ShadowToast.showedToast("设备不在线"), "offline toast");
    assertEquals(View.VISIBLE, panel.findViewById(R.id.camera_shade).getVisibility());
    assertFalse(panel.findViewById(R.id.device_livevideo).isClickable());
  }
}
