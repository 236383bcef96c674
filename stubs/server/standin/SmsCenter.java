/* Stand-in for the operator's SMS service (10086) and the phone's SMS inbox, which a Robolectric device lacks. */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the operator's SMS service (10086) and for the phone's SMS inbox, neither of which a
 * Robolectric device has. {@link Inbox} is the inbox provider under the authority "sms"
 * (content://sms/inbox: _id, address, body, read, date). {@link #serve()} takes the text message
 * that the app last sent through SmsManager (Robolectric records it), keeps it in {@link #sent},
 * and answers it from 10086 as the service does, a second later (as a network would; an answer
 * at once could come before the app watches the inbox): "zcswzs" registers the SIM and is answered with
 * the welcome message carrying the SIM's number; "XGWLANMM old new" changes the WLAN password when
 * old is right; "CZWLANMM" / "CZEDUMM" reset the WLAN / CMCC-EDU password to a new random one, and
 * "KHDMMCMCC" (one-click login) does the same for WLAN and answers with the number and password.
 * {@link #install()} also makes the device's SIM ready, with the given IMSI; the tests call serve()
 * while they wait, the start lets {@link #serveInBackground()} do it.
 */
public final class SmsCenter {

    public static final String SERVICE = "10086";

    private final String imsi;
    private final String number;
    private String wlanPassword = "123456";
    private String eduPassword = "654321";
    private final Random random = new Random();
    /** Every message the app sent: {destination, text}. */
    public final List<String[]> sent = new ArrayList<>();
    /** The numbers registered through "zcswzs". */
    public final List<String> registered = new ArrayList<>();

    public SmsCenter(String imsi, String number) {
        this.imsi = imsi;
        this.number = number;
    }

    /** A ready SIM with the IMSI, and the inbox provider. */
    public SmsCenter install() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(tm).setSubscriberId(imsi);
        Robolectric.setupContentProvider(Inbox.class, "sms");
        return this;
    }

    /** Answers what the app sends from now on, every 200 ms, on a daemon thread (for the start). */
    public SmsCenter serveInBackground() {
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    serve();
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                // stops
            }
        }, "sms-center");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Answers the message the app sent since the last call; returns whether there was one. */
    public synchronized boolean serve() {
        ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
        if (params == null) {
            return false;
        }
        sms.clearLastSentTextMessageParams();
        String to = params.getDestinationAddress();
        String text = params.getText().trim();
        sent.add(new String[] { to, text });
        if (!SERVICE.equals(to)) {
            return true;
        }
        String[] words = text.split("\\s+");
        String command = words[0].toUpperCase();
        if (command.equals("ZCSWZS")) {
            registered.add(number);
            answer("尊敬的" + number + "客户，欢迎您注册使用i上网客户端，您可随时查询流量和办理业务。");
        } else if (command.equals("XGWLANMM")) {
            if (words.length == 3 && words[1].equals(wlanPassword)) {
                wlanPassword = words[2];
                answer("您的WLAN密码已修改成功。");
            } else {
                answer("您的WLAN密码修改失败，原密码不正确。");
            }
        } else if (command.equals("CZWLANMM")) {
            wlanPassword = String.format("%06d", random.nextInt(1000000));
            answer("您的WLAN新密码为" + wlanPassword + "，请妥善保管。");
        } else if (command.equals("KHDMMCMCC")) {
            wlanPassword = String.format("%06d", random.nextInt(1000000));
            answer("尊敬的客户，您的手机号" + number + "的WLAN密码为" + wlanPassword + "。请妥善保管。");
        } else if (command.equals("CZEDUMM")) {
            eduPassword = String.format("%06d", random.nextInt(1000000));
            answer("您的CMCC-EDU新密码为" + eduPassword + "，请妥善保管。");
        } else {
            answer("您发送的指令有误。");
        }
        return true;
    }

    /** The answer reaches the inbox a second later, from a thread of the network's own. */
    private static void answer(String body) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(1000);
                deliver(SERVICE, body);
            } catch (InterruptedException e) {
                // dropped
            }
        }, "sms-answer");
        thread.setDaemon(true);
        thread.start();
    }

    public String wlanPassword() {
        return wlanPassword;
    }

    /** Puts a message from address into the inbox. */
    public static void deliver(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://sms/inbox"), values);
    }

    /** The SMS inbox provider (authority "sms"); content://sms/ and content://sms/inbox. */
    public static class Inbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
                    + " read INTEGER DEFAULT 0, date INTEGER, type INTEGER DEFAULT 1)");
            return true;
        }

        private static String inbox(Uri uri, String selection) {
            if (!"inbox".equals(uri.getLastPathSegment())) {
                return selection;
            }
            return selection == null ? "type=1" : "type=1 AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("sms", projection, inbox(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("sms", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update("sms", values, inbox(uri, selection), args);
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("sms", inbox(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/sms";
        }
    }
}
