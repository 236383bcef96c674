/*
 * Covers the app's more page, reached through the side menu, against a fresh BusinessServer.
 * openMore starts the server and clears the static token. It then grants READ_PHONE_STATE, sets a
 * subscriber id the app can read, builds MainActivity and clicks the menu row. open clicks a row
 * and builds the activity that its intent names. await idles the main looper while background
 * requests finish, for up to about 10 s, and does not fail on timeout. The tests check the
 * validation toasts, what reached the server, and the messages shown afterwards.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.activity.more.AboutActitity;
import com.zentezo.g3wlan.client.beijing.activity.more.MorePostUserController;
import com.zentezo.g3wlan.client.beijing.activity.more.MoreUploadController;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpBase;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpUpdate;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BusinessServer;

/** The "more" page, reached through the side menu's "more" row, and the screens its rows open. */
@RunWith(AppTestRunner.class)
public class MoreFragmentTest {
    private BusinessServer server;
    private MainActivity main;

    @Before
    public void openMore() throws Exception {
        server = new BusinessServer().start().setProperties();
        HttpBase.tokenid = null;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The last ten digits of this id, 1234567890, are what the location report begins with.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.leftmenu_item04Layout).performClick();
        // Idling lets the switch to the more page finish before its rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Clicks a row of the more page and starts the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> type) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent, so it gets the extras the row put there.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper while background tasks work, until done or 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make about 10 s; when time runs out it simply returns, and the
        // assertions after it report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void feedbackGoesToTheServer() throws Exception {
        MorePostUserController page = open(R.id.idea, MorePostUserController.class);
        page.btn_post.performClick();
        // Empty feedback is refused on the page itself, so the server's list stays empty.
        assertEquals("您还没有输入任何信息！~", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback.isEmpty());
        page.ed_feedback.setText("希望增加热点收藏");
        page.btn_post.performClick();
        // The page finishes only after the post has succeeded, so this waits for the server's
        // answer.
        await(page::isFinishing);
        assertEquals("[希望增加热点收藏]", server.feedback.toString());
        assertEquals("亲您的意见已经提交，感谢你对i上网的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensAndCloses() {
        AboutActitity about = open(R.id.about, AboutActitity.class);
        about.findViewById(R.id.app_btn_log).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void wlanLocationReportGoesToTheServer() throws Exception {
        MoreUploadController page = open(R.id.ssidupload, MoreUploadController.class);
        page.btn_upload.performClick();
        // An empty location is refused before anything is sent.
        assertEquals("请输入您的详细位置信息", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.tx_post)).setText("西单大悦城");
        ((CheckBox) page.findViewById(R.id.more_wlan_check_box_three)).setChecked(true);
        page.btn_upload.performClick();
        await(page::isFinishing);
        assertEquals(1, server.locations.size());
        // The report is the IMSI's last ten digits, a space and the typed place, with the checked
        // complaint at the end.
        assertTrue(server.locations.get(0), server.locations.get(0).matches("1234567890 西单大悦城.*网速慢"));
        assertEquals("亲，您的反映的问题已经被提交,感谢您对i上网的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotspotListIsDownloadedWhenTheServerHasANewVersion() throws Exception {
        // Three hotspot rows at version 4.1; the sync must store both the rows and the version.
        server.putHotspots("4.1", "CMCC,西城区,西单大悦城,西单北大街131号,116.379,39.913,CMCC\n"
                + "CMCC,海淀区,中关村广场,中关村大街19号,116.316,39.984,CMCC-EDU\n"
                + "CMCC,朝阳区,国贸商城,建国门外大街1号,116.461,39.909,CMCC\n");
        main.findViewById(R.id.update_hospot).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        // The checking dialog is shown as soon as the row is clicked, before the server answers.
        assertEquals("正在检查更新...", ((TextView) checking.findViewById(R.id.tv_loading)).getText().toString());
        await(() -> "WLAN热点更新成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WLAN热点更新成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("4.1", new DateBaseInformation(main).getClientVersion());
        DBAdapter db = new DBAdapter(main);
        // Index 1 is the second row of the file, so the rows are stored in file order.
        assertEquals("中关村广场", db.count().get(1).hotspot_Name);
        assertEquals(3, db.count().size());

        // The stored version now equals the server's, so the second check finds nothing new.
        main.findViewById(R.id.update_hospot).performClick();
        await(() -> "当前WLAN热点已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前WLAN热点已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientUpdateOpensTheDownloadOfTheOfferedVersion() throws Exception {
        main.findViewById(R.id.update).performClick();
        // The server offers no newer client yet, so the check reports the current version as the
        // latest.
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        server.offerClient("Android_2x.1.4.0.0_B9001", "新增热点地图；修复若干问题");
        new HttpUpdate(2).sendRequest(); // what SplashActivity sends at launch
        main.findViewById(R.id.update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The notes are split at the full-width semicolon into lines: 新增热点地图；修复若干问题 becomes
        // 新增热点地图, a line break, then 修复若干问题.
        assertEquals("新增热点地图\n修复若干问题", ((TextView) offer.findViewById(R.id.tv_connected)).getText().toString());
        offer.findViewById(R.id.btn_connected_comfirm).performClick();
        // A one-element array lets the lambda keep the intent that it took from the queue.
        Intent[] view = new Intent[1];
        await(() -> (view[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The download URL carries the offered version and a tokenid.
        assertTrue(view[0].getDataString(), view[0].getDataString().startsWith(
                server.root() + "download/client.apk?ver=Android_2x.1.4.0.0_B9001&tokenid="));
    }
}
