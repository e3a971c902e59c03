/*
 * Gives each instance its own EnigmoRenderer built from the same context; GLSurfaceView accepts
 * setRenderer only once, so the call stays in the constructor.
 */
package com.obnerex.enigmo;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view that EnigmoActivity shows; its EnigmoRenderer hands surface and frame events to the
 * native game.
 */
class EnigmoGLSurfaceView extends GLSurfaceView
{
    public EnigmoGLSurfaceView(Context context)
    {
        super(context);
        setRenderer(new EnigmoRenderer(context));
    }
}
