package com.obdabex.smartcooker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.fragment.CommonFragment;
import com.obdabex.smartcooker.fragment.InstructionSetsFragment;
import com.obdabex.smartcooker.fragment.InstructionTypesFragment;
import com.obdabex.smartcooker.utils.ConstantDef;

/**
 * Adds or edits one cooking step of a DIY recipe for DIYActivity (request RECIPE_COMMANDS).
 * Adding (no launch type) first lists the step types (InstructionSetsFragment); editing
 * (launch type, "index", "cmd", "value") opens the step editor (InstructionTypesFragment) at
 * once. The editor sets the result ("index", "value" = DIYMethod) and finishes this activity.
 */
public class InstructionSetsActivity extends BaseActivity {

	private static final String STATE_INSTRUCTION_TYPE = "instruction_type";

	/**
	 * Row of R.array.diy_commands picked in the type list; read by the editor when adding.
	 */
	private int mInstructionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_sets);
		if (savedInstanceState == null) {
			addOrReplaceFragment(getActionType() == ConstantDef.RECIPES_ADD ? 0 : 1);
		} else {
			// The fragment manager restores the shown fragment itself.
			mInstructionType = savedInstanceState.getInt(STATE_INSTRUCTION_TYPE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_INSTRUCTION_TYPE, mInstructionType);
	}

	/**
	 * RECIPES_ADD when DIYActivity sends no launch type; otherwise the step in the intent is
	 * edited.
	 */
	public int getActionType() {
		return getIntent().getIntExtra(ConstantDef.LAUNCH_TYPE, ConstantDef.RECIPES_ADD);
	}

	public int getInstructionType() {
		return mInstructionType;
	}

	public void setInstructionType(int type) {
		mInstructionType = type;
	}

	/**
	 * Shows 0 = the step types, 1 = the step editor. The editor keeps its state in fields, so
	 * a new one is made each time.
	 */
	public void addOrReplaceFragment(int index) {
		Fragment fragment = index == 0 ? new InstructionSetsFragment()
				: new InstructionTypesFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.instruction_container, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The shown fragment decides: back to the type list, or close without a result.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.instruction_container);
		if (current instanceof CommonFragment) {
			((CommonFragment) current).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
