package com.ws.up.ui.config;

/**
 * Encapsulation class of animation specifications.
 */
public final class AnimationSpec
	{
		// animation scale
		public float scale = 1.0f;
		// animation duration
		public float duration = 1.0f;
		// repeat count (animation loop)
		//  -  0 : no animation;
		//  - -1 : apply animation infinitely, until cancelled;
		//  -  N : N>0 ? apply animation N times and stop; N<0 ? invalid!
		public int repeatCount = 1;
		// whether or not enable animation?
		public boolean enabled = true;
	} // public final class AnimationSpec
