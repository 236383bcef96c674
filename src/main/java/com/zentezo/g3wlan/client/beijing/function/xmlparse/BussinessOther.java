/*
 * Opens the bundled raw other resource and hands the stream to DBBusinessAdapter.parseXml_flag,
 * which builds the category list.
 */
package com.zentezo.g3wlan.client.beijing.function.xmlparse;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import java.util.ArrayList;

/**
 * 默认的特惠套餐：从res/raw/other中取出flag为1的业务，数据库无数据时使用
 */
public class BussinessOther {

    public static ArrayList<Category> GetBussinessOther(Context context) {
        try {
            return new DBBusinessAdapter(context).parseXml_flag(context
                    .getResources().openRawResource(R.raw.other));
        } catch (Exception e) {
            // Any Exception from opening or parsing is printed and turned into null, not an empty
            // list, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
