/*
 * Queues icon download requests and works through them in order on a background thread.
 * sendRequest appends a bean and starts a worker only when the list was empty. The worker loads
 * the head's URL through ServiceRequest, reports the file name or the failure to the bean's
 * callback, sleeps a second, then removes the head. The single instance keeps the latest context
 * passed to getInstance, and a new worker uses it.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LoadIconHelper {
    private final static String LOG_TAG = LoadIconHelper.class.getSimpleName();

    //网络请求队列 
    private List<ReqBean> mReqList = new ArrayList<ReqBean>();
    private static LoadIconHelper mInstance = null;
    private Context mContext = null;
    
    private LoadIconHelper() {
    }
    
    /**
     * 创建单例，请用此法获取该类对象
     * 
     * @param context
     * @return
     */
    public static LoadIconHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoadIconHelper();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * 加入请求队列,发送请求
     * 
     * @param bean
     */
    public void sendRequest(ReqBean bean) {
        Log.i(LOG_TAG, "LoadIconHelper sendRequest: " + bean);
        Log.i(LOG_TAG, "LoadIconHelper mReqList: " + mReqList.size());
        
        if (bean == null) {
            return;
        }
        try {
            // The worker loops until the list is empty, so an empty list here means no worker is
            // left to pick up the bean.
            if (mReqList.isEmpty()) {
                mReqList.add(bean);
                //需要新创建一个线程执行网络请求
                excuteRequst();
            } else {
                mReqList.add(bean);
                //队列不为空说明网络请求队列正在工作,不需要重起线程
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建线程，执行请求队列中的请求
     */
    private void excuteRequst() {
        final ServiceRequest serviceRequest = new ServiceRequest(mContext);
        Thread loadIconThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mReqList.isEmpty()) {
                    try {
                        //取出请求队列中第一个请求
                        final ReqBean bean = mReqList.get(0);
                        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                            Log.i(LOG_TAG, "excuteRequst bean.getUrl(): " + bean.getUrl());
                            String fileName = serviceRequest.loadIcon(bean.getUrl());
                            LoadCallBackIF callBack = bean.getLoadCallBackIF();
                            if (callBack != null) {
                                Log.i(LOG_TAG, "excuteRequst fileName: " + fileName);
                                if (!TextUtils.isEmpty(fileName)) {
                                    bean.setFileName(fileName);
                                    callBack.onSuccess(null, bean);
                                } else {
                                    // With a count starting at 0, a failed bean is re-queued at
                                    // counts 0, 1 and 2 and reaches onError on its fourth failed
                                    // load. A bean without a callback is never retried.
                                    if (bean.getReloadTime() >= 3) {
                                        callBack.onError(null, bean);
                                    } else {
                                        Log.i(LOG_TAG, "excuteRequst resend: " + bean.getUrl());
                                        bean.setReloadTime(bean.getReloadTime() + 1);
                                        sendRequest(bean);
                                    }
                                }
                            }
                            Log.w(LOG_TAG, "Sleep 1 second...");
                            Thread.sleep(1000);
                        }
                        // Removal follows the callback and the sleep; a null bean or one with an
                        // empty URL is dropped with no callback or sleep.
                        if (!mReqList.isEmpty())
                            mReqList.remove(0);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "excuteRequst Exception: " + e.getMessage());
                        e.printStackTrace();
                        if (!mReqList.isEmpty())
                            mReqList.remove(0);
                    }
                }
            }
        });
        loadIconThread.start();
    }
    
    public void loadIcon(ReqBean.IconBean iconReq, LoadCallBackIF pItemHolder) {
        if (iconReq != null) {
            ReqBean loadIconBean = new ReqBean();
            loadIconBean.setUrl(iconReq.getImgUrl());
            loadIconBean.setLoadCallBackIF(pItemHolder);
            sendRequest(loadIconBean);
        }
    }
    
    /**
     * True only for a non-empty new URL that does not start with "msb/" and differs from the old
     * one. For example, "icons/b.png" against null gives true, and "msb/x.png" gives false.
     */
    public boolean isNeedDownLoadIcon(String newImagUrl, String oldImagUrl) {
        if (!TextUtils.isEmpty(newImagUrl)) {
            if (!newImagUrl.startsWith("msb/") && !newImagUrl.equals(oldImagUrl)) {
                return true;
            }
        }
        return false;
    }
}
