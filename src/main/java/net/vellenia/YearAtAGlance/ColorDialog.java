/*
 * Alert dialog wrapping a ColorMixerLayout that starts at a given colour and reports the new
 * colour to the OnColorChangedListener when "Set" is pressed. The mixer's current colour is saved
 * and restored under key "c" across instance state.
 */
package net.vellenia.YearAtAGlance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class ColorDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	public ColorDialog(Context ctxt, int initialColor,
			ColorMixerLayout.OnColorChangedListener onSet) {
		super(ctxt);
		this.initialColor = initialColor;
		this.onSet = onSet;

		mixer = new ColorMixerLayout(ctxt);

		mixer.setColor(initialColor);

		setView(mixer);
		setButton("Set", this);
		setButton2("Cancel", (DialogInterface.OnClickListener) null);
	}

	private static final String COLOR = "c";
	private final ColorMixerLayout mixer;
	private final ColorMixerLayout.OnColorChangedListener onSet;
	private final int initialColor;

	/**
	 * Only the Set button registers this listener, so which is not checked; pressing Set without
	 * changing the colour calls nothing.
	 */
	@Override
	public void onClick(DialogInterface dlg, int which) {
		if (initialColor != mixer.getColor()) {
			onSet.onColorChange(mixer.getColor());
		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle savedInstanceState = super.onSaveInstanceState();

		savedInstanceState.putInt(COLOR, mixer.getColor());

		return savedInstanceState;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mixer.setColor(savedInstanceState.getInt(COLOR));

	}

}
