/*
 * Test screen that wires its buttons to DialogUtil and NotifyTool calls and runs a background
 * thread that waits on a shared string. onCreate inflates the layout, attaches one shared click
 * listener, creates the Handler and then starts SwitchThread. Message 1 wakes the waiting thread
 * and sets getGps to "yes", while message 2 shows DialogUtil's dialog. The back key broadcasts a
 * "stop command" intent and then ends the process.
 */
package com.cmcc.newnetworksocuter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.offline.ExceptionDrop;
import com.lordanix.android.cmsurfclient.R;

public class MainActivity extends Activity {

	private Button loginPortal;
	private Button logoutPortal;
	private Button shezhi;
	private Button denglu;
	private Button lock ;
	private Button exceptionDrop ;
	private Button checkCMCC;
	private ExceptionDrop exceptionDropProcess ;
	
	private Context context = this;
	/**
	 * Monitor and flag shared with SwitchThread: the Handler notifies through it and stores "yes"
	 * in it, while the thread waits on it.
	 */
	private String getGps ="";


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.ty_activity_main);
		loginPortal = (Button) findViewById(R.id.loginPortal);
		logoutPortal = (Button) findViewById(R.id.logoutPortal);	
		exceptionDropProcess = new ExceptionDrop(this) ;
		

		loginPortal = (Button) findViewById(R.id.loginPortal);
		logoutPortal = (Button) findViewById(R.id.logoutPortal);
		denglu = (Button) findViewById(R.id.denglu);
		shezhi = (Button) findViewById(R.id.shezhi);
		lock = (Button) findViewById(R.id.lock);
		exceptionDrop = (Button) findViewById(R.id.exceptionDrop);
		checkCMCC = (Button) findViewById(R.id.checkCMCC);

		loginPortal.setOnClickListener(btn_listener);
		logoutPortal.setOnClickListener(btn_listener);
		denglu.setOnClickListener(btn_listener);
		shezhi.setOnClickListener(btn_listener);
		lock.setOnClickListener(btn_listener);
		exceptionDrop.setOnClickListener(btn_listener);
		checkCMCC.setOnClickListener(btn_listener);
		
		// The Handler is created on the main thread, so these cases run on the UI thread, and case
		// 2 can therefore show a dialog.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					synchronized (getGps) {
						getGps.notify();
						getGps ="yes";
					}
					break;
				case 2:
					DialogUtil.showDialog(MainActivity.this,handler);
					break;
				default:
					break;
				}
				
			}
		};
		// Started only after handler is assigned; the thread then blocks in wait() until a notify
		// arrives.
		SwitchThread thread = new SwitchThread();
		thread.start();

	}
	
	public void onDestroy() {

		super .onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ty_main, menu);
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent("stop command");
			sendBroadcast(intent);
			// System.exit ends the process right after the broadcast, so the activity is not
			// finished through its normal lifecycle.
			System.exit(0);
			ret = true;
		} else {
			ret = super .onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * One listener serves every button and dispatches on the view id; an id with no branch here,
	 * such as R.id.lock, does nothing on click.
	 */
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.shezhi) {
				DialogUtil.showSetting(MainActivity.this) ;
			}
			else if(v.getId() == R.id.checkCMCC){
				NotifyTool.notifyForLock(context,R.string.ty_notify_title_lock,R.string.ty_notify_content_connect) ;
			}
			else if(v.getId()==R.id.loginPortal){
				NotifyTool.dismisstocmcc(MainActivity.this);
			}
			else if(v.getId()==R.id.logoutPortal){
				NotifyTool.notifyordertocmcc(MainActivity.this,R.string.ty_cmcc,"用户选择WLAN套餐");
			}
			else if(v.getId()==R.id.exceptionDrop){
				NotifyTool.dismiss(MainActivity.this) ;
			}
			else if(v.getId()==R.id.denglu){
				NotifyTool.notifyopentocmcc(MainActivity.this,R.string.ty_cmcc,"是否开通WLAN套餐");
				Log.i(Tag, "show dialog end");
			}

		}
	};

	private String Tag = "main";
	private Handler handler;
	
	class SwitchThread extends Thread {

		public SwitchThread() {

		}

		@Override
		public void run() {
			try {
				// Loops forever; any exception, including an InterruptedException from wait(),
				// ends the thread through the catch.
				while (true) {

					synchronized (getGps) {
						getGps.wait();
						if (getGps.equals("yes")) {
							Log.i(Tag, "get gps wait complete");
						}
					}

				}
			} catch (Exception e) {
				return;
			}

		}
	}
	private class TestThread extends Thread {
		public TestThread() {
		}

		public void run(){
			handler.sendEmptyMessage(2);
		}
	}
}
