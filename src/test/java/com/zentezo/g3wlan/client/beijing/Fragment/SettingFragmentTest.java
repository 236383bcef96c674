/*
 * Drives the settings page of MainActivity through its real views. It checks what the page writes
 * to RouterStorage, ConfigManagerSIMI, ConfigManager and SharedPreferences, what it shows again
 * when reopened, and which SMS it sends. Setup starts a BusinessServer, readies the SIM with a
 * stored number and WLAN balance, builds MainActivity and opens the settings row, so each test
 * begins on that page with its own server. The click and choose helpers run the main looper after
 * every click. Because choose acts on the dialog that the preceding click opened, the order of
 * calls within a test matters.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.BusinessServer;

/** The settings page, reached through the side menu's settings row. */
@RunWith(AppTestRunner.class)
public class SettingFragmentTest {
    /**
     * Started fresh in openSettings and stopped in stop, so no test sees another test's server.
     */
    private BusinessServer server;
    private MainActivity main;

    @Before
    public void openSettings() throws Exception {
        // Starts the business server and sets the system properties that the app reads to reach
        // it, before any activity is built.
        server = new BusinessServer().start().setProperties();
        Context app = RuntimeEnvironment.getApplication();
        // Permission and SIM state are set before MainActivity is built, so the activity sees a
        // readable, ready SIM during its setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        ConfigManagerSIMI sim = new ConfigManagerSIMI(app);
        // The number and balance are stored ahead of the launch, as a registered phone would have
        // them.
        sim.SaveSIMIPhonenumber("13800138000");
        sim.Save_WLANBalance("300");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts from the settings page that this row opens.
        click(R.id.leftmenu_item03Layout);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, so the next assertion
     * or click sees its effect.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a row of the dialog that the last click opened. */
    private void choose(int id) {
        // getLatestDialog returns the most recently shown dialog, so this must directly follow the
        // click that opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Compares drawables by the resource they were created from, so a test can assert R.drawable
     * ids instead of bitmaps.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void togglesAndChoosersAreStoredAndShownAgain() {
        RouterStorage storage = new RouterStorage(main);
        ConfigManagerSIMI sim = new ConfigManagerSIMI(main);
        // Each chooser row maps to a stored value, checked below: liuliang row 3 stores 2, around
        // row 1 stores 500, desktop row 2 stores type 1, update row 1 stores 6 hours, and
        // start-time row 8 stores 8.
        click(R.id.tv_set_function);
        choose(R.id.liuliangspinner_list3);
        click(R.id.other_arround);
        choose(R.id.arroundspinner_list1);
        click(R.id.setting_check_desktop);
        choose(R.id.desktop_select2);
        click(R.id.setting_updatetime_desktop);
        choose(R.id.desktop_select1);
        click(R.id.setting_desktopstarttime);
        choose(R.id.desktopstatr_8);
        assertEquals(2, new ConfigManager(main, 201).getLiuliangChecked());
        assertEquals(500, storage.Getscope());
        assertEquals(1, sim.getdesktop_type());
        assertEquals(6, sim.GetUpdateTimeFlow());
        assertEquals(8, sim.GetStartTime());

        // Each toggle is clicked once, and the assertions that follow give its stored state after
        // that one click.
        click(R.id.notice);
        click(R.id.wifi_setting);
        click(R.id.setting_gps);
        click(R.id.setting_desktopautorefresh);
        click(R.id.setting_desktop);
        assertFalse(storage.getCapacityRemind());
        assertTrue(storage.getisClosedWiFi());
        assertTrue(storage.GetIsOpenGPS());
        assertFalse(sim.GetAutorefresh());
        assertFalse(sim.getdesktop());

        // Opening the settings row again makes the page show what it reads back, so the texts and
        // icons below check the stored values.
        click(R.id.leftmenu_item03Layout);
        assertEquals("使用500KB流量后提醒", text(R.id.liuliang_level_text));
        assertEquals("500米", text(R.id.arroundtext).trim());
        assertEquals("WLAN余量信息", text(R.id.desktop_status));
        assertEquals("6小时", text(R.id.desktop_updatimeflow));
        assertEquals("设置更新时间为每日8点", text(R.id.desktop_statrtime));
        // Icons follow the stored flags: the false ones (remind, desktop, auto refresh) show
        // button, and the true ones (closed WiFi, GPS) show device_03.
        assertEquals(R.drawable.button, icon(R.id.notice_iv));
        assertEquals(R.drawable.device_03, icon(R.id.imgwifi));
        assertEquals(R.drawable.device_03, icon(R.id.imggps));
        assertEquals(R.drawable.button, icon(R.id.setting_desktop_img));
        assertEquals(R.drawable.button, icon(R.id.setting_desktop_imgautorefresh));
        // A further click on the reopened page flips GPS from its stored true to false.
        click(R.id.setting_gps);
        assertFalse(storage.GetIsOpenGPS());
    }

    /**
     * An empty password is refused with a toast and the dialog stays open. Once the password is
     * filled in and confirmed, the dialog closes, and the account, password and remember flag are
     * shown again on reopening. The CMCC account is kept under 201 and the auto account under 202.
     */
    @Test
    public void accountDialogsStoreAccountAndPasswordAndShowThemAgain() {
        click(R.id.account_set_cmcc);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_phone)).setText("13912345678");
        choose(R.id.positiveButton);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_password)).setText("Wlan2024");
        ((CheckBox) dialog.findViewById(R.id.check_remeber_pwd)).setChecked(true);
        choose(R.id.positiveButton);
        assertFalse(dialog.isShowing());
        click(R.id.account_set_auto);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_phone)).setText("edu0042");
        ((EditText) dialog.findViewById(R.id.input_password)).setText("campus9");
        choose(R.id.positiveButton);

        assertEquals("13912345678", new ConfigManager(main, 201).readConfig().getAccount());
        assertEquals("Wlan2024", new ConfigManager(main, 201).readConfig().getPassword());
        assertEquals("13912345678", new ConfigManager(main, 201).readAccount());
        assertEquals("campus9", new ConfigManager(main, 202).readConfig().getPassword());
        // The raw preference under password must differ from the typed Wlan2024, while readConfig
        // above still returns the typed text.
        String stored = main.getSharedPreferences("richeninfo_wlanassist", 0).getString("password", null);
        assertNotEquals("Wlan2024", stored);

        click(R.id.account_set_cmcc);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("13912345678", ((EditText) dialog.findViewById(R.id.input_phone)).getText().toString());
        assertEquals("Wlan2024", ((EditText) dialog.findViewById(R.id.input_password)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.check_remeber_pwd)).isChecked());
        // Cancelling closes the CMCC dialog, so the auto row's dialog becomes the latest one.
        choose(R.id.negativeButton);
        click(R.id.account_set_auto);
        assertEquals("edu0042", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_phone)).getText().toString());
    }

    /**
     * Mismatched new passwords give a toast and send nothing. Matching ones send XGWLANMM, the old
     * password and the new one, joined by spaces, to 10086 and close the dialog. The two reset
     * rows each send a fixed command on confirm.
     */
    @Test
    public void passwordChangeAndResetsSendSmsTo10086() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        click(R.id.altercmccpassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alter_older_password)).setText("123456");
        ((EditText) dialog.findViewById(R.id.new_older_password)).setText("654321");
        ((EditText) dialog.findViewById(R.id.new_new_password)).setText("654320");
        choose(R.id.positiveButton);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sms.getLastSentTextMessageParams());
        ((EditText) dialog.findViewById(R.id.new_new_password)).setText("654321");
        // There is no looper idle here: the SMS is asserted right after the click, so it is sent
        // within the click handler.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("XGWLANMM 123456 654321", sms.getLastSentTextMessageParams().getText());
        assertFalse(dialog.isShowing());

        click(R.id.account_set_edu);
        choose(R.id.positiveButton);
        assertEquals("CZWLANMM", sms.getLastSentTextMessageParams().getText());
        click(R.id.account_set_edupassword);
        choose(R.id.positiveButton);
        assertEquals("CZEDUMM", sms.getLastSentTextMessageParams().getText());
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
    }
}
