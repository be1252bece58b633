/*
 * Drives the doorbell (cat-eye) flows against DoorbellCloud and the gateway: listing, adding by a
 * QR code the app draws from Wi-Fi details, editing and deleting, calls from the panel and from a
 * ring, alarm and visitor records, and the device's detection settings. Settings screens are
 * reached through MyTabTest and read through EncodingTest.content, which returns the current
 * content view, so each lookup is repeated after a screen changes. Results are checked on the
 * gateway through ControlTest.value, at the service through DoorbellCloud, and in screen fields
 * read with ReflectionHelpers. EYE is the entrance cat-eye already listed; NEW is the one the add
 * test binds.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.DoorbellCloud;

/** Doorbell (cat-eye): doorbell settings, the cat-eye panel, calls, records and device settings. */
@RunWith(AppTestRunner.class)
public class DoorbellTest {

  static final String EYE = "e7d1a0b2c3f40001", NEW = "e7d1a0b2c3f40003";

  @Before
  public void phoneHasItsSdCard() { // where the app keeps captures and alarm videos
    // Runs before each test so the storage the app checks counts as mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  static Activity doorbellSettings(Activity main) {
    return MyTabTest.settingsEntry(main, R.id.ll_doorbell_setting);
  }

  static ListView doorbellList(Activity settings) {
    // The list is looked up again on each poll because the screen's content changes while it
    // loads.
    ControlTest.await(() -> {
      ListView list = EncodingTest.content(settings).findViewById(R.id.doorbell_listview);
      return list != null && list.getAdapter() != null;
    }, "doorbell list");
    return EncodingTest.content(settings).findViewById(R.id.doorbell_listview);
  }

  static String rowLabel(ListView list, int i) {
    // The row view is built from the adapter, so it can be read whether or not the row is on
    // screen.
    return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString();
  }

  /** Opens the row of the doorbell list with this label and returns the detail screen. */
  static View open(Activity settings, String label) {
    MyTabTest.tapListRow(settings, R.id.label, label);
    // The detail screen is recognised by its lock spinner.
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.spinner_Lock) != null, "doorbell detail");
    AppRunner.idle(300);
    return EncodingTest.content(settings);
  }

  /** The text of the QR code shown in the image view. */
  static String qrText(ImageView image) throws Exception {
    // The bitmap's ARGB pixels are turned into luminance, binarised and decoded as a QR code; the
    // reader throws when no code is found.
    Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
    int[] pixels = new int[b.getWidth() * b.getHeight()];
    b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
  }

  @Test
  public void doorbellsAreListedAddedByQrCodeEditedAndDeleted() throws Exception {
    Activity main = ControlTest.controlTab();
    Activity settings = doorbellSettings(main);
    ListView list = doorbellList(settings);
    assertEquals(2, list.getAdapter().getCount()); // the entrance cat-eye and one not yet in the gateway
    assertEquals("入户猫眼", rowLabel(list, 0));

    EncodingTest.content(settings).findViewById(R.id.ll_doorbell_add).performClick();
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.code_image) != null, "add screen");
    View add = EncodingTest.content(settings);
    AppRunner.type(add, R.id.ssid, "home");
    AppRunner.type(add, R.id.password, "home-secret");
    // get_code draws the QR code from the typed network name and password.
    add.findViewById(R.id.get_code).performClick();
    // The service is given the decoded text as if NEW had scanned it, which binds NEW and opens
    // the detail screen.
    DoorbellCloud.scanQrCode(NEW, qrText(add.findViewById(R.id.code_image)));
    ControlTest.await(() -> EncodingTest.content(settings).findViewById(R.id.spinner_Lock) != null, "bound, detail screen");
    // NEW now belongs to the logged-in gateway.
    assertEquals(GatewayLinkTest.GW, DoorbellCloud.owner(NEW));
    View detail = EncodingTest.content(settings);
    AppRunner.type(detail, R.id.nameEidtT, "后门猫眼");
    ((Spinner) detail.findViewById(R.id.spinner)).setSelection(3); // 厨房
    ((Spinner) detail.findViewById(R.id.spinner_Lock)).setSelection(1); // 入户门锁
    AppRunner.idle(100);
    // Saving writes the doorbell into the gateway's configuration.
    detail.findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> EncodingTest.device("后门猫眼") != null, "doorbell in the gateway's configuration");
    DevicesEntity added = EncodingTest.device("后门猫眼");
    // The gateway keeps the doorbell's id under equipmentid and the chosen lock's device name
    // under extfield.
    assertEquals(NEW, ControlTest.value(added.getName(), "equipmentid"));
    assertEquals("lock1", ControlTest.value(added.getName(), "extfield"));
    assertEquals("厨房", EncodingTest.spaceOf(added));

    View edit = open(settings, "后门猫眼");
    AppRunner.type(edit, R.id.nameEidtT, "厨房猫眼");
    ((Spinner) edit.findViewById(R.id.spinner)).setSelection(2); // 书房
    ((Spinner) edit.findViewById(R.id.spinner_Lock)).setSelection(0); // no lock
    AppRunner.idle(100);
    edit.findViewById(R.id.saveBtn).performClick();
    ControlTest.await(() -> "厨房猫眼".equals(ControlTest.value(added.getName(), "label")), "renamed");
    // Choosing 书房 at spinner position 2 is stored as "3" in spatialname.
    assertEquals("3", ControlTest.value(added.getName(), "spatialname"));
    // Choosing no lock leaves extfield empty.
    assertEquals("", ControlTest.value(added.getName(), "extfield"));

    open(settings, "厨房猫眼").findViewById(R.id.deleteBtn).performClick();
    // Deleting removes the device from the gateway and then unbinds it at the service, where its
    // owner becomes empty.
    ControlTest.await(() -> ControlTest.value(added.getName(), "equipmentid") == null, "removed from the gateway");
    ControlTest.await(() -> "".equals(DoorbellCloud.owner(NEW)), "unbound at the service");
    // NEW is then marked offline at the service.
    DoorbellCloud.setOnline(NEW, false);
  }

  /** Starts the video call screen's surface, as the window does once the screen shows. */
  static void showSurface(Activity call) {
    // The shadow's fake surface holder does not create the surface itself, so each registered
    // callback is told it was created.
    SurfaceView surface = call.findViewById(R.id.surface_view);
    for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
  }

  @Test
  public void theCatEyePanelCallsMutesAndOpensTheDoor() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "玄关", "入户猫眼");
    ControlTest.await(() -> "86%".equals(ControlTest.text(panel, R.id.battery_level)), "battery read");
    assertEquals(View.GONE, panel.findViewById(R.id.status).getVisibility()); // online
    panel.findViewById(R.id.image_call).performClick();
    Activity call = AppRunner.follow(panel, 5000);
    showSurface(call);
    ControlTest.await(() -> call.findViewById(R.id.timer).getVisibility() == View.VISIBLE, "video playing");
    // callAudio reports the call's play and record flags; the call starts with sound playing.
    assertEquals("play=true,record=false", DoorbellCloud.callAudio(EYE));

    // Mute is a toggle: the first press stops playback, the second brings it back, each with its
    // own toast.
    call.findViewById(R.id.btn_mute).performClick();
    ControlTest.await(() -> "静音模式".equals(ShadowToast.getTextOfLatestToast()), "mute shown");
    ControlTest.await(() -> "play=false,record=false".equals(DoorbellCloud.callAudio(EYE)), "muted");
    call.findViewById(R.id.btn_mute).performClick();
    ControlTest.await(() -> "外放模式".equals(ShadowToast.getTextOfLatestToast()), "speaker shown");
    ControlTest.await(() -> "play=true,record=false".equals(DoorbellCloud.callAudio(EYE)), "sound back");

    // The lock starts off, so the lock button is seen to switch it on.
    assertEquals(ControlTest.OFF, ControlTest.value("lock1", "HA_ATTRID_ON_OFF_STATUS"));
    call.findViewById(R.id.btn_lock).performClick();
    ControlTest.awaitValue("lock1", "HA_ATTRID_ON_OFF_STATUS", ControlTest.ON);
    ProtocolMessage lock = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST); // the door locks again
    lock.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
    lock.getAttrEditable().setEqName("lock1");
    lock.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, ControlTest.OFF);
    // The app's message manager sends the switch-off, so the lock ends the test as it began.
    AppContext.getZytCore().getmMessageManager().sendMessage(lock);
    ControlTest.awaitValue("lock1", "HA_ATTRID_ON_OFF_STATUS", ControlTest.OFF);

    call.findViewById(R.id.btn_hangupCall).performClick();
    // callAudio gives null once no call is open.
    ControlTest.await(() -> DoorbellCloud.callAudio(EYE) == null, "call closed");
  }

  @Test
  public void aVisitorsCallOpensTheIncomingCallScreenToAnswerAndHangUp() {
    Activity main = ControlTest.controlTab();
    // The ring is sent only after the app's doorbell session reports logged in.
    ControlTest.await(() -> DoorbellHttp.getInstance(main).equesIsLogin(), "doorbell session");
    DoorbellCloud.ring(EYE);
    // The incoming-call screen is started from main; up to 10000 ms are allowed.
    Activity incoming = AppRunner.follow(main, 10000);
    assertEquals("入户猫眼", ControlTest.text(incoming, R.id.deal_doorbell_name));
    incoming.findViewById(R.id.btn_answer).performClick();
    Activity call = AppRunner.follow(incoming, 5000);
    showSurface(call);
    ControlTest.await(() -> call.findViewById(R.id.timer).getVisibility() == View.VISIBLE, "video playing");
    call.findViewById(R.id.btn_capture).performClick(); // a snapshot for the panel's captured images
    call.findViewById(R.id.btn_hangupCall).performClick();
    ControlTest.await(() -> DoorbellCloud.callAudio(EYE) == null, "call closed");
    // Hanging up also finishes the call screen.
    ControlTest.await(call::isFinishing, "call screen closed");

    Activity panel = ControlTest.open(main, "玄关", "入户猫眼");
    // The snapshot taken during the call shows as one captured image.
    ControlTest.await(() -> "1".equals(ControlTest.text(panel, R.id.image_count)), "1 captured image");
    panel.findViewById(R.id.image_info).performClick();
    Activity images = AppRunner.follow(panel, 5000);
    // The first ListView of the images screen lists the captures.
    ListView list = ControlTest.find(EncodingTest.content(images), ListView.class);
    ControlTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, "captured image listed");
  }

  /** The panel's alarm or visitor records screen, once its first page is listed. */
  static ListView records(Activity panel, int entry, int count) {
    // The entry view opens the records screen; the wait ends once the first ListView shows exactly
    // count rows.
    panel.findViewById(entry).performClick();
    Activity screen = AppRunner.follow(panel, 5000);
    ControlTest.await(() -> {
      ListView l = ControlTest.find(EncodingTest.content(screen), ListView.class);
      return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
    }, count + " records");
    return ControlTest.find(EncodingTest.content(screen), ListView.class);
  }

  @Test
  public void alarmAndVisitorRecordsPageRefreshAndOpen() throws Exception {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "玄关", "入户猫眼");
    // Both counts are awaited so all of the panel's replies are in before records are opened.
    ControlTest.await(() -> "15".equals(ControlTest.text(panel, R.id.alarm_count))
        && "86%".equals(ControlTest.text(panel, R.id.battery_level)), "panel read"); // all its replies are in
    // The first page lists 10 of the 15 alarms.
    ListView alarms = records(panel, R.id.alarm_message, 10);
    Fragment alarmList = ((FragmentActivity) alarms.getContext()).getSupportFragmentManager().findFragmentById(R.id.fl_content_mine);
    ((LoadMoreListView.OnLoadListener) alarmList).loadMore();
    ControlTest.await(() -> alarms.getAdapter().getCount() == 15, "all 15 alarms");
    // refresh is called by reflection; with no newer alarms the toast reports 0 refreshed entries.
    ReflectionHelpers.callInstanceMethod(alarmList, "refresh");
    ControlTest.await(() -> "刷新0条数据".equals(ShadowToast.getTextOfLatestToast()), "nothing newer");

    // A row view from the adapter serves as the clicked view for row 0.
    alarms.performItemClick(alarms.getAdapter().getView(0, null, alarms), 0, 0); // the newest: a video
    Activity video = AppRunner.follow((Activity) alarms.getContext(), 5000);
    Fragment player = ((FragmentActivity) video).getSupportFragmentManager().findFragmentById(R.id.fl_content_mine);
    SurfaceView surface = ControlTest.find(player.getView(), SurfaceView.class);
    // As in showSurface, the surface is created by hand.
    for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
    String file = ReflectionHelpers.getField(player, "alarmFilePath");
    // ShadowMediaPlayer needs media info for a data source before it can prepare it; here 8000 ms
    // of duration and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(8000, 0));
    ControlTest.await(() -> new java.io.File(file).length() > 0, "alarm video downloaded");
    // The field is cast to Object so String.valueOf takes it as an object, whatever its type;
    // play_opening shows playback started.
    ControlTest.await(() -> "play_opening".equals(String.valueOf((Object) ReflectionHelpers.getField(player, "mOpenPlay"))), "alarm video plays");

    ListView visitors = records(panel, R.id.visitor_record, 10);
    visitors.performItemClick(visitors.getAdapter().getView(0, null, visitors), 0, 0);
    Activity photo = AppRunner.follow((Activity) visitors.getContext(), 5000);
    // The photo screen's dirPaths holds the images it shows; the first must be a remote path under
    // EYE's ring files.
    java.util.List<String> shown = ReflectionHelpers.getField(
        ((FragmentActivity) photo).getSupportFragmentManager().findFragmentById(R.id.fl_content_mine), "dirPaths");
    assertTrue(shown.get(0), shown.get(0).startsWith("https://thirdparty.ecamzone.cc:8443/files/ring/" + EYE + "/"));
  }

  /** Waits until the device settings screen has the doorbell's answer, so that its timeout clock is stopped. */
  static void answered(Activity settings) {
    // The settings screen shows settingDialog while it waits for the doorbell; once hidden, the
    // answer has come.
    Fragment screen = ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(R.id.fl_content_mine);
    ControlTest.await(() -> !((android.app.Dialog) ReflectionHelpers.getField(screen, "settingDialog")).isShowing(), "answered");
  }

  @Test
  public void deviceSettingsAreReadAndSaved() {
    Activity panel = ControlTest.open(ControlTest.controlTab(), "玄关", "入户猫眼");
    ControlTest.await(() -> "86%".equals(ControlTest.text(panel, R.id.battery_level)), "device info");
    panel.findViewById(R.id.icon_settiing).performClick();
    Activity settings = AppRunner.follow(panel, 5000);
    // Detection is read as photo alarms with the switch on.
    ControlTest.await(() -> "拍照".equals(ControlTest.text(settings, R.id.tv_rip_type)), "detection read");
    assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.switch_button)).isChecked());

    settings.findViewById(R.id.rl_pir_setting).performClick();
    ControlTest.pick("录像");
    // The detection value pairs enable with format: 录像 gives format 1, and 拍照 gives format 0
    // later.
    ControlTest.await(() -> "enable=1,format=1".equals(DoorbellCloud.detection(EYE)), "video alarms saved");
    // Each change waits for the doorbell's answer before the next one, so their timeouts do not
    // overlap.
    answered(settings);
    ((android.widget.CompoundButton) settings.findViewById(R.id.switch_button)).setChecked(false);
    ControlTest.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), "saved");
    answered(settings);
    // Turning the switch off only clears enable and keeps the video format.
    assertEquals("enable=0,format=1", DoorbellCloud.detection(EYE));

    ((android.widget.CompoundButton) settings.findViewById(R.id.switch_button)).setChecked(true);
    ControlTest.await(() -> "enable=1,format=1".equals(DoorbellCloud.detection(EYE)), "detection back on");
    answered(settings);
    settings.findViewById(R.id.rl_pir_setting).performClick();
    ControlTest.pick("拍照");
    ControlTest.await(() -> "enable=1,format=0".equals(DoorbellCloud.detection(EYE)), "photo alarms again");
    answered(settings);
  }
}
