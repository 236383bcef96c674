/*
 * Shows a progress dialog through a custom layout, keeping the title and message in fields so
 * values set before onCreate still appear once the layout's TextViews exist.
 */
package com.calbelix.netvista.bjcmcc.app.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

public class CustomProgressDialog extends ProgressDialog {

	String	message = "";
	String title = "";
	TextView mMessageTxt = null;
	TextView mTitleTxt = null;
	Context context;
	public CustomProgressDialog(Context _context)
	{
		super(_context);
		context = _context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setContentView(Res.getIdByName(context, "layout", "calbelix_custom_progressdialog"));
		mMessageTxt = (TextView) findViewById(Res.getIdByName(context, "id", "calbelix_message"));
		// Pushes whatever setMessage and setTitle stored before these views existed.
		mMessageTxt.setText(message);
		mTitleTxt = (TextView) findViewById(Res.getIdByName(context, "id", "calbelix_title"));
		mTitleTxt.setText(title);
	}
	
	@Override
	public void setMessage(CharSequence message)
	{
		// A null message throws here; before onCreate only the field changes, and onCreate copies
		// it into the TextView later.
		this.message = message.toString();
		if(mMessageTxt!=null)
			mMessageTxt.setText(this.message);
	}
	@Override
	public void setTitle(CharSequence title)
	{
		this.title = title.toString();
		if(mTitleTxt!=null)
			mTitleTxt.setText(this.title);
	}
}
