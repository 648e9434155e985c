/*
 * Picks an EGL config for GLSurfaceView by trying four depth, red-size and stencil requirements in
 * order of preference, each by a linear scan of all configs on the display. getConfigFor returns
 * the first config in the display's list that meets the minimums, so the choice follows that
 * list's order rather than the closest match. If no attempt succeeds, chooseConfig returns null.
 */
package com.talnelix;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Selects an appropriate config */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {


	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// First, try to find a 24-bit depth, 8-bit red, no stencil config
		EGLConfig config = getConfigFor(egl, display, 24, 8, 0);
		if (config == null) {
			// Order of attempts: 24-bit depth with no stencil, then any stencil, then 16-bit depth
			// with no stencil, then any stencil.
			config = getConfigFor(egl, display, 24, 8, -1);
			if (config == null) {
				config = getConfigFor(egl, display, 16, 8, 0);

				if (config == null) {
					config = getConfigFor(egl, display, 16, 8, -1);
					if (config == null)
						config = null;
				}
			}
		}
		return config;
	}

	private EGLConfig getConfigFor(EGL10 egl, EGLDisplay display,
			int depthSize, int colorSize, int stencilSize) {
		int[] num_config = new int[1];
		// The first call with a null array only fetches the count; the second fills an array of
		// that size.
		egl.eglGetConfigs(display, null, 0, num_config);

		int numConfigs = num_config[0];

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglGetConfigs(display, configs, numConfigs, num_config);

		int[] value = new int[1];

		for (int i = 0; i < numConfigs; i++) {
			int tDepth;
			int tColor;
			int tStencil;

			egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_DEPTH_SIZE,
					value);
			tDepth = value[0];

			egl.eglGetConfigAttrib(display, configs[i],
					EGL10.EGL_RED_SIZE, value);
			tColor = value[0];

			egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_STENCIL_SIZE,
					value);
			tStencil = value[0];

			// Logs every config examined up to the match.
			Log.e("ASG", "Depth: " + tDepth + " Color: " + tColor + " Stencil: "
					+ tStencil);

			// A stencil size of -1 accepts any stencil size
			if (stencilSize == -1) {
				if (tDepth >= depthSize && tColor >= colorSize)
					return configs[i];
			} else {
				// Depth and red size are minimums but stencil must match exactly, so a request for
				// 0 rejects any config with stencil bits.
				if (tDepth >= depthSize && tColor >= colorSize
						&& tStencil == stencilSize)
					return configs[i];
			}
		}

		return null;
	}
}
