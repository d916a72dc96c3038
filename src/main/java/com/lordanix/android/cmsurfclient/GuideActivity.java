/*
 * Shows a swipeable sequence of guide pages. Once the user reaches the end, it records that the
 * guide was seen and closes with RESULT_OK. The gallery listeners share currentPosition: selection
 * updates it, taps advance or finish, and lifting a finger on the last page posts a delayed
 * message. That message finishes the guide only if the last page is still selected.
 */
package com.lordanix.android.cmsurfclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;

public class GuideActivity extends Activity{
	
	private static final String LOG = "GuideActivity";
	private Gallery gallery;
	private GuideAdapter adapter;
	private int currentPosition = 0;
	
	private final int CANCEL_VIEW = 0;
	private int from;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.util.Log.i(LOG, "GuideActivity onCreate ");
		// 		隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		
		gallery = (Gallery)findViewById(R.id.guide_gallery);
		from = getIntent().getIntExtra("KEY_FROM", 0);
		adapter = new GuideAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example with 5 pages: taps on positions 0 to 2 move to the next page, while taps
				// on 3 or 4 save the flag and finish.
				if(position<adapter.getCount()-2){
					gallery.setSelection(position+1);
				}else{
					setLocalData();
					finishGuide();
				}
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Tracked so the touch handler and the delayed message can tell whether the last
				// page is showing.
				currentPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		gallery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(currentPosition == adapter.getCount()-1){
						// Removing any pending message first keeps only one finish scheduled,
						// however many times the finger is lifted.
						handler.removeMessages(CANCEL_VIEW);
						handler.sendEmptyMessageDelayed(CANCEL_VIEW, 500);
					}
					break;

				default:
					break;
				}
				// Returning false lets the gallery still handle the touch, so swiping keeps
				// working.
				return false;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consuming the back key keeps the user on the guide until it is completed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CANCEL_VIEW:
				// Rechecked because the user may have swiped away from the last page during the
				// 500 ms delay.
				if(currentPosition==adapter.getCount()-1){
					android.util.Log.i("yytest", "GuideActivity handleMessage CANCEL_VIEW " + " currentPosition = " + currentPosition);
					setLocalData();
					finishGuide();
				}
				break;
		
			default:
				break;
			}
		};
	};
	
	private void finishGuide(){
		android.util.Log.i("yytest", "GuideActivity finishGuide");
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void setLocalData(){
		SharedPreferences sp = getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("SP_MAIN_HAS_GUIDE", true);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		et.commit();
	}

}
