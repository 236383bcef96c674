/*
 * Collects free-text feedback and sends it to the server off the UI thread. onCreate wires the
 * send and back buttons, schedules a soft keyboard toggle after 100 ms, and prepares a progress
 * dialog that cannot be cancelled. A send click trims the text and rejects empty input with a
 * toast. Otherwise it shows the dialog and starts SendIdeaTask, which percent-encodes selected
 * characters, posts through HttpIdeaBack and returns a numeric code as a string. onPostExecute
 * closes the dialog, shows a success toast on code 0 or a failure toast otherwise, and finishes
 * the activity in both cases.
 */
package com.zentezo.g3wlan.client.beijing.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.function.manager.DateChageString;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpIdeaBack;

public class MorePostUserController extends Activity implements View.OnClickListener,
        Runnable {
    public Button btn_post;
    public EditText ed_feedback;
    public Button btn_back;
    /**
     * Holds the trimmed text from the last send click; SendIdeaTask reads and rewrites this field,
     * not its params, so it must be set before execute is called.
     */
    String feedback;
    Handler handler = new Handler();
    private Dialog dialog;
    private DialogManager dManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ideaoriginality);

        ed_feedback = (EditText) findViewById(R.id.ed_morepost);
        btn_post = (Button) findViewById(R.id.btn_morepost);
        btn_post.setOnClickListener(this);
        btn_back = (Button) findViewById(R.id.btn_back_idea);
        btn_back.setOnClickListener(this);
        // The activity is itself the Runnable, so after 100 ms its run() toggles the soft
        // keyboard.
        handler.postDelayed(this, 100);

        dManager = new DialogManager(this);
        dialog = dManager.createDialog(R.layout.progressdiaog_more);
        // Not cancelable, so the back key cannot dismiss it while the task runs; onPostExecute is
        // the only place that cancels it.
        dialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view == btn_post) {
            feedback = ed_feedback.getText().toString().trim();
            // trim() turns whitespace-only input such as "   " into "", so the length check is
            // what rejects blank feedback.
            if (feedback == null || feedback.length() == 0) {
                ToastOrPop.show(MorePostUserController.this, "您还没有输入任何信息！~");
            } else {
                dialog.show();
                new SendIdeaTask().execute(feedback);
            }
        } else if (view == btn_back) {
            back();
        }
    }

    public void back() {
        finish();
    }

    /**
     * Shows a titled alert with one confirm button; a reocde of 0 also finishes the activity after
     * dismissing, and any other value only dismisses.
     */
    public void ShowDiaog(String message, final int reocde) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("意见创意");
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

    @Override
    public void run() {
        // toggleSoftInput flips the current state, so if the keyboard is already up this call
        // hides it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS); // 调用系统输入法
    }

    private class SendIdeaTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Encodes before the request is built; the encoded text replaces the shared field.
            feedback = ChangeString(feedback);
            HttpIdeaBack ideaBack = new HttpIdeaBack(feedback);
            int doresult = ideaBack.sendRequest();
            // A zero from sendRequest means the request went through, so the server-reported
            // status becomes the result; a non-zero send code is returned as it is.
            if (doresult == 0) {
                doresult = ideaBack.getStatus();
            }
            return doresult + "";
        }

        /**
         * Replaces each listed character with its percent code, one character at a time. None of
         * the replacement codes contain a listed character, so later passes never rewrite earlier
         * output; for example "a b,c!" becomes "a%20b%2cc%21". Characters not listed, including
         * '%' and non-ASCII text, pass through unchanged.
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
            if (result != null) {
                // parseInt cannot fail here because doInBackground always returns an int turned
                // into text.
                int doresult = Integer.parseInt(result);
                if (dialog != null) {
                    dialog.cancel();
                }
                // Only 0 counts as success; either way the activity finishes after the toast.
                if (doresult == 0) {
                    ToastOrPop.show(MorePostUserController.this, "亲您的意见已经提交，感谢你对i上网的支持");
                    back();
                } else {
                    ToastOrPop.show(MorePostUserController.this, "提交失败了，请您检查联网情况后再试");
                    back();
                }
            }

        }
    }
}
