/*
 * Feeds DBBusinessAdapter's parsers an inline file with two category lists, and also the bundled
 * res/raw gprs file, then checks what each parser returns. parseXml keeps lists and packages
 * grouped, and each package carries its list's rule. parseXml_flag flattens the file to the flag-1
 * packages. parseXml_SMSCode picks one package by code. Separately, every package that
 * BussinessWlan loads must carry flag "1".
 */
package com.zentezo.g3wlan.client.beijing.function.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zentezo.g3wlan.client.beijing.AppTestRunner;
import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.BussinessWlan;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The package-file rules that the package screens rest on. */
@RunWith(AppTestRunner.class)
public class DBBusinessAdapterTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own adapter on the
     * Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DBBusinessAdapter db = new DBBusinessAdapter(context);

    /**
     * List 1 holds a1, with an empty subcategorySuit and flag 1, and a2, with no suit element and
     * flag 0. List 2 has no categoryInfo and holds b1 with flag 1. So the flag-1 packages are KA1
     * and KB1, which gives the size 2 and KB1 at index 1 asserted below.
     */
    private static final String FILE = "<response><CategoryList><categoryListID>1</categoryListID>"
            + "<categoryName>A</categoryName><categoryRule>rule A</categoryRule><categoryInfo>info A</categoryInfo>"
            + "<Category><subcategoryID>11</subcategoryID><subcategoryName>a1</subcategoryName>"
            + "<subcategorySMSCode>KA1</subcategorySMSCode><subcategorySuit></subcategorySuit><flag>1</flag></Category>"
            + "<Category><subcategoryID>12</subcategoryID><subcategoryName>a2</subcategoryName>"
            + "<subcategorySMSCode>KA2</subcategorySMSCode><flag>0</flag></Category></CategoryList>"
            + "<CategoryList><categoryListID>2</categoryListID><categoryName>B</categoryName><categoryRule>rule B</categoryRule>"
            + "<Category><subcategoryID>21</subcategoryID><subcategoryName>b1</subcategoryName>"
            + "<subcategorySMSCode>KB1</subcategorySMSCode><flag>1</flag></Category></CategoryList></response>";

    /** Lists and packages come out in file order; each package takes its list's rule; an empty suit gets the default text. */
    @Test
    public void parseGroupsPackagesUnderTheirLists() throws Exception {
        ArrayList<CategoryList> lists = db.parseXml(new ByteArrayInputStream(FILE.getBytes("UTF-8")));
        assertEquals(2, lists.size());
        assertEquals("A", lists.get(0).categoryName);
        assertEquals(2, lists.get(0).categories.size());
        // b1 has no rule element of its own, so "rule B" shows the rule is copied from the
        // enclosing list onto each Category.
        assertEquals("rule B", lists.get(1).categories.get(0).subcategoryRule);
        // a1's empty subcategorySuit comes back as this default text rather than as an empty
        // string.
        assertEquals("动感地带 神州行 全球通", lists.get(0).categories.get(0).subcategorySuit);
    }

    /** The defaults of "my packages" are the flag-1 packages of every list, from res/raw. */
    @Test
    public void defaultPackagesAreTheFlaggedOnes() throws Exception {
        ArrayList<Category> flagged = db.parseXml_flag(new ByteArrayInputStream(FILE.getBytes("UTF-8")));
        assertEquals(2, flagged.size());
        assertEquals("KB1", flagged.get(1).subcategorySMSCode);
        // If BussinessWlan returns an empty list, this loop checks nothing.
        for (Category c : BussinessWlan.GetBussinessWlan(context)) {
            assertEquals("1", c.flag);
        }
    }

    /** A current package is found by its SMS code in the bundled file; an unknown code gives null. */
    @Test
    public void packageFoundBySmsCode() throws Exception {
        // Each call is given a freshly opened raw stream, so no parse reads from a stream an
        // earlier parse already went through.
        Category c = db.parseXml_SMSCode(context.getResources().openRawResource(R.raw.gprs), "KTDJB10");
        assertEquals("10元叠加包", c.subcategoryName);
        assertEquals("叠加包", db.ParseXmlCategoryList(context.getResources().openRawResource(R.raw.gprs)).get(0).categoryName);
        // An unknown code yields null rather than an exception.
        assertNull(db.parseXml_SMSCode(context.getResources().openRawResource(R.raw.gprs), "NOPE"));
    }
}
