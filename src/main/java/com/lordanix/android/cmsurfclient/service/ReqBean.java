/*
 * Holds the parameters of one load request as plain mutable fields: URL, callback, request method,
 * content type, flags, target file name, retry count and POST body. The inner IconBean carries the
 * same kind of data for an icon load, with its own callback and refresh flag. No setter here
 * checks or changes its value; each one stores what it is given.
 */
package com.lordanix.android.cmsurfclient.service;

/**
 * 加载文件请求的参数实体
 */
public class ReqBean {
    /**自动重发最大次数*/
    public final static int MAX_RELOAD_TIME = 3;
    private String mUrl;
    private LoadCallBackIF mLoadCallBackIF;

    /**
     * FLAG_REFRESH_UI and FLAG_REFRESH_QUICKLINK share the value 1, so a stored flag cannot tell
     * the two apart.
     */
    public final static int FLAG_NOT_REFRESH_UI = -1;
    public final static int FLAG_REFRESH_UI = 1;
    /**刷新头部快捷方式主题图片*/
    public final static int FLAG_REFRESH_QUICKLINK = 1;
    
    /**
     * Method and content type stay at -1 until they are set.
     */
    private int mRequestMethod = -1;
    private int mReqContentType = -1;
    /**
     * The request flag and the UI refresh flag are separate fields, and both start at
     * FLAG_NOT_REFRESH_UI.
     */
    private int mRequestFlag = FLAG_NOT_REFRESH_UI;
    private int mRefreshUIFlag = FLAG_NOT_REFRESH_UI;
    private String mFileName = null;
    /**
     * Starts at 0 and changes only through setReloadTime; nothing in this class compares it with
     * MAX_RELOAD_TIME.
     */
    private int mReloadTime = 0;

    /** Post 的内容 */
    private String mRequestContent;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public LoadCallBackIF getLoadCallBackIF() {
        return mLoadCallBackIF;
    }

    public void setLoadCallBackIF(LoadCallBackIF loadCallBackIF) {
        mLoadCallBackIF = loadCallBackIF;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Returns the UI refresh flag, not mRequestFlag.
     */
    public int getmIsRefreshUI() {
        return mRefreshUIFlag;
    }

    public void setRefreshUIFlag(int isRefreshUI) {
        mRefreshUIFlag = isRefreshUI;
    }

    public int getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(int mRequestMethod) {
        this.mRequestMethod = mRequestMethod;
    }

    public int getReqContentType() {
        return mReqContentType;
    }

    public void setReqContentType(int reqContentType) {
        this.mReqContentType = reqContentType;
    }

    public String getRequestContent() {
        return mRequestContent;
    }

    public void setRequestContent(String content) {
        this.mRequestContent = content;
    }

    public int getRequestFlag() {
        return mRequestFlag;
    }

    public void setRequestFlag(int flag) {
        this.mRequestFlag = flag;
    }

    public int getReloadTime() {
        return mReloadTime;
    }

    public void setReloadTime(int mReloadTime) {
        this.mReloadTime = mReloadTime;
    }

    /**
     * Because IconBean is a non-static inner class, an IconBean can only be created through an
     * existing ReqBean instance; it shares the outer class's flag constants.
     */
    public class IconBean {
        private String mId;
        private String mImgUrl;
        private String mOldIcon;
        private int mRefreshUIFlag = FLAG_NOT_REFRESH_UI;//定义是，需要刷新的类型
        private LoadCallBackIF mLoadCallBackIF;

        /**
         * Leaves the id, image URL, old icon and callback null, and the refresh flag at
         * FLAG_NOT_REFRESH_UI.
         */
        public IconBean() {
        }

        public IconBean(String id, String imgUrl, String oldIcon, int refreshUI) {
            this.mId = id;
            this.mImgUrl = imgUrl;
            this.mOldIcon = oldIcon;
            this.mRefreshUIFlag = refreshUI;
        }

        public LoadCallBackIF getLoadCallBackIF() {
            return mLoadCallBackIF;
        }

        public void setLoadCallBackIF(LoadCallBackIF loadCallBackIF) {
            mLoadCallBackIF = loadCallBackIF;
        }
        public String getId() {
            return mId;
        }
        public void setId(String id) {
            this.mId = id;
        }
        public String getImgUrl() {
            return mImgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.mImgUrl = imgUrl;
        }

        public String getOldIcon() {
            return mOldIcon;
        }

        public void setOldIcon(String oldIcon) {
            this.mOldIcon = oldIcon;
        }

        public int getRefreshUIFlag() {
            return mRefreshUIFlag;
        }

        public void setRefreshUIFlag(int type) {
            this.mRefreshUIFlag = type;
        }
    }

    /**
     * Includes only the URL and the file name, so the callback, flags and request content do not
     * appear in log output.
     */
    @Override
    public String toString() {
        return "mUrl: " + mUrl + " mFileName: " + mFileName;
    }
}
