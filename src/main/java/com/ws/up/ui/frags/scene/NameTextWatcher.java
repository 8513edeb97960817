/*
 * Copies the name field's text into the fragment's breath name while the user edits it.
 */
package com.ws.up.ui.frags.scene;

import android.text.Editable;
import android.text.TextWatcher;

final class NameTextWatcher implements TextWatcher
{
	final BreathEditFragment fragment;

	NameTextWatcher(BreathEditFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable curText)
	{
		// empty
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int before, int count)
	{
		// This runs before the edit is applied, so an empty field stores an empty name. It happens
		// on the next keystroke after the field has been cleared.
		if (fragment.nameEdit.getText().length() == 0)
			fragment.breath.name = fragment.nameEdit.getText().toString();
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,int count)
	{
		// Only non-empty text is copied here. Deleting the last character of "a" therefore leaves
		// the name as "a" until another edit starts.
		if (fragment.nameEdit.getText().length() != 0)
			fragment.breath.name = fragment.nameEdit.getText().toString();
	}
}
