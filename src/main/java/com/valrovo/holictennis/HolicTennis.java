/*
 * Runs the Cocos2d-x game activity: the native game library loads when the class loads, and after
 * the base setup onCreate starts the WitFence SDK with this app's code.
 */
package com.valrovo.holictennis;

import android.os.Bundle;

import com.briteren.witfence.WitFence;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HolicTennis extends Cocos2dxActivity{

	// This app's registration code with the WitFence service.
	private static final String WITFENCE_APP_CODE = "1201";

		static {
        System.loadLibrary("cocos2dcpp");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		new WitFence(this).startSDK(this, WITFENCE_APP_CODE);
	}

     @Override
     public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser asks for 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // HolicTennis should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
}
