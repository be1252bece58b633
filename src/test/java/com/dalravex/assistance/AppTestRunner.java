package com.dalravex.assistance;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import standin.StandIns;

/**
 * Robolectric runner for every test: starts the stand-ins once, and keeps their package out of the sandbox so
 * that tests see the same stand-in state the app talks to.
 */
public class AppTestRunner extends RobolectricTestRunner {

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
    StandIns.start();
  }

  /** The app's singletons: a test starts the app as a new process does, without the ones an earlier test made. */
  private static final String[] SINGLETONS = {
    "com.dalravex.assistance_core.dbhelper.DBManager#dbManager",
    "com.dalravex.assistance_core.dbhelper.DataBaseHelper#mDataBaseHelper",
    "com.dalravex.assistance.login.LoginUtil#loginUtil",
    "com.dalravex.assistance_core.utils.FontUtil#mFontUtil",
    "com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp#mDoorbellHttp",
    "com.dalravex.assistance.my.equesdoorbeel.ICVSSUserModule#mICVSSUserModule",
    "com.dalravex.assistance.control.devices.ControlUtil#mControlUtil",
    "com.dalravex.assistance.control.devices.camera_device.CameraUtil#mCameraUtil",
    "com.dalravex.assistance.elian.UDPUtil#mUDPUtil",
    "com.dalravex.assistance.commom.widget.SimpleProgressDialog#dialog",
    "com.dalravex.assistance.commom.widget.SimpleProgressDialog#context",
  };

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    ClassLoader loader = sandbox.getRobolectricClassLoader();
    Field doorbell = loader.loadClass("com.dalravex.assistance.my.equesdoorbeel.ICVSSUserModule").getDeclaredField("mICVSSUserModule");
    doorbell.setAccessible(true);
    if (doorbell.get(null) != null) { // the last start's process ends, and its doorbell session with it
      doorbell.get(null).getClass().getMethod("closeIcvss").invoke(doorbell.get(null));
    }
    for (String singleton : SINGLETONS) {
      String[] at = singleton.split("#");
      Field field = loader.loadClass(at[0]).getDeclaredField(at[1]);
      field.setAccessible(true);
      field.set(null, null);
    }
    Field listeners = loader.loadClass("com.dalravex.assistance_core.manager.MessageManager").getDeclaredField("mListeners");
    listeners.setAccessible(true);
    ((Map<?, ?>) listeners.get(null)).clear();
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("standin")
        .build();
  }
}
