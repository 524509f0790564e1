/*
 * Stand-in for the cocos2d-x game engine's surface view: a GLSurfaceView with no renderer, since
 * the engine that would draw into it can't be had here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Unlike cocos2d-x, it sets no GLES2 context version.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
