/*
 * Models one quick-link entry as public mutable fields (name, url, type, page, sort id, icon,
 * flags), alongside constants for XML element and attribute names, item types, flags and database
 * operation codes. An item can be built empty, from values, or from the attributes of a DOM
 * Element. Items sort by page, then sort id, then index. Equality compares type, page, sort id,
 * name and url, while hashCode uses only name and url, so items that are equal always hash the
 * same. Static helpers classify a URL by prefix, upgrade an item to a web or game app by looking
 * it up in the recommendation engines, strip a trailing msbzone parameter, and copy an item field
 * by field.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppItem;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * 快联元素
 */
public class QuickLinkItem implements Comparable<QuickLinkItem> {

    /** 加载快联页面的具体标示 */
    public static final String DOM_FILEPATH = "quicklink.xml";
    /** 根元素标示，之前兼容模式，之后为旧版本 */
    public static final String DOM_ROOT = "qlinklinker";
    /** 根元素标示 */
    public static final String DOM_ROOT_2 = "qlinker";
    /** 项目标示 */
    public static final String DOM_ITEM = "item";
    /** 项目名称标示 data数据中默认的名称 */
    public static final String DOM_NAME = "title";
    /** 项目url标示 */
    public static final String DOM_URL = "url";
    /** servertime的标示 */
    public static final String QUICKLINK_V3_SERVERTIME = "sysdate";

    /**
     * Names used when reading v3 quick-link data; the item, title, url and page strings are the
     * same as the matching DOM_ constants.
     */
    public static final String QUICKLINK_V3_ITEM = "item";
    public static final String QUICKLINK_V3_NAME = "title";
    public static final String QUICKLINK_V3_URL = "url";
    public static final String QUICKLINK_V3_PAGE = "page";
    public static final String QUICKLINK_V3_IMGURL = "imgurl";
    /**
     * 标示项目类型
     */
    public static final String DOM_TYPE = "type";

    /**
     * 标示项目软件版本
     */
    public static final String DOM_VER = "ver";

    /**
     * 标示页项
     */
    public static final String DOM_PAGE = "page";
    /**
     * 标示项目排序号
     */
    public static final String DOM_SORTID = "sortid";
    /**
     * 恢复默认页面的排序号索引
     */
    public static final int PAGE_SORTTEMP = 0x80000000;
    /**
     * 项目图标
     */
    public static final String DOM_IMAGE = "image";
    /**
     * 元素标示：服务器端ID号
     */
    public static final String DOM_SERVERID = "serid";
    /**
     * 快联元素类型：默认
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * 快联元素类型：普通href元素（链接）
     */
    public static final int TYPE_SIMPLE = 1;
    /**
     * 快联元素类型：新闻元素
     */
    public static final int TYPE_PHONEWS = 3;
    /**
     * 快联元素类型：网页快联(对应type = 4)
     */
    public static final int TYPE_WEBAPP = 4;
    /**
     * 快联元素类型：游戏类快联(对应type = 5)
     */
    public static final int TYPE_GAMEAPP = 5;
    /**
     * 快联元素类型：特殊入口链接元素
     */
    public static final int TYPE_SURF_ENTRANCE = 2;
    /**
     * QuickLinkv3元素类型：插件
     */
    public static final int TYPE_PLUGIN = 6;
    /**
     * QuickLinkv2特殊入口链接："surf:"
     */
    public static final String PREFIX_SURF_ENTRANCE = "surf:";
    /**
     * 报纸新闻标示：phoNews
     */
    public static final String PREFIX_PHONEWS = "phoNews:";
    /**
     * 特殊入口链接
     */
    public static final String SURF_ENTRANCE_CAPTURE = PREFIX_SURF_ENTRANCE + "Capture";

    /**
     * These entrance URLs all start with PREFIX_SURF_ENTRANCE, so judgeType() maps each of them to
     * TYPE_SURF_ENTRANCE.
     */
    public static final String SURF_ENTRANCE_GAMEAPP = PREFIX_SURF_ENTRANCE + "GameApp";
    public static final String SURF_ENTRANCE_WEBAPP = PREFIX_SURF_ENTRANCE + "WebApp";
    public static final String SURF_ENTRANCE_MESSAGECENTER = PREFIX_SURF_ENTRANCE + "MessageCenter";
    public static final String SURF_ENTRANCE_NEWSPAPERREC = PREFIX_SURF_ENTRANCE
            + "QuickLinkEntrance";
    /**
     * 特殊入口对应的快联图标名字
     */
    public static final String SURF_ENTRANCE_ICON_DEFAULT = "entrance_default.png";

    /**
     * 普通标示属性：空项
     */
    public static final int FLAG_EMPTY = 0;
    /**
     * 普通标示属性：普通项
     */
    public static final int FLAG_SIMPLE = 1;

    /**
     * 快联数据库操作标记：插入元素数据
     * 
     * @see QuickLinkManger
     */
    public static final int HANDLE_FLAG_INSERT = 1;
    /**
     * 快联数据库操作标记：更新元素数据
     * 
     * @see QuickLinkManger
     */
    public static final int HANDLE_FLAG_UPDATE = 2;
    /**
     * 快联数据库操作标记：删除元素数据
     * 
     * @see QuickLinkManger
     */
    public static final int HANDLE_FLAG_DELETE = 3;

    /** 内部消息中的不可见附加项，页和排序号 */
    public static final int TYPE_INVISIBLE_ADDITION = 0x80000000;

    /** no use */
    @Deprecated
    public String mIcontype;

    /** index项 */
    public int mIdx;

    /** url项 */
    public String mUrl;

    /** 类型项 */
    public int mType = TYPE_SIMPLE;

    /** 页码项 */
    public int mPage = -1;

    /** 排序索引：同页 */
    public int mSortId = -1;

    /**
     * 版本项
     */
    public String mVersion = "0";

    /**
     * 标示是否是新加进来的元素
     */
    public boolean mIsNewComing;

    /**
     * 项目图标
     */
    public String mIcon;

    /**
     * 图标所处的位置
     */
    public int mIconsrc = 0;
    
    /**
     * 按钮显示的文字
     */
    public String mname;
    

    /**
     * 默认名称标记
     */
    public int mnamedefault = 0;
    

    /**
     * 应用更新的标记
     */
    @Deprecated
    public int mupdateFlag = 0;
    /**
     * 项目标记，空项/普通项
     */
    public int mFlag = FLAG_EMPTY;
    /**
     * 未读消息数
     */
    public int unReadNum = 0;
    /**
     * 总评论数目
     */
    public int totalNum = 0;

    /**
     * 标示快联id服务器号
     */
    public String mServerId;
    
    /**
     * Together with mSuperKeycode, this is copied by clone(); it is not read anywhere else in this
     * class.
     */
    public String mUniqueKeycode;
    public String mSuperKeycode;

    private static final String TAG = QuickLinkItem.class.getSimpleName();

    private static final Pattern SUFFIX_PATTERN = Pattern.compile("(.+)([\\?\\&]msbzone.+)");

    /**
     * 构造方法
     */
    public QuickLinkItem() {
    }

    /**
     * 构造方法
     */
    public QuickLinkItem(String name, String url, String image, String version) {

        // /项目名称
        this.mname = name;
        // 项目url
        this.mUrl = url;
        // 项目图标
        this.mIcon = image;
        // 项目的软件版本
        this.mVersion = version;
    }

    /**
     * 构造方法：从DOM创建
     */
    public QuickLinkItem(Element entry) {
        // With a null element all fields keep their defaults. A missing attribute yields an empty
        // string under the DOM getAttribute contract. Type and page are not read here, so mType
        // stays TYPE_SIMPLE and mPage stays -1.
        if (entry != null) {
            // /项目名称
            this.mname = entry.getAttribute(DOM_NAME);
            // 项目图标
            this.mIcon = entry.getAttribute(DOM_IMAGE);
            // 项目url
            this.mUrl = entry.getAttribute(DOM_URL);
            // 项目的软件版本
            this.mVersion = entry.getAttribute(DOM_VER);
        }
        Log.i(TAG, "QuickLinkItem<init> mname" + mname + ", mIcon: " + mIcon + ", mUrl: " + mUrl
                + ", mVersion: " + mVersion + ", mPage: " + mPage);
    }

    /**
     * 哈希码，判重标示 ： 名字+url
     */
    @Override
    public int hashCode() {
        // Null and empty values both become "", joined by one space. For example, name "A" with
        // url null hashes as "A ". Only name and url are used, and equals() also requires both to
        // match, so the equals/hashCode contract holds.
        return new StringBuilder()
                .append(TextUtils.isEmpty(mname) ? "" : mname)
                .append(" ")
                .append(TextUtils.isEmpty(mUrl) ? "" : mUrl)
                .toString().hashCode();
    }

    /**
     * 判否相等：type, page, sortid, name, url相等即可
     */
    @Override
    public boolean equals(Object o) {
        // Icon, version, index and flags are ignored, so two items at the same position with the
        // same name and url are equal even if their icons differ.
        boolean ret = false;
        if (o != null && o instanceof QuickLinkItem) {
            QuickLinkItem item = (QuickLinkItem) o;
            if (mType == item.mType && mPage == item.mPage && mSortId == item.mSortId
                    && stringEquals(mname, item.mname)
                    && stringEquals(mUrl, item.mUrl)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 比较两个字符串是否相等
     */
    private boolean stringEquals(String s1, String s2) {
        // Two nulls count as equal, but null and "" do not, unlike the empty-string handling in
        // hashCode().
        if (s1 == s2) {
            return true;
        } else if (s1 == null) {
            return false;
        } else {
            return s1.equals(s2);
        }
    }

    /**
     * 比较两个快联元素的排列（页，排序索引，index(用于恢复时)）
     */
    @Override
    public int compareTo(QuickLinkItem another) {
        // A null argument sorts before this item. For example, page 0 with sort 5 against page 1
        // with sort 0 returns -1, because page is compared first. Index breaks ties only when page
        // and sort id are both equal, and full equality returns 0.
        int ret = 0;
        if (another == null || mPage > another.mPage) {
            ret = 1;
        } else if (mPage < another.mPage) {
            ret = -1;
        } else if (mSortId > another.mSortId) {
            ret = 1;
        } else if (mSortId < another.mSortId) {
            ret = -1;
        } else if (mIdx > another.mIdx) {
            ret = 1;
        } else if (mIdx < another.mIdx) {
            ret = -1;
        }
        return ret;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("mIdx: ")
                .append(mIdx)
                .append(", mname: ")
                .append(mname)
                .append(", mUrl: ")
                .append(mUrl)
                .append(", mType: ")
                .append(mType)
                .append(", mPage: ")
                .append(mPage)
                .append(", mSortId: ")
                .append(mSortId)
                .toString();
    }

    /**
     * 判断快联类型
     * 
     * @param url
     * @return type the value should be one of #TYPE_<b>*</b> <br/>
     *         如果url为null或为空串，则<b>返回#TYPE_EMPTY</b> <br/>
     *         如果以#PREFIX_SURF_ENTRANCE开头，则<b>返回#TYPE_SURF_ENTRANCE</b> <br/>
     *         如果以#PREFIX_PHONEWS开头，则<b>返回#TYPE_PHONEWS</b> <br/>
     *         否则<b>返回#TYPE_SIMPLE</b>
     */
    public static int judgeType(String url) {
        int type = TYPE_SIMPLE;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(PREFIX_SURF_ENTRANCE)) {
                type = TYPE_SURF_ENTRANCE;
            } else if (url.startsWith(PREFIX_PHONEWS)) {
                type = TYPE_PHONEWS;
            } else {
                type = TYPE_SIMPLE;
            }
        } else {
            type = TYPE_EMPTY;
        }
        return type;
    }

    /**
     * Mutates the item it is given: on a match it overwrites icon, icon source, server id and
     * type. Web apps are checked before game apps, so a URL known to both becomes TYPE_WEBAPP.
     * With no match the item is left unchanged and TYPE_SIMPLE is returned. Each call constructs
     * new engine instances.
     */
    public static int simpleUrlIsApp(Context context, QuickLinkItem item) {
        if (item == null || TextUtils.isEmpty(item.mUrl)) {
            return TYPE_EMPTY;
        }
        // 网页应用
        RecommendWebAppEngines mWebAppEngines = new RecommendWebAppEngines(context);
        RecommendWebAppItem webItem = mWebAppEngines.containsUrl(item.mUrl);
        if (webItem != null) {
            item.mIcon = webItem.icon;
            item.mIconsrc = webItem.iconsrc;
            item.mServerId = webItem.serverId;
            item.mType = TYPE_WEBAPP; // 更新类型为网页应用
            return TYPE_WEBAPP;
        }
        // 游戏应用
        RecommendGameAppEngines mGameAppEngines = new RecommendGameAppEngines(context);
        RecommendGameAppItem gameItem = mGameAppEngines.containsUrl(item.mUrl);
        if (gameItem != null) {
            item.mIcon = gameItem.icon;
            item.mIconsrc = gameItem.iconsrc;
            item.mServerId = gameItem.serverId;
            item.mType = TYPE_GAMEAPP; // 更新类型为游戏应用
            return TYPE_GAMEAPP;
        }
        return TYPE_SIMPLE;

    }

    /**
     * 过滤后缀msbzone
     * 
     * @param url
     * @return
     */
    public static final String filterSuffix(String url) {
        // A null or empty URL, or one without a matching msbzone suffix, is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = SUFFIX_PATTERN.matcher(url);
            if (matcher.matches()) {
                url = matcher.group(1);
            }
        }
        return url;
    }

    /**
     * 克隆方法
     */
    public static QuickLinkItem clone(QuickLinkItem srcItem) {
        // Only the fields listed below are copied. Server id, unread and total counts,
        // mIsNewComing and the deprecated fields keep their constructor defaults in the copy.
        QuickLinkItem newItem = null;
        if (srcItem == null) {
            newItem = null;
        } else {
            newItem = new QuickLinkItem();
            newItem.mIdx = srcItem.mIdx;
            newItem.mname = srcItem.mname;
            newItem.mUrl = srcItem.mUrl;
            newItem.mType = srcItem.mType;
            newItem.mPage = srcItem.mPage;
            newItem.mSortId = srcItem.mSortId;
            newItem.mFlag = srcItem.mFlag;
            newItem.mVersion = srcItem.mVersion;
            newItem.mIcon = srcItem.mIcon;
            newItem.mIconsrc = srcItem.mIconsrc;
            newItem.mnamedefault = srcItem.mnamedefault;
            newItem.mSuperKeycode=srcItem.mSuperKeycode;
            newItem.mUniqueKeycode=srcItem.mUniqueKeycode;
        }
        return newItem;
    }
}
