/*
 * Shows the preferred APN and every APN that ApnHelper reports, checks each one's proxy and port
 * against fixed values for its APN name, and offers a button that asks ApnHelper to rewrite the
 * settings. onCreate picks the title from the "type" intent extra, binds the views and calls
 * updateApnInfo. updateApnInfo renders each APN map to HTML through GetApnView and, if any entry
 * is flagged, runs fixApn once by itself. fixApn calls startSetApn, chooses its toast by whether
 * the run was automatic and re-renders on success. The bFixApn flag, shared by both methods, keeps
 * that update-and-fix cycle from repeating.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelix.netvista.bjcmcc.utils.ApnHelper;
import com.calbelix.netvista.bjcmcc.utils.Res;

import java.util.ArrayList;
import java.util.Map;

public class ApnActivity extends Activity implements View.OnClickListener {
    /**
     * Telephony content provider URIs for the whole carriers table and for the preferred-APN row.
     */
    public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private Button fixApnButton = null;
    private TextView apnInfoView = null;
    private TextView defaultApnInfoView = null;
    private TextView apnDefaultstate = null;
    private ApnHelper apnHelper = null;
    private String TAG = "ApnActivity";
    /**
     * Set from the "type" intent extra; only "diagnosis" switches the title, and any other value
     * or null gets the rescue title.
     */
    private String type = "";
    /**
     * True while a fix started by updateApnInfo is running or a fix has just succeeded. fixApn
     * reads it to pick the "autofix" or "fix" toast, and updateApnInfo reads it so it does not
     * start a second fix.
     */
    private boolean bFixApn = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getIdByName(getApplication(), "layout", "calbelix_apn_setting"));
        // getStringExtra returns null when the extra is absent, which is why the check below tests
        // for null before equals.
        type = getIntent().getStringExtra("type");
        TextView titleView = (TextView)findViewById(Res.getIdByName(getApplication(),"id","calbelix_apn_title_text"));
        if (type != null && type.equals("diagnosis")) {
            titleView.setText(Res.getIdByName(getApplication(), "string", "calbelix_diagnosis_apn"));
        } else {
            titleView.setText(Res.getIdByName(getApplication(), "string", "calbelix_rescue_apn"));
        }
        fixApnButton = (Button) findViewById(Res.getIdByName(getApplication(), "id", "apn_setting_button"));
        defaultApnInfoView = (TextView) findViewById(Res.getIdByName(getApplication(), "id", "apn_default_info"));
        defaultApnInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        apnDefaultstate = (TextView) findViewById(Res.getIdByName(getApplication(), "id", "apn_default_info_state"));
        apnInfoView = (TextView) findViewById(Res.getIdByName(getApplication(), "id", "apn_info_text"));
        apnInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Tag 111 is how onClick recognises this button, so it must match the case label in the
        // switch there.
        fixApnButton.setTag(111);
        fixApnButton.setOnClickListener(this);
        apnHelper = new ApnHelper(this);
        updateApnInfo();
    }



    @Override
    public void onClick(View v) {
        // The unboxing cast expects an Integer tag; fixApnButton is the only view given this
        // listener and tag in this class.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 111:
                fixApn();
                break;
            default:
                break;
        }
    }

    private void fixApn() {
        if (apnHelper.startSetApn()) {
            // A button press arrives with bFixApn false and shows the "fix" strings; a call from
            // updateApnInfo arrives with it true and shows the "autofix" strings.
            if (!bFixApn)
                Toast.makeText(this, getString(Res.getIdByName(getApplication(), "string", "calbelix_apn_fix_success")), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(Res.getIdByName(getApplication(), "string", "calbelix_apn_autofix_success")), Toast.LENGTH_SHORT).show();
            // Set before updateApnInfo so that, if the APNs still look wrong after the rewrite,
            // updateApnInfo does not call fixApn again and recurse.
            bFixApn = true;
            updateApnInfo();
        } else {
            if (!bFixApn)
                Toast.makeText(this, getString(Res.getIdByName(getApplication(), "string", "calbelix_apn_fix_failed")), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(Res.getIdByName(getApplication(), "string", "calbelix_apn_autofix_failed")), Toast.LENGTH_SHORT).show();
        }
        // Cleared after every attempt, so the next press counts as manual and a later refresh may
        // start an automatic fix again.
        bFixApn = false;
    }

    private void updateApnInfo() {
        if (apnInfoView != null) {
            boolean bErrorApn = false;
            apnInfoView.setText("");
            Map<String, String> nCurApnMap = null;
            nCurApnMap = apnHelper.getCurApnInfoMap();
            // An empty map leaves the default-APN text and state label as they were.
            if (nCurApnMap.size() > 0) {
                // false: no separator line under the single default-APN block.
                String[] defaultApn = GetApnView(nCurApnMap, false);
                // Index 1 is "0" when GetApnView found a wrong proxy or port. That marks the state
                // label as abnormal in an opaque warning color and flags the screen for an
                // automatic fix.
                if (defaultApn[1].equals("0")) {
                    apnDefaultstate.setTextColor(0xFFF8501F);
                    apnDefaultstate.setText(Res.getIdByName(getApplication(), "string", "calbelix_unnormal"));
                    bErrorApn = true;
                } else {
                    apnDefaultstate.setTextColor(0xFF6DCFF6);
                    apnDefaultstate.setText(Res.getIdByName(getApplication(), "string", "calbelix_normal"));
                }
                defaultApnInfoView.setText(Html.fromHtml(defaultApn[0]));
                Log.i("ApnActivity", "defaultAPn:" + defaultApn[0]);
            }
            ArrayList<Map<String, String>> infoArray = null;
            infoArray = apnHelper.getAllAPNInfo();

            // Each APN is appended with a separator line, and any flagged entry sets bErrorApn as
            // well.
            for (int i = 0; i < infoArray.size(); i++) {
                Map<String, String> nMap = infoArray.get(i);
                String[] nStrValue = GetApnView(nMap,true);
                if ("0".equals(nStrValue[1]))
                    bErrorApn=true;
                apnInfoView.append(Html.fromHtml(nStrValue[0]));

            }
            // Auto-fix only when something is flagged and no fix is already under way; bFixApn is
            // raised first so fixApn reports it as automatic.
            if (bErrorApn && !bFixApn) {
                bFixApn = true;
                fixApn();
            }
        }
    }

    /**
     * Builds the HTML description of an APN. Index 0 holds the text,
     * index 1 is "0" when proxy or port are wrong, otherwise "1".
     */
    private String[] GetApnView(Map<String, String> nApnMap,boolean bHr)
    {
        // Index 0 is built up as HTML below; index 1 starts as "1" (fine) and is only lowered to
        // "0" by the checks.
        String[] nStrValue = {"","1"};

        // Type matching is by substring: for example "default,supl" matches "default", but "supl"
        // alone does not, so such an APN gets no proxy or port check and no status.
        String[] strApnTypeArray = {"default", "mms"};
        String strApn= nApnMap.get("apn");
        String strPort= nApnMap.get("port");
        String strProxy= nApnMap.get("proxy");
        String strName= nApnMap.get("name");
        String strType= nApnMap.get("type");
        boolean bPort = true;
        boolean bProxy = true;
        boolean bType = false;
        // Missing keys become empty strings, so the equals calls below cannot hit null and an
        // empty value counts as "not set".
        if(strApn == null)
        {
            strApn = "";
        }
        if(strPort == null)
        {
            strPort ="";
        }
        if(strProxy == null)
        {
            strProxy = "";
        }
        if(strName == null)
        {
            strName = "";
        }

        if(strType == null)
        {
            strType ="";
        }
        for(int i = 0; i < strApnTypeArray.length; i++)
        {
            if(strType.contains(strApnTypeArray[i]))
            {
                bType = true;
                break;
            }
        }
        if((strApn.equals("cmnet")||strApn.equals("ctnet"))&&bType)
        {

            if (!strProxy.equals(""))
            {
                Log.i(TAG, " cmnet proxy wrong");
                nStrValue[1] = "0";
                bProxy = false;
            }
            if (!strPort.equals(""))
            {
                Log.i(TAG, " cmnet port wrong");
                nStrValue[1] = "0";
                bPort = false;
            }

        }
        else if(((strApn.equals("cmwap")||strApn.equals("3gwap")||strApn.equals("uniwap"))&&bType))
        {
            // Both the plain and the zero-padded dotted form of the proxy are accepted, and the
            // port must be exactly "80".
            if(!strProxy.equals("10.0.0.172")&&!strProxy.equals("010.000.000.172"))
            {
                Log.i(TAG, " cmwap proxy wrong");
                nStrValue[1] = "0";
                bProxy = false;
            }
            if(!strPort.equals("80"))
            {
                Log.i(TAG, " cmwap port wrong");
                nStrValue[1] = "0";
                bPort = false;
            }
        }
        else if(strApn.equals("ctwap")&&bType)
        {
            if(!strProxy.equals("10.0.0.200")&&!strProxy.equals("010.000.000.200"))
            {
                Log.i(TAG, " cmwap proxy wrong");
                nStrValue[1] = "0";
                bProxy = false;
            }
            if(!strPort.equals("80"))
            {
                Log.i(TAG, " cmwap port wrong");
                nStrValue[1] = "0";
                bPort = false;
            }
        }

        // Both checks passed with a matching type: green normal tag. Both passed but the type was
        // unchecked: plain name. Any failure: red abnormal tag.
        if (bProxy&&bPort) {
            if (bType)
            {
            	strName = getString(Res.getIdByName(getApplication(), "string", "calbelix_name")) + strName + "  <font color='green'>"+getString(Res.getIdByName(getApplication(), "string", "calbelix_normal"))+"</font><br>";
             }
            else
            	strName = getString(Res.getIdByName(getApplication(), "string", "calbelix_name"))+strName+"<br>";
        } else {
            Log.i(TAG, " calbelix_unnormal");
            strName = getString(Res.getIdByName(getApplication(), "string", "calbelix_name")) + strName + "  <font color='red'>"+getString(Res.getIdByName(getApplication(), "string", "calbelix_unnormal"))+"</font><br>";
            
        }
        // bPort only turns false inside the three APN-name checks above, so one of the branches
        // below always matches when it is false.
        if(bPort)
        	strPort = getString(Res.getIdByName(getApplication(), "string", "calbelix_port"))+strPort+"<br>";
        else
        {
            Log.i(TAG, " port wrong");
            // An empty wrong value is shown as the text "null" so the red span is not blank. The
            // "--&gt;" entity renders as an arrow to the expected value.
            if(strPort.equals(""))
            {	
            	strPort = "null";
            }
            // Example: apn "cmwap" with port "8080" renders the port line as red "8080" followed
            // by a green arrow and "80".
            if(strApn.equals("cmnet")||strApn.equals("ctnet"))
            	strPort = getString(Res.getIdByName(getApplication(), "string", "calbelix_port"))+"<font color='red'>" + strPort + "</font>" + "  <font color='green'> --&gt;"+getString(Res.getIdByName(getApplication(), "string", "calbelix_empty"))+"</font><br>";
            else if(strApn.equals("cmwap")||strApn.equals("3gwap")||strApn.equals("uniwap")||strApn.equals("ctwap"))
            	strPort = getString(Res.getIdByName(getApplication(), "string", "calbelix_port"))+"<font color='red'>" + strPort + "</font>" + "  <font color='green'>--&gt;80</font><br>";
        }

        // Like the port line, a wrong proxy shows in red with the expected value after the arrow:
        // empty for net APNs, and the name-specific address for wap APNs.
        if(bProxy)
        	strProxy = getString(Res.getIdByName(getApplication(), "string", "calbelix_proxy"))+strProxy+"<br>";
        else
        {
            Log.i(TAG, " proxy wrong");
            if(strProxy.equals(""))
            {
            	strProxy = "null";
            }
            if(strApn.equals("cmnet")||strApn.equals("ctnet"))
            	strProxy = getString(Res.getIdByName(getApplication(), "string", "calbelix_proxy"))+"<font color='red'>" + strProxy + "</font>" + "  <font color='green'> --&gt;"+getString(Res.getIdByName(getApplication(), "string", "calbelix_empty"))+"</font><br>";
            else if(strApn.equals("cmwap")||strApn.equals("3gwap")||strApn.equals("uniwap"))
            	strProxy = getString(Res.getIdByName(getApplication(), "string", "calbelix_proxy"))+"<font color='red'>" + strProxy + "</font>" + "  <font color='green'> --&gt;10.0.0.172 </font><br>";
            else if(strApn.equals("ctwap"))
            	strProxy = getString(Res.getIdByName(getApplication(), "string", "calbelix_proxy"))+"<font color='red'>" + strProxy + "</font>" + "  <font color='green'> --&gt;10.0.0.200 </font><br>";
        }
        
        // The APN and type lines are always plain, with no color marking.
        strApn = getString(Res.getIdByName(getApplication(), "string", "calbelix_apn"))+strApn+"<br>";
        strType = getString(Res.getIdByName(getApplication(), "string", "calbelix_apn_type"))+strType+"<br>";
        String strHr = "";
        if(bHr)
        	strHr ="-------------------------------------<br>";
     
        // Fixed order: name with status, APN, proxy, port, type, then the separator only when bHr
        // is set.
        nStrValue[0] =strName+ strApn + strProxy + strPort  +strType+strHr;
        

        return nStrValue;
    }


}
