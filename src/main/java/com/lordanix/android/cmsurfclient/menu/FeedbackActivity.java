/*
 * A screen that collects a suggestion and, when no synchronised user id is stored, a phone number,
 * and then submits them as feedback. A publish click checks both fields, shows a waiting dialog,
 * and starts a worker thread. That thread builds a JSON request with RequestPiecer, sends it
 * through ServiceRequest, stores the parsed reply code in ret, and signals mHandler. The handler
 * runs responseFeedback on the main thread, which hides the dialog and either closes the screen on
 * code "1" or shows a failure notice.
 */
package com.lordanix.android.cmsurfclient.menu;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.service.RequestPiecer;
import com.lordanix.android.cmsurfclient.service.ServiceRequest;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.lordanix.android.utils.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	private static final String TAG = FeedbackActivity.class.getSimpleName();
	
    private EditText suggestionET;
    private EditText phoneNumET;
    private Button publishBtn;
    private Button cancelBtn;
    private Dialog mCommitDialog = null;
    
    private final static int RES = 0;
    private Handler mHandler;
    /**
     * The worker thread writes this and the handler reads it. It stays "-1", meaning failure,
     * until a reply is parsed, and it keeps its old value when a later request throws.
     */
    private String ret = "-1";
    
    /**
     * Set in each onCreate, so it refers to the most recently created feedback screen.
     */
    private static FeedbackActivity instance = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to be called before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        super.onCreate(savedInstanceState);
        instance = this;
        initView();
        // Created on the main thread, so handleMessage runs there and can update views; it ignores
        // the message contents and reads ret.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                responseFeedback(ret);
            }

        };
    }
    
    private void initView(){
    	suggestionET = (EditText) findViewById(R.id.feedback_suggestion_et);
    	phoneNumET = (EditText) findViewById(R.id.feedback_phone_num_et);
    	publishBtn = (Button) findViewById(R.id.feedback_publish_btn);
    	cancelBtn = (Button) findViewById(R.id.feedback_cancel_btn);
    	
    	publishBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String suggestion = suggestionET.getText().toString();
				String phoneNum = phoneNumET.getText().toString();
				String userId = SynHelper.getLocalUserId(getInstance());
				// When a user id exists, checkSynUID hides the phone field but fills it with that
				// id, so the phone-number check below still passes.
				if(TextUtils.isEmpty(suggestion)) {
					Toast.makeText(FeedbackActivity.this, R.string.feedback_need_suggestion, Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(FeedbackActivity.this, R.string.feedback_need_phone_num, Toast.LENGTH_SHORT).show();
				} else {
					mCommitDialog = new DialogManager(FeedbackActivity.this).showWaitingDialog(getString(R.string.feedback_title));
					// Sends either the user id or the phone number, never both; the one not sent
					// is an empty string.
					if(!TextUtils.isEmpty(userId)) {
						requestFeedback(userId, "", suggestion);
					} else {
						requestFeedback("", phoneNum, suggestion);
					}
				}
			}
		});
    	
    	cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
    	
    	checkSynUID();
    }
    
    private void requestFeedback(final String userId, final String phoneNum, final String suggestion) {
        new Thread(new Runnable() {

            public void run() {

                SharedPreferences mTabStore = getSharedPreferences("SHEREPREFENRE_MSB",
                        android.app.Activity.MODE_PRIVATE);
                String feedbackUrl = mTabStore.getString("FEEDBACK_URL", "http://portal.example/surfnews/suferDeskInteFace/surfdesk?method=deskViewsAdd");
				Log.i("feedback", "feedbackUrl1 is " + feedbackUrl);
				Log.i("feedback", "feedbackUrl2 is " + feedbackUrl);
				feedbackUrl = "http://portal.example/surfnews/suferDeskInteFace/surfdesk?method=deskViewsAdd";
                try {
                    //获取提交服务器的json格式的请求报文
                    String request = RequestPiecer.feedbackPiecer(userId, suggestion, phoneNum);
                    ServiceRequest serviceRequest = new ServiceRequest(FeedbackActivity.this);
                    String strJson = serviceRequest.jsonRequest(feedbackUrl, request);
                    // readJson gives "-1" for an empty or unparsable reply.
                    ret = readJson(strJson);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this is in finally, the handler is signalled even when the request
                    // throws, so the waiting dialog is closed either way.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(RES);
                    }

                }
            }
        }).start();
    }
    
    private void responseFeedback(String ret) {
    	hideWaitingDialog();
    	// Only a reCode of "1", in any letter case, counts as success; success clears the
    	// suggestion and closes the screen.
    	if(!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("1")) { 
			Toast.makeText(FeedbackActivity.this, R.string.feedback_success_notice, Toast.LENGTH_SHORT).show();
			suggestionET.setText("");
			finish();
			return;
		}
		Toast.makeText(FeedbackActivity.this, R.string.feedback_fail_notice, Toast.LENGTH_SHORT).show();
    }
    
    private void hideWaitingDialog() {
        if (mCommitDialog != null && mCommitDialog.isShowing()) {
	        mCommitDialog.dismiss();
        }
    }
    
    /**
     * 解析json
     * 
     * @param jsonResult
     */
    private String readJson(String jsonResult) {
    	String ret = "-1";
        try {
        	if (!TextUtils.isEmpty(jsonResult)) {
	            JSONObject jObject = new JSONObject(jsonResult);// 生成一个JSONObject对象
	            JSONObject res = null;
	            if (jObject != null) {
	                // Expects a reply shaped like {"res":{"reCode":...}}; with no "res" object the
	                // result stays "-1", and with no reCode optString returns "".
	                res = (JSONObject) jObject.opt("res");
	            }
	            if (res != null) {
	                ret = res.optString("reCode");
	            }
	        }
        } catch (JSONException e) {
        	e.printStackTrace();
        }

        return ret;
    }
    
    public static FeedbackActivity getInstance() {
    	return instance;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Back closes the dialog, but a worker thread already started keeps running and still
    	// signals the handler.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		this.hideWaitingDialog();
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * <p>
     * Description: 如果没有同步帐号就显示输入手机号码选项
     * </p>
     * 
     * void
     */
    private void checkSynUID() {
        // Any exception here is swallowed, so the phone-number field keeps its state from the
        // layout.
        try {
            String userId = SynHelper.getLocalUserId(getInstance());
            Log.i(TAG, "checkSynUID () userId" + userId);
            View layout = findViewById(R.id.feedback_phone_num_layout);
            if (TextUtils.isEmpty(userId)) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                phoneNumET.setText(userId);
            }
        } catch (Exception e) {
        }
    }
}
