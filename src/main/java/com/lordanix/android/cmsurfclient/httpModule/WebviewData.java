/*
 * Holds one window's page state, namely the HtmlBean pages loaded in read mode, the last plain
 * page, and the names of the files that cache them, along with static helpers that read and write
 * those files. The files live in one directory under the app's files dir and are written and read
 * as GBK text. getReadModeDataCache reads the whole-page read-mode file when read mode is on and
 * at least one page is loaded, and otherwise reads the last plain file. clear removes one window's
 * data and files, and clearAllHtmlFiles empties the whole directory.
 */
package com.lordanix.android.cmsurfclient.httpModule;

import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class WebviewData
{

    /**
     * Suffix added by setAllLoadFileUrl, so a URL u is stored as u followed by "readmode".
     */
    public static final String READMODE = "readmode";
    public static final String DIRNAME = "htmlHistoryData";// 文件夹名字
    /**
     * Both saving and reading use this charset, so text round-trips only for characters GBK can
     * encode; when saving, other characters are replaced.
     */
    public static final String ENCODING = "GBK";// 文件编码
    private String mAllFileName;// 阅读模式全页面文件名
    private String mAllFileUrl;// 阅读模式全页面文件url，末尾加readmode
    private String mLastFileName;// 普通原生html文件名
    private String mLastFileUrl;// html的文件对应的url
    private List<HtmlBean> mHtmlBeanList;
    private HtmlBean mLastHtmlBean;
    private String mPreLoadUrl;
    /**
     * Computed when the class first loads, so SurfBrowser.getInstance() must already have an
     * application context at that point.
     */
    public final static String DIRPATH = SurfBrowser.getInstance()
            .getApplicationContext().getFilesDir()
            + File.separator
            + DIRNAME;

    private static final String LOG_TAG = "WebviewData";

    public WebviewData()
    {
        mHtmlBeanList = new ArrayList<HtmlBean>();
        mLastHtmlBean = new HtmlBean();

    }

    /**
     * The list and bean are kept by reference, so the caller and this object share one list; a
     * null list makes getloadPageSizeInReadMode return 0, and a null bean makes getLastFileUrl
     * return "".
     */
    public WebviewData(String preurl, List<HtmlBean> htmlBeanList,
            HtmlBean lastHtml)
    {
        super();
        this.mPreLoadUrl = preurl;
        this.mHtmlBeanList = htmlBeanList;
        this.mLastHtmlBean = lastHtml;
    }

    public String getPreLoadurl()
    {
        return mPreLoadUrl;
    }

    public void setPreurl(String preurl)
    {
        this.mPreLoadUrl = preurl;
    }

    public List<HtmlBean> getHtmlBeanList()
    {
        return mHtmlBeanList;
    }

    /**
     * 
     * 方法描述:阅读模式下已加载的页数，列表为空时返回0
     * 
     * @return int
     */
    public int getloadPageSizeInReadMode()
    {
        return mHtmlBeanList != null ? mHtmlBeanList.size() : 0;

    }

    public void setHtmlBeanList(List<HtmlBean> htmlBeanList)
    {
        this.mHtmlBeanList = htmlBeanList;
    }

    public void setLastHtmlBean(HtmlBean html)
    {
        this.mLastHtmlBean = html;
    }

    public HtmlBean getLastHtmlBean()
    {
        return mLastHtmlBean;
    }

    public void setLastFileName(String filename)
    {
        mLastFileName = filename;
    }

    public String getLastFileName()
    {
        return mLastFileName;
    }

    public void setAllFileName(String filename)
    {
        mAllFileName = filename;
    }

    public String getAllFileName()
    {
        return mAllFileName;
    }

    public void setAllLoadFileUrl(String url)
    {
        // Plain string concatenation, so a null url is stored as "nullreadmode".
        mAllFileUrl = url + READMODE;
    }

    public String getAllLoadFileUrl()
    {
        return mAllFileUrl;
    }

    public void setLastFileUrl(String url)
    {
        mLastFileUrl = url;
    }

    public String getLastFileUrl()
    {
        // The value comes from the last HtmlBean's getLasturl, and is "" once clear has set that
        // bean to null.
        return mLastHtmlBean != null ? mLastHtmlBean.getLasturl() : "";
    }

    // ======================文件读写操作方法==========================
    public String getReadModeDataCache()
    {
        String fileName = getLastFileName();
        Log.i(LOG_TAG, "SurfBrowserSettings.getInstance().isReadMode()"
                + SurfBrowserSettings.getInstance().isReadMode());
        Log.i(LOG_TAG, "getloadPageSizeInReadMode()"
                + getloadPageSizeInReadMode());
        // For example, read mode on with two pages loaded reads the all-page file, while read mode
        // on with an empty list falls back to the last plain file.
        if (SurfBrowserSettings.getInstance().isReadMode()
                && getloadPageSizeInReadMode() > 0)
        {
            // 阅读模式
            fileName = getAllFileName();
        }
        Log.i(LOG_TAG, "getReadModeDataCache() fileName = " + fileName);
        return getFileContent(fileName);
    }

    /**
     * Returns "" when the directory was missing (it is created here), when the file is absent, or
     * when reading fails. Line breaks are dropped as lines are joined, so a file holding "a" and
     * "b" on two lines reads back as "ab".
     */
    public static String getFileContent(String fileName)
    {
        StringBuffer content = new StringBuffer();

        String result = "";
        if (!isExistsDir(DIRPATH))
        {
            Log.i(LOG_TAG, "getReadModeDataCache() is not exsite dir");
            File file = new File(DIRPATH);
            file.mkdirs();
            result = "";
        }
        else
        {
            // 文件夹存在
            if (isExistsFile(getFilePath(fileName)))
            {
                Log.i(LOG_TAG, "filename " + fileName + "is exists");

                InputStreamReader read = null;
                try
                {
                    read = new InputStreamReader(
                            new FileInputStream(new File(
                                    getFilePath(fileName))), ENCODING);// 考虑到编码格式
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null)
                    {
                        content.append(lineTxt);
                    }

                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    Log.e(LOG_TAG, "getReadModeDataCache() is exception "
                            + e1.getMessage());
                    // This return takes effect only after the finally block has closed the reader.
                    return "";
                }
                finally
                {
                    if (read != null)
                    {
                        try
                        {
                            read.close();
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                Log.i(LOG_TAG, "fileName" + fileName + "is not exsite");
            }

            // Also reached when the file is missing, in which case the empty buffer gives "".
            result = content.toString();
        }

        return result;

    }

    /**
     * 
     * 方法描述: 把html文件保存到本地
     * 
     * @param fileName
     *            文件名
     * @param content
     *            文件内容
     * @return void
     */
    public static void saveFile(String fileName, String content)
    {
        Log.i(LOG_TAG, "saveFile() starts");
        Log.i(LOG_TAG, "fileName is" + fileName + ", content is" + content);

        try
        {

            if (!isExistsDir(DIRPATH))
            {
                File dir = new File(DIRPATH);
                dir.mkdirs();
            }
            // Any existing file with the same name is deleted and recreated, so new content
            // replaces the old instead of being appended.
            if (isExistsFile(getFilePath(fileName)))
            {
                deleteFile(fileName);
            }
            File file = new File(getFilePath(fileName));
            file.createNewFile();
            PrintWriter pw = new PrintWriter(file, ENCODING);// 考虑到编码格式
            pw.append(content).close();
            Log.i(LOG_TAG, "fileName is" + fileName + "save success!");
        }
        catch (Exception e)
        {
            // The exception is only logged, so callers cannot tell that a save failed.
            e.printStackTrace();
            Log.e(LOG_TAG, "saveFile() is exception " + e.getMessage());
        }

    }

    /**
     * False for a directory of that name and for a missing path.
     */
    public static boolean isExistsFile(String filePath)
    {
        File file = new File(filePath);
        return file.isFile() && file.exists() ? true : false;
    }

    public static boolean isExistsDir(String filePath)
    {
        File file = new File(filePath);
        return file.isDirectory() && file.exists() ? true : false;
    }

    /**
     * The name is not checked, so a null name gives a path ending in "null".
     */
    public static String getFilePath(String filename)
    {
        return DIRPATH + File.separator + filename;
    }

    public static void deleteFile(String filename)
    {
        // Null or empty names are ignored, and so are directories; a missing file is skipped
        // without error.
        if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(getFilePath(filename)))
        {
            File file = new File(getFilePath(filename));
            if (file.exists() && !file.isDirectory())
            {
                file.delete();
            }
        }
    }

    /**
     * Empties the list in place, so a list passed to the constructor is also emptied for anyone
     * else holding it. The file names are kept, so a later getReadModeDataCache finds no file and
     * returns "".
     */
    public void clear()
    {
        // clear内存里的数据
        if (mHtmlBeanList != null)
        {
            mHtmlBeanList.clear();
        }
        mLastHtmlBean = null;
        // Clear 硬盘 里的文件数据
        deleteFile(mAllFileName);
        deleteFile(mLastFileName);

    }

    /**
     * Deletes only the plain files directly inside the directory and then the directory itself; if
     * a subdirectory remains, dir.delete fails without notice. The next getFileContent or saveFile
     * creates the directory again.
     */
    public static void clearAllHtmlFiles()
    {
        Log.i(LOG_TAG, "clearAllHtmlFiles() starts");
        if (isExistsDir(DIRPATH))
        {
            Log.i(LOG_TAG, "DIRPATH" + DIRPATH + "exsite");
            final File dir = new File(DIRPATH);
            String[] children = dir.list();// 列出文件夹下所有的文件
            File temp = null;
            for (int i = 0; i < children.length; i++)
            {
                // Joins the path so there is exactly one separator whether or not DIRPATH ends
                // with one.
                if (DIRPATH.endsWith(File.separator))
                {
                    temp = new File(DIRPATH + children[i]);
                }
                else
                {
                    temp = new File(DIRPATH + File.separator + children[i]);
                }
                if (temp.isFile())
                {
                    temp.delete();
                }
            }
            dir.delete();
        }
    }

}
