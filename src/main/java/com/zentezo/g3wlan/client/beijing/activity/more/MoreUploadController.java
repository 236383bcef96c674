/*
 * Lets the user report a location and WLAN problems, and submits the report to the server in the
 * background. A submit click joins the typed text with a label for each checked box and refuses
 * the submission if the joined text is empty. Otherwise it shows a progress dialog, reads the
 * phone number from the SIM and starts PostUpdateHostpo. The task percent-encodes the text and
 * sends it with the number through Http_Address_GPS. It returns the send code as a string, which
 * onPostExecute turns into a success or failure toast before finishing the activity. A static
 * field keeps the latest instance for those toasts.
 */
package com.zentezo.g3wlan.client.beijing.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.DateChageString;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.Http_Address_GPS;

public class MoreUploadController extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used by the task's onPostExecute as the toast context; it holds
     * whichever instance was created last.
     */
    public static MoreUploadController moreUploadController;
    public Context context;
    public Button btn_about, btn_upload;
    /**
     * Created by showPoPoWindown and read by runnable; it stays null until the first popup is
     * shown.
     */
    PopupWindow popwindwon;
    private Dialog progdiaog = null;
    private Http_Address_GPS http_address = null;
    private EditText relationPhonenumber = null;
    private CheckBox cb_one = null;
    private CheckBox cb_two = null;
    private CheckBox cb_three = null;
    private DialogManager dManager = null;
    ConfigManagerSIMI sim = null;

    Handler handler = new Handler();

    /**
     * Posted 1500 ms after a popup appears and closes it if it is still up; it is only posted
     * after popwindwon has been assigned.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (popwindwon.isShowing()) {
                popwindwon.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlanthrough);
        context = this;
        btn_about = (Button) findViewById(R.id.btn_upload_more);
        btn_about.setOnClickListener(this);
        btn_upload = (Button) findViewById(R.id.uploadbutton);
        btn_upload.setOnClickListener(this);
        relationPhonenumber = (EditText) findViewById(R.id.tx_post);
        moreUploadController = this;
        cb_one = (CheckBox) findViewById(R.id.more_wlan_check_box_one);
        cb_two = (CheckBox) findViewById(R.id.more_wlan_check_box_two);
        cb_three = (CheckBox) findViewById(R.id.more_wlan_check_box_three);
        dManager = new DialogManager(this);
        progdiaog = dManager.createDialog(R.layout.progressdiaog_more);
        // Starts as not cancelable; onClick switches it to cancelable just before a submission
        // starts.
        progdiaog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (btn_about == view) {
            onBackDown();
        }
        if (btn_upload == view) {
            String inputaddress = relationPhonenumber.getText().toString().trim();
            // Each checked box appends a comma and its label, so typed text "A" with the first and
            // third boxes checked gives "A,无CMCC网络,网速慢"; ChangeString later turns each comma into
            // %2c.
            if (cb_one.isChecked()) {
                inputaddress += ",无CMCC网络";
            }
            if (cb_two.isChecked()) {
                inputaddress += ",网络不稳定";
            }
            if (cb_three.isChecked()) {
                inputaddress += ",网速慢";
            }
            // The check runs after the labels are appended, so one checked box is enough to submit
            // even when no text was typed.
            if (inputaddress.length() == 0) {
                ToastOrPop.show(context, "请输入您的详细位置信息");
            } else {
                progdiaog.show();
                // From here the user can dismiss the dialog, but the task keeps running and still
                // finishes the activity when it completes.
                progdiaog.setCancelable(true);
                // The SIM helper is created on the first submission and reused for later ones.
                if (sim == null) {
                    sim = new ConfigManagerSIMI(this);
                }
                String phonumber = sim.getSIMIPhoenumber();
                // When the SIM reports no number, a fixed ten-digit value is sent so the request
                // always carries two parameters.
                if (phonumber == null || phonumber.equals("")) {
                    phonumber = "1234567890";
                }
                new PostUpdateHostpo().execute(inputaddress, phonumber);
            }

        }
    }

    public void onBackDown() {
        back();
    }

    public void back() {
        finish();
    }

    /**
     * Shows a confirm-only alert; a reocde of 0 finishes the activity once the alert is dismissed,
     * and other values only dismiss it.
     */
    public void ShowDiaog(String message, final int reocde) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("WLAN直通车");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (reocde == 0) {
                    back();
                }

            }
        });
        builder.show();
    }

    /**
     * Returns early while a popup is already up, so repeated calls within the 1500 ms window show
     * only the first message. Otherwise it builds a padded black TextView and shows it at the
     * bottom of the window, 50 px up.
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
        popwindwon.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
        handler.postDelayed(runnable, 1500);
    }

    public class PostUpdateHostpo extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Logs the raw trimmed address under the devtag tag before encoding.
            Log.v("devtag", "address=" + params[0].trim());

            // params[0] is overwritten in place with the encoded text; params[1] is the phone
            // number and is passed unchanged.
            params[0] = ChangeString(params[0].trim());
            http_address = new Http_Address_GPS(params[0], params[1]);
            int recode = http_address.sendRequest();
            return recode + "";
        }

        /**
         * Each listed character becomes its percent code, applied in table order. For example
         * "No.5 (east)" becomes "No%2E5%20%28east%29", and '%' itself is left as it is.
         */
        public String ChangeString(String date) {
            if (date.indexOf(" ") != -1) {
                date = DateChageString.replace(date, " ", "%20");
            }
            if (date.indexOf("&") != -1) {
                date = DateChageString.replace(date, "&", "%26");
            }
            if (date.indexOf(",") != -1) {
                date = DateChageString.replace(date, ",", "%2c");
            }
            if (date.indexOf("(") != -1) {
                date = DateChageString.replace(date, "(", "%28");
            }
            if (date.indexOf(")") != -1) {
                date = DateChageString.replace(date, ")", "%29");
            }
            if (date.indexOf("!") != -1) {
                date = DateChageString.replace(date, "!", "%21");
            }
            if (date.indexOf("=") != -1) {
                date = DateChageString.replace(date, "=", "%3D");
            }
            if (date.indexOf("<") != -1) {
                date = DateChageString.replace(date, "<", "%3C");
            }
            if (date.indexOf(">") != -1) {
                date = DateChageString.replace(date, ">", "%3E");
            }
            if (date.indexOf("$") != -1) {
                date = DateChageString.replace(date, "$", "%24");
            }
            if (date.indexOf("'") != -1) {
                date = DateChageString.replace(date, "'", "%27");
            }
            if (date.indexOf("*") != -1) {
                date = DateChageString.replace(date, "*", "%2A");
            }
            if (date.indexOf("$") != -1) {
                date = DateChageString.replace(date, "$", "%24");
            }
            if (date.indexOf(".") != -1) {
                date = DateChageString.replace(date, ".", "%2E");
            }
            if (date.indexOf("/") != -1) {
                date = DateChageString.replace(date, "/", "%2F");
            }
            if (date.indexOf(":") != -1) {
                date = DateChageString.replace(date, ":", "%3A");
            }
            if (date.indexOf(";") != -1) {
                date = DateChageString.replace(date, ";", "%3B");
            }
            if (date.indexOf("?") != -1) {
                date = DateChageString.replace(date, "?", "%3F");
            }
            if (date.indexOf("@") != -1) {
                date = DateChageString.replace(date, "@", "%40");
            }
            return date;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progdiaog != null) {
                progdiaog.dismiss();
            }
            // The string comes from an int, so only a send code of exactly 0 shows the thank-you
            // toast; both outcomes finish the activity.
            if (result.trim().equals("0")) {// 返回状态
                ToastOrPop.show(moreUploadController, "亲，您的反映的问题已经被提交,感谢您对i上网的支持");
                back();
            } else {
                ToastOrPop.show(moreUploadController, "提交失败了，请您检查联网情况后再试");
                back();
            }
        }
    }
}
