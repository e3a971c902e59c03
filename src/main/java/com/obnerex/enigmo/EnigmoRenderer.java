/*
 * Forwards GLSurfaceView renderer callbacks to native code: surface creation calls nativeInit,
 * size changes pass the size and the activity's screen dpi to nativeResize, and each frame calls
 * nativeRender.
 */
package com.obnerex.enigmo;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class EnigmoRenderer implements GLSurfaceView.Renderer
{
    public EnigmoRenderer(Context context)
    {
        this.context = context;
    }

    
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // only the first surface creation does the full setup
        nativeInit(initialSetup);
        // The flag is static, so later surface creations pass 0, including those of new renderer
        // instances.
        initialSetup = 0;
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        nativeResize(w, h, EnigmoActivity.screenDpi);
    }
    
    public void onDrawFrame(GL10 gl)
    {
        nativeRender();
    }
    
    private native void nativeInit(int setup);
    private native void nativeResize(int w, int h, float dpi);
    private native void nativeRender();
    
    static private int initialSetup = 1;
    private Context context;
}
