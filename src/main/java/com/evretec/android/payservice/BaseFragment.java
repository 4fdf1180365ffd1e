/*
 * Base for the tab pages: it wires each page to its host activity, builds the shared page frame
 * and shows simple message dialogs. onAttach casts the activity to the listener and UI interfaces,
 * and onCreateView then hands both to a new PayService before inflating a frame with a navigation
 * bar and a content area. Subclasses fill the content area through initFragmentContentView and can
 * override the bar's visibility, its title and the dialog texts. Dialogs are posted through the
 * fragment's handler, and at most one is held in mDialog at a time.
 */
package com.evretec.android.payservice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.express.R;
import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.trans.TransCommUI;
import com.evretec.android.payservice.trans.ui.TransPListener;
import com.evretec.android.payservice.ui.BYDialog;

/**
 * Tab标签页基类
 * 
 */
public abstract class BaseFragment extends Fragment {
	protected Activity context;
	protected LinearLayout mActionbar;
	protected RelativeLayout mContentView;
	protected LayoutInflater inflater;
	protected BYDialog mDialog;
	protected MposSwipeRouChangImp ixvazoSwipe = (MposSwipeRouChangImp) MposSwipeRouChangImp
			.getInstance();

	protected PayService service;
	/**
	 * Created with the fragment, so it binds to the Looper of the constructing thread;
	 * showInfoDialog posts there rather than touching views directly.
	 */
	protected Handler handler = new Handler();
	protected TransCommUI transCommUI;
	protected TransPListener transPListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;

		// onAttach runs before onCreateView in the fragment lifecycle, so transCommUI and
		// transPListener are already set from the activity when the service is built here.
		service = new PayService(context, transCommUI);
		service.transPListener = transPListener;

		View view = inflater.inflate(R.layout.layout_fragment, null);

		mActionbar = (LinearLayout) view.findViewById(R.id.nav_bar);
		mContentView = (RelativeLayout) view.findViewById(R.id.content);
		// The title is only looked up and filled when the bar is shown, so getNavTitle is ignored
		// otherwise.
		if (!showActionBar()) {
			mActionbar.setVisibility(View.GONE);
		} else {
			mActionbar.setVisibility(View.VISIBLE);
			TextView title = (TextView) mActionbar
					.findViewById(R.id.nav_title);
			if (title != null) {
				title.setText(getNavTitle());
			}
		}
		// Called last, after the frame and bar are ready, so subclasses can inflate into
		// mContentView.
		initFragmentContentView(mContentView);
		return view;
	}

	/**
	 * Default hook adds nothing, leaving the content area empty.
	 */
	protected void initFragmentContentView(RelativeLayout contentView) {

	}

	public boolean showActionBar() {
		return true;
	}

	// 如果不showActionBar则本方法无意义
	public String getNavTitle() {
		return "";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement both TransPListener and TransCommUI, or these casts
		// throw ClassCastException.
		transPListener = (TransPListener) activity;
		transCommUI = (TransCommUI) activity;
	}

	protected final void showInfoDialog(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Closing any dialog still showing first keeps mDialog pointing at the only open
				// one.
				dismissDialog();
				mDialog = new BYDialog(context, 1,
						message, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissDialog();
							}
						}).setDialogTitle(getDialogTitle()).setConfirmText(
						getDialogConfirmText());

				mDialog.show();
			}
		});
	}

	protected String getDialogTitle() {
		return "提示";
	}

	protected String getDialogConfirmText() {
		return "确定";
	}

	protected final void dismissDialog() {
		// Clearing mDialog makes later calls do nothing until a new dialog is shown.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
