package com.lordanix.android.cmsurfclient.download.provider;

/**
 * 下载任务的状态值 (status 列) 与 control 列
 */
public final class Downloads {

    /** 网页中新建的任务, 等待下载线程接手 */
    public static final int STATUS_WAITING = -100;
    /**
     * Every state that is not final sits below 200, so the list filter "status < 200" picks them
     * all up, STATUS_WAITING included.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_PENDING_PAUSED = 191;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_RUNNING_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_HTTP_ERROR = 494;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    private Downloads() {
    }

    public static boolean isStatusCompleted(int status) {
        return status >= 200 && status < 300;
    }

    /**
     * Any 4xx or 5xx code counts as failed, not only STATUS_HTTP_ERROR.
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusSuspended(int status) {
        return status == STATUS_PENDING_PAUSED || status == STATUS_RUNNING_PAUSED;
    }
}
