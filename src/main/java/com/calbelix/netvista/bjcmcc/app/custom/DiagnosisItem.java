/*
 * Renders one diagnosis row inflated from calbelix_diagnosis_list_item, holding a status image,
 * name, tip, detail text and progress bar. Callers move the row through the DIAG_ states with
 * setStatus, which swaps the status image for the progress bar while checking, and fill the texts
 * through the setters. Only the AttributeSet constructor inflates the layout; after the other one
 * every view field stays null.
 */
package com.calbelix.netvista.bjcmcc.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

public class DiagnosisItem extends LinearLayout {

	public final static int DIAG_READY		= 1;
	public final static int DIAG_CHECKING	= 2;
	public final static int DIAG_OK			= 3;
	public final static int DIAG_ERR		= 4;

	private LinearLayout mLinearLayout	= null;
	
	private ImageView mItemStatusImage		= null;							//item image.
	private TextView mItemNameText			= null;							//item name.
	
	private TextView mItemDetailText		= null;							//item detail info text.
	private TextView mItemNameTextTip		= null;							//item name tips text.
	private ProgressBar mItemProgressBar	= null;							//item progress bar.
	
	private Context context = null;
	
	/**
	 * Takes three ids but stores only the context, so the null-guarded setters do nothing on an
	 * item built this way.
	 */
	public DiagnosisItem(Context context,
			int statusImgId,
			int titleTextID,
			int detailTextId) 
	{
		super(context);
		this.context = context;
	}
	
	public DiagnosisItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflated with this as root, so the returned view is this layout itself and the children
		// are found inside it.
		mLinearLayout = (LinearLayout) mInflater.inflate(Res.getIdByName(context, "layout", "calbelix_diagnosis_list_item"), this);
		
		mItemStatusImage = (ImageView) mLinearLayout.findViewById(Res.getIdByName(context, "id", "itemStatusImage"));
		mItemNameText = (TextView) mLinearLayout.findViewById(Res.getIdByName(context, "id", "itemNameText"));
		mItemNameTextTip = (TextView)mLinearLayout.findViewById(Res.getIdByName(context, "id", "itemNameTextTip"));
		
		mItemDetailText = (TextView) mLinearLayout.findViewById(Res.getIdByName(context, "id", "dgItemDetailText"));
		mItemProgressBar = (ProgressBar) mLinearLayout.findViewById(Res.getIdByName(context, "id", "dgItemProgressBar"));

	}

	/**
	 * Values other than the four DIAG_ constants change nothing.
	 */
	public void setStatus(int status) {
		switch (status) {
		case DIAG_READY:
			if (mItemStatusImage != null) {
				mItemStatusImage.setVisibility(View.VISIBLE);
				// Ready shows an empty image and the waiting text instead of the progress bar.
				mItemStatusImage.setImageBitmap(null);
			}
			if (mItemProgressBar != null) {
				mItemProgressBar.setVisibility(View.GONE);
			}

			if (mItemDetailText != null) {
				mItemDetailText.setText(Res.getIdByName(context, "string", "calbelix_dgns_wait_check"));
			}
			break;
		case DIAG_CHECKING:
			// Checking leaves the detail text as it was; only the image and progress bar swap.
			if (mItemStatusImage != null) {
				mItemStatusImage.setVisibility(View.GONE);
			}
			if (mItemProgressBar != null) {
				mItemProgressBar.setVisibility(View.VISIBLE);
			}
			break;
		case DIAG_OK:
			if (mItemStatusImage != null) {
				mItemStatusImage.setVisibility(View.VISIBLE);
				mItemStatusImage.setImageResource(Res.getIdByName(context, "drawable", "calbelix_diagnosis_ok"));
				mItemDetailText.setText(Res.getIdByName(context, "string", "calbelix_dgns_normal"));
			}
			if (mItemProgressBar != null) {
				mItemProgressBar.setVisibility(View.GONE);
			}
			break;
		case DIAG_ERR:
			// Error shows the error image but does not touch the detail text, so callers set it
			// through setDetailInfo.
			if (mItemStatusImage != null) {
				mItemStatusImage.setVisibility(View.VISIBLE);
				mItemStatusImage.setImageResource(Res.getIdByName(context, "drawable", "calbelix_diagnosis_err"));
			}
			if (mItemProgressBar != null) {
				mItemProgressBar.setVisibility(View.GONE);
			}
			break;
		}
	}

	public void setTitle(String title) {
		if (mItemNameText != null) {
			mItemNameText.setText(title);
		}
	}
	
	public void setTips(String tips) {
		if (mItemNameTextTip != null) {
			mItemNameTextTip.setText(tips);
		}
	}

	/**
	 * Hiding uses GONE, so the tip also gives up its layout space.
	 */
	public void setTipsVisible(boolean bVisible) {
		if(!bVisible){
			mItemNameTextTip.setVisibility(View.GONE);
		}else {
			mItemNameTextTip.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDetailInfo(String detail) {
		if (mItemDetailText != null) {
			mItemDetailText.setText(detail);
		}
	}

	/**
	 * Takes a packed ARGB color int, as TextView.setTextColor expects, not a resource id.
	 */
	public void setDetailInfoColor(int color) {
		if (mItemDetailText != null) {
			mItemDetailText.setTextColor(color);
		}
	}
}
