/*
 * Tests the office and community home tabs and the web tab. The office home shows environment
 * readings and two scenes taken from the favourites, runs those scenes, and pages through info.
 * The community home pages through messages and opens them as web pages. Two helpers shared by
 * both homes fake the finger gestures: scrollToEnd tells a LoadMoreListView its last row is
 * visible, and pullToRefresh calls the refresh listener directly. The web test calls the page's
 * JavaScript interface and the WebView's clients directly, since there is no real page to drive
 * them.
 */
package com.dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalravex.assistance.commom.widget.LoadMoreListView;
import com.dalravex.assistance.web.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The office and community homes, and the web pages they open. */
@RunWith(AppTestRunner.class)
public class HomesTest {

  /** Scrolls a list to its end and lets it settle, as a finger does. */
  static void scrollToEnd(LoadMoreListView list) {
    // The list is reported as scrolled from item 0 with all n items visible out of n. The idle
    // state that follows is what the list acts on, as the next-page checks expect.
    int n = list.getAdapter().getCount();
    list.onScroll(list, 0, n, n);
    list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
  }

  /** Pulls the list down to refresh. */
  static void pullToRefresh(View screen) {
    SwipeRefreshLayout layout = ControlTest.find(screen, SwipeRefreshLayout.class);
    // No drag gesture is possible here. This reads SwipeRefreshLayout's private mListener field by
    // reflection, so it depends on that field's name in the support library.
    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
  }

  @Test
  public void officeHomeShowsReadingsRunsScenesAndListsInfo() {
    Activity main = ControlTest.controlTab();
    // Removing 回家 and adding scene 3 decides which two favourites the office home shows as its
    // modes.
    ControlTest.longPress(ControlTest.page(main, "我的收藏"), R.id.gridView_short_scenes, 0, 0); // 回家 leaves the favourites
    ScenesSecurityTest.tab(main, "情景");
    ScenesSecurityTest.favourite(ControlTest.find(AppRunner.fragmentView(main, R.id.contents), GridView.class), 3); // 观影
    ScenesSecurityTest.tab(main, "办公");
    ControlTest.await(() -> AppRunner.screenText(main).contains("35ug/m3"), "environment card");
    assertTrue(AppRunner.screenText(main).contains("24.5℃"));
    assertEquals("离家", ControlTest.text(main, R.id.label_work_model));
    assertEquals("观影", ControlTest.text(main, R.id.label_home_model));
    // The home-mode scene turns light2 on, and the work-mode scene turns it off again, so each
    // click is seen to run its own scene.
    main.findViewById(R.id.line_home_model).performClick(); // 观影
    ControlTest.awaitValue("light2", "HA_ATTRID_ON_OFF_STATUS", ControlTest.ON);
    main.findViewById(R.id.line_work_model).performClick(); // 离家
    ControlTest.awaitValue("light2", "HA_ATTRID_ON_OFF_STATUS", ControlTest.OFF);
    ListView card = main.findViewById(R.id.lv_info_model);
    assertEquals(3, card.getAdapter().getCount());

    main.findViewById(R.id.ll_more_info).performClick();
    Activity more = AppRunner.follow(main, 5000);
    LoadMoreListView list = ControlTest.find(more.getWindow().getDecorView(), LoadMoreListView.class);
    // The first page has 10 rows. After a refresh and a scroll to the end there are 12 rows, not
    // counting the footer.
    ControlTest.await(() -> list.getAdapter().getCount() == 10, "first page");
    pullToRefresh(more.getWindow().getDecorView());
    AppRunner.idle(500);
    scrollToEnd(list);
    ControlTest.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12, "next page");
    list.performItemClick(list.getChildAt(0), 0, 0);
    Activity detail = AppRunner.follow(more, 5000);
    assertEquals("烟雾报警(1号楼)", ControlTest.text(detail, R.id.home_data_title));
  }

  @Test
  public void communityHomeListsMessagesAndOpensTheirPages() {
    Activity main = ScenesSecurityTest.tab(ControlTest.controlTab(), "主页");
    ControlTest.await(() -> AppRunner.screenText(main).contains("320 lx"), "sensor card");
    LoadMoreListView list = ControlTest.find(AppRunner.fragmentView(main, R.id.fl_data_content), LoadMoreListView.class);
    ControlTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, "first page");
    pullToRefresh(AppRunner.fragmentView(main, R.id.fl_data_content));
    AppRunner.idle(500);
    scrollToEnd(list);
    ControlTest.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12, "next page");
    // The first message opens a page whose URL carries id=0.
    list.performItemClick(list.getChildAt(0), 0, 0);
    Activity page = AppRunner.follow(main, 5000);
    WebView web = page.findViewById(R.id.home_data_webView);
    assertEquals("http://cloud.example/push/msg/detail?id=0", shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void webPagesOpenASecondWindowShowThe404PageAndTakeAPickedFile() {
    Activity main = ScenesSecurityTest.tab(ControlTest.controlTab(), "网页");
    WebView tabView = ControlTest.find(AppRunner.fragmentView(main, R.id.contents), WebView.class);
    String page = "http://cloud.example/push/msg/detail?id=1";
    ((WebViewFragment) shadowOf(tabView).getJavascriptInterface("localJS")).jsNewWindow(page, false);
    Activity second = AppRunner.follow(main, 5000);
    WebView web = ControlTest.find(second.getWindow().getDecorView(), WebView.class);
    assertEquals(page, shadowOf(web).getLastLoadedUrl());

    // -2 is WebViewClient's host-lookup error. The client answers it by loading the bundled 404
    // page.
    shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page);
    assertEquals("file:///android_asset/html/NotFound404.html", shadowOf(web).getLastLoadedUrl());

    List<Uri> picked = new ArrayList<>();
    // The callback collects whatever URIs the chooser hands back. No file chooser params are
    // passed.
    shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked.addAll(Arrays.asList(uris)), null);
    AppRunner.idle(200);
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    chooser.getListView().performItemClick(chooser.getListView().getChildAt(1), 1, 1); // 从相册选择
    // The album pick is started for a result. Returning RESULT_OK with the photo as data must
    // reach the callback as exactly that one URI.
    Intent pick = shadowOf(second).getNextStartedActivityForResult().intent;
    Uri photo = Uri.parse("content://media/external/images/media/7");
    shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    assertEquals(Arrays.asList(photo), picked);
  }
}
