/*
 * Shows a full-screen splash layout and creates a YJF_View with this activity as its notify
 * target, then waits for the OnResult callback. OnResult posts an empty Message through MHandler,
 * so handleEvent runs on the UI thread where the handler was created. LauncherMain then frees the
 * view, starts m_mainclass and finishes this activity, so the launcher leaves the back stack.
 */
package com.dranero.yjf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dranero.view.YJF_View;
import com.dranero.view.YJF_View_Notify;
import com.obnerex.enigmo.EnigmoActivity;

import java.lang.ref.WeakReference;

public class Launcher extends Activity implements YJF_View_Notify {
	/**
	 * Protected statics, so a subclass can point the launch at another activity or layout before
	 * onCreate reads them.
	 */
	protected static Class m_mainclass   = EnigmoActivity.class;
	protected static int   m_ad_times    = 20000;
	protected static int   m_layoutResID = 2130903046;
	protected static final int m_ad_delay = 5000;

	private YJF_View m_yjf = null;

	protected LinearLayout m_layout = null;

	protected MHandler m_handler = null;
	
	/**
	 * Holds the launcher weakly so a queued message does not keep a destroyed activity alive; if
	 * it has been collected, the message is dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<Launcher> launcherRef; 
		public MHandler(Launcher launcher) {
			launcherRef = new WeakReference<Launcher>(launcher);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Launcher launcher = launcherRef.get();
			if (launcher != null) {
				launcher.handleEvent(msg);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(m_handler == null)
		{
			m_handler = new MHandler(Launcher.this);
		}
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(m_layoutResID);
		yjf_init();
	}
    protected void onDestroy() {
    	yjf_free();
       super.onDestroy();
    }
	protected void yjf_init() {
		if(m_yjf == null) {
			m_yjf = new YJF_View(this,this,null,0,1,this);
		}
	}
	/**
	 * Nulls the field after free, so the call from onDestroy after LauncherMain has already freed
	 * the view does nothing.
	 */
	protected void yjf_free() {
		if(m_yjf != null) {
			m_yjf.free();
			m_yjf = null;
			YJF_View.msg(this, "yjf_free");
		}
	}
	public void OnResult(boolean active) {
		Message msg = new Message();
		m_handler.sendMessage(msg);
	}
	public void handleEvent(Message msg) {
		LauncherMain();
	}
	//override it Launcher your MainClass;
	protected void LauncherMain() {
		YJF_View.msg(this, "LauncherMain");
		yjf_free();
		//this point to your mainactivity
		Intent intent = new Intent(this,m_mainclass);
		startActivity(intent);
		finish();
	}
}
