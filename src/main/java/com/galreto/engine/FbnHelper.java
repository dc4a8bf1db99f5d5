package com.galreto.engine;

import android.view.View;

import com.galreto.engine.martians.FbnNativeActivity;

/**
 * Helpers for the activity that hosts the game library.
 */
public class FbnHelper {

	/**
	 * Hides the navigation bar of the running activity: immersive and fullscreen, so a swipe
	 * shows the bars only for a moment.
	 */
	public static void hideVirtualButton()
	{
		FbnNativeActivity.getActivity().getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
