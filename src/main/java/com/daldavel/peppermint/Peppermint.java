package com.daldavel.peppermint;

import android.app.Activity;

// the SDK object of the running app
public class Peppermint {
	private final Activity mainActivity;

	public Peppermint(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}
}
