/*
 * Checks the WLAN hotspot database against the server in the background. When the server's version
 * differs from the one stored locally, it downloads a new database file to external storage and
 * imports it. doInBackground returns "newest", "error", "1" or "succeed", and onPostExecute maps
 * each to a toast; for "1" or a cancelled success it also deletes the downloaded file. Toasts
 * appear only after showDialog has run, because showDialog turns them on; it also shows a progress
 * dialog with a cancel button. Pressing cancel sets canleflag, which skips the import and silences
 * the next toast.
 */
package com.zentezo.g3wlan.client.beijing.activity.more;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.database.DateBaseInformation;
import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.function.device.HttpDownload;
import com.zentezo.g3wlan.client.beijing.function.dj.IninDB;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpUpdateSpot;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * <p>
 * Title:更新WLAN热点类
 * </p>
 * <p>
 * Description: 版本不同时下载新数据库文件，下载完成后导入数据库
 * </p>
 */
public class UpdateHospot extends AsyncTask<String, String, String> implements View.OnClickListener {
    public static long FILESIZE = 0;
    PopupWindow popwindwon;
    private Activity context;
    private DialogManager dm = null;
    private HttpDownload httpdownlaod = null;
    private String filename = "bjwlandb";
    private String filepath = "bjwlan_2/";
    private FileUtils fileUtils = null;
    private IninDB db = null;
    /**
     * Starts true, which suppresses toasts; showDialog sets it to false.
     */
    private boolean showToast = true;
    private DateBaseInformation dateBaseInformation = null;

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        public void run() {
            if (popwindwon.isShowing()) {
                popwindwon.dismiss();
            }
        }
    };

    private Button btn_canle = null;
    private Dialog dialog = null;
    private TextView tv_title = null;
    private ViewFlipper viewFlipper = null;
    /**
     * Set by the cancel button on the UI thread and read by doInBackground after the download
     * returns; showToast clears it again after suppressing one message.
     */
    private boolean canleflag = false;

    public UpdateHospot(Activity context) {
        dm = new DialogManager(context);
        this.context = context;
        dateBaseInformation = new DateBaseInformation(context);
    }

    @Override
    public String doInBackground(String... params) {
        String result = "";
        HttpUpdateSpot http = new HttpUpdateSpot(null);
        int recode = http.sendRequest();
        if (recode != 0) {
            result = "error";
        } else {
            // A zero send code alone is not success; the server's status must also be "0".
            if (http.status == null || !http.status.equals("0")) {
                result = "error";
            } else {
                String dateBaseVersion = dateBaseInformation.getClientVersion();
                // remark carries the server's database version; a missing remark or any mismatch
                // with the stored client version triggers a download.
                if (http.remark == null || !http.remark.equals(dateBaseVersion)) {
                    // The download address is the server's base url joined with the img value.
                    String url = http.url + http.img;
                    httpdownlaod = new HttpDownload();
                    // fileUtils is only created on this path, which is also the only path that can
                    // yield "1" or "succeed", so onPostExecute can use it for those results.
                    fileUtils = new FileUtils();
                    int fileRecode = httpdownlaod.downloadFileDB(url, filepath, filename, canleflag);
                    Log.v("devtag", "fileRecode==" + fileRecode);
                    if (fileRecode == 0) {
                        // If cancel was pressed during the download, the import is skipped but the
                        // result is still "succeed"; onPostExecute then deletes the file and
                        // showToast stays silent.
                        if (canleflag) {
                            result = "succeed";
                        } else {
                            if (insertDB() == 0) {
                                // The new version is saved only after a successful import, so a
                                // failed import keeps the old version and the next check downloads
                                // again.
                                dateBaseInformation.saveClientVersion(http.remark);
                                result = "succeed";
                            } else {
                                // On import failure the database is rebuilt through
                                // initDatabaseByCSV before an error is reported.
                                erroeinsertDB();
                                result = "error";
                            }
                        }
                    } else {
                        result = "1";
                    }
                } else {
                    result = "newest";
                }

            }
        }
        return result;
    }

    public void erroeinsertDB() {
        if (db == null) {
            db = new IninDB(context);
        }
        db.initDatabaseByCSV();
    }

    /**
     * 插入数据库
     */
    public int insertDB() {
        // Starts at 1 so a missing file reports failure; only the value returned by InsertDB can
        // be the 0 that means success.
        int recode = 1;
        try {
            db = new IninDB(context);
            // Reads back the file the download wrote, at external storage + "/bjwlan_2/bjwlandb".
            String fileTempStr = Environment.getExternalStorageDirectory() + "/" + filepath + filename;
            InputStream tempInPut = new FileInputStream(fileTempStr);
            recode = db.InsertDB(tempInPut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return recode;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        closedDialog();
        if (result != null) {
            if (result.equals("newest")) {// 已经是更新版本
                showToast("当前WLAN热点已是最新版本");// 提示用户已是最新版本
            } else if (result.equals("error")) { // 下载发生异常
                showToast("	网络异常，建议检查网络情况后再试");// 提示用户下载失败
            } else if (result.equals("1")) {
                showToast("网络不给力，建议检查网络情况后再试");// 提示用户下载失败
                fileUtils.deleteFile(filepath + filename);
            } else if (result.equals("succeed")) {// 完成更新
                if (canleflag) {
                    fileUtils.deleteFile(filepath + filename);
                }
                showToast("WLAN热点更新成功!");
            }
        }

    }

    /**
     * 文字气泡显示
     * 
     * @param message
     */
    private void showToast(String message) {
        // A pending cancel consumes one message and resets the flag; without a cancel, the toast
        // appears only once showDialog has set showToast to false.
        if (canleflag) {
            canleflag = false;
        } else if (!showToast) {
            ToastOrPop.show(context, message);
        }
    }

    /**
     * Shows a message in a black popup at the bottom of the host activity's window unless one is
     * already showing; runnable closes it after 1500 ms.
     */
    public void showPoPoWindown(String message) {
        if (popwindwon != null) {
            if (popwindwon.isShowing()) {
                return;
            }
        }
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(10, 10, 10, 10);
        textView.setBackgroundColor(Color.BLACK);
        popwindwon = new PopupWindow(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popwindwon.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
        handler.postDelayed(runnable, 1500);
    }

    private void closedDialog() {
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // The dialog is created once and reused; its title and cancel listener are set again on
        // each call.
        if (dialog == null) {
            dialog = dm.createCustomDialogNoTitle(R.layout.dialog_logincanle, false, true);
        }
        tv_title = (TextView) dialog.findViewById(R.id.tv_loading);
        tv_title.setText("正在检查更新...");
        btn_canle = (Button) dialog.findViewById(R.id.dialog_login_canle);
        btn_canle.setOnClickListener(this);
        showToast = false;
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only sets the flag and hides the dialog; the background task keeps running and checks
        // the flag after the download.
        if (view == btn_canle) {// 取消操作
            canleflag = true;
            closedDialog();
        }
    }
}
