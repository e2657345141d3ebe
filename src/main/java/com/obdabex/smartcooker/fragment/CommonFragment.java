/*
 * Base fragment that keeps a typed reference to its host activity while attached and makes every
 * subclass handle the back press itself.
 */
package com.obdabex.smartcooker.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obdabex.smartcooker.activity.InstructionSetsActivity;

public abstract class CommonFragment extends Fragment {

	public InstructionSetsActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// With any other host the field stays null, so subclasses must check it before use.
		if (activity instanceof InstructionSetsActivity) {
			this.activity = (InstructionSetsActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing it stops the fragment from holding an activity it is no longer attached to.
		activity = null;
	}

	public abstract void onBackPressed();
}
