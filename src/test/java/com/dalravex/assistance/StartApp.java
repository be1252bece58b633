package com.dalravex.assistance;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;

/** The start command: starts the stand-ins, then the app from SplashActivity, and prints the screen it ends on. */
@RunWith(AppTestRunner.class)
public class StartApp {

  public static void main(String[] args) {
    System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    Activity screen = AppRunner.start();
    System.out.println("=== " + screen.getClass().getName() + " started");
    System.out.print(AppRunner.screenText(screen));
    System.out.println("=== screenshot: " + AppRunner.screenshot(screen, "start"));
  }
}
