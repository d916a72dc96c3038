/*
 * Callbacks for a request's outcome, each given an HTTP response and the request bean.
 */
package com.lordanix.android.cmsurfclient.service;

import org.apache.http.HttpResponse;

public interface LoadCallBackIF {

    public abstract void onError(HttpResponse response, ReqBean bean);
    
    public abstract boolean onSuccess(HttpResponse response, ReqBean bean);
    
}
