/*
 * Gives every fragment shortcuts to the shared progress dialog held by the
 * CustomDialogProgressHandler singleton. Showing and updating it pass the fragment's host
 * activity; closing it needs none.
 */
package com.eldelix.fragment;

import android.support.v4.app.Fragment;

import com.eldelix.util.CustomDialogProgressHandler;

/** Base of the support fragments: one progress dialog, shown over the fragment's activity. */
public class BaseFragment extends Fragment {

	/**
	 * getActivity() is null while the fragment is detached, so call these only while it is
	 * attached.
	 */
	public void showCustomCircleProgressDialog(String title, String message) {
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(getActivity(), title, message);
	}

	public void setCustomDialog(String message, boolean cancelable) {
		CustomDialogProgressHandler.getInstance().setCustomDialog(getActivity(), message, cancelable);
	}

	public void closeCustomCircleProgressDialog() {
		CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
	}
}
