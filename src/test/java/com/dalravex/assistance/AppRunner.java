package com.dalravex.assistance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.baseactivity.SplashActivity;
import com.dalravex.assistance_core.service.PushService2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Broker;
import standin.Gateway;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app as a user would: from SplashActivity, following each started screen. */
public final class AppRunner {

  private static final java.util.Map<Activity, ActivityController<? extends Activity>> SCREENS = new java.util.HashMap<>();

  private static Object pushBinder;

  private AppRunner() {}

  /** Launches SplashActivity and returns the screen the app goes on to. */
  public static Activity start() {
    onHomeWifi();
    bindPushService();
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    return follow(splash, 20000);
  }

  /** The phone is on its home Wi-Fi, where the gateway is. */
  static void onHomeWifi() {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf(cm).setActiveNetworkInfo(wifi);
  }

  /**
   * Does what Android does when the app binds PushService2 (Robolectric hands a bound connection only a binder set
   * up beforehand): creates the service and hands its onBind binder to the app's bindService.
   */
  static void bindPushService() {
    if (pushBinder != null) { // the last start's process ends, and its MQTT link with it
      try {
        ReflectionHelpers.callInstanceMethod(pushBinder, "stopRemote");
      } catch (RuntimeException e) { // a link still connecting can't be closed: the broker drops it for the new one
        System.out.println("last link: " + e);
      }
    }
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(app, PushService2.class).putExtra("deviceID", AppContext.getZytInfo().getClientID());
    IBinder binder = Robolectric.buildService(PushService2.class, intent).create().get().onBind(intent);
    pushBinder = binder;
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, PushService2.class), binder);
  }

  /** Runs the main looper (and lets worker threads run) until a new screen is started, then launches it. */
  public static Activity follow(Activity from, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (System.currentTimeMillis() < end) {
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        try {
          Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next).setup();
          SCREENS.put(screen.get(), screen);
          return screen.get();
        } catch (ClassNotFoundException e) {
          throw new AssertionError(e);
        }
      }
      idle(100);
    }
    throw new AssertionError("no screen started after " + from.getClass().getSimpleName() + ", last toast: " + ShadowToast.getTextOfLatestToast());
  }

  /**
   * Starts the broker again after a test stopped it, and waits until the gateway has subscribed again. The app's own
   * link keeps retrying while the broker is down and comes back with it; it is closed, so that it does not take the
   * next start's place on the broker (both use the phone's client ID).
   */
  public static void restartBroker() throws Exception {
    Broker.start();
    idleUntil(() -> Gateway.get(GatewayLinkTest.GW).connected(), 20000);
    Thread.sleep(500);
    if (idleUntil(() -> AppContext.getZytCore().getmMessageManager().isRemoteConnect(), 12000)) {
      AppContext.getZytCore().getmMessageManager().stopRemote();
      Thread.sleep(300);
    }
  }

  /** Closes a screen opened by follow, as Android does after finish(). */
  public static void close(Activity screen) {
    screen.finish();
    SCREENS.remove(screen).pause().stop().destroy();
    idle(300);
  }

  /** The user leaves a screen opened by follow for another app and comes back to it. */
  public static void leaveAndReturn(Activity screen) {
    SCREENS.get(screen).pause().stop().restart().resume();
    idle(300);
  }

  /** Advances the main looper's clock by ms and lets other threads run for a moment. */
  public static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Idles until the condition holds or the timeout passes; returns the condition's last value. */
  public static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) return false;
      idle(100);
    }
    return true;
  }

  /** The view of the fragment now shown in the activity's container. */
  public static View fragmentView(Activity activity, int containerId) {
    idle(500);
    return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId).getView();
  }

  /** Types into the EditText with this id inside root. */
  public static void type(View root, int id, String text) {
    ((EditText) root.findViewById(id)).setText(text);
  }

  /** Idles until a toast shows (after any shown before) and returns its text, or null. */
  public static String nextToast(long timeoutMs) {
    int before = ShadowToast.shownToastCount();
    idleUntil(() -> ShadowToast.shownToastCount() > before, timeoutMs);
    return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
  }

  /** From the login screen: types the account, presses Login, and returns the screen the app goes on to. */
  public static Activity login(Activity loginScreen, String user, String password) {
    View v = fragmentView(loginScreen, R.id.fLayout_login);
    type(v, R.id.userNameEditT, user);
    type(v, R.id.passwordEditT, password);
    v.findViewById(R.id.btn_login).performClick();
    return follow(loginScreen, 30000);
  }

  /** The texts of the visible TextViews (EditText hints included), in layout order. */
  public static String screenText(Activity activity) {
    StringBuilder sb = new StringBuilder();
    collect(activity.getWindow().getDecorView(), sb);
    return sb.toString();
  }

  private static void collect(View v, StringBuilder sb) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
      if (s != null && s.length() > 0) sb.append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
    }
  }

  /** Draws the window into target/screenshots/NAME.png. */
  public static File screenshot(Activity activity, String name) throws IOException {
    View decor = activity.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
    dir.mkdirs();
    File out = new File(dir, name + ".png");
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    return out;
  }
}
