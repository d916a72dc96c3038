/*
 * Holds the reading-mode themes, each with an id, a background drawable and a style name, and
 * stores the user's current theme id in preferences. saveCurrentTheme stores only ids found in
 * THEME_MAP. getCurrentTheme treats the DEFAULT id 0, which is also what it reads when nothing was
 * saved, as YELLOW_BRICK, and it falls back to DEFAULT for unknown ids. As a result, setToDefault
 * makes the next getCurrentTheme return YELLOW_BRICK.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.content.Context;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.GlobalLog;

import java.util.HashMap;
import java.util.Map;

public class PhoNewsTheme {

    static final String TAG = PhoNewsTheme.class.getSimpleName();

    /**
     * Lists the same five background drawables used by themes WHITE to PINK_FLOWER, in id order 1
     * to 5.
     */
    static final int[] PN_READ_MODE_BG_IMG = new int[] {
            R.drawable.pn_read_mode_bg_1, R.drawable.pn_read_mode_bg_2,
            R.drawable.pn_read_mode_bg_3, R.drawable.pn_read_mode_bg_4,
            R.drawable.pn_read_mode_bg_5 };

    public static final int[] PN_READ_MODE_IMG = new int[] {
            R.drawable.pn_read_mode_1, R.drawable.pn_read_mode_2,
            R.drawable.pn_read_mode_3, R.drawable.pn_read_mode_4,
            R.drawable.pn_read_mode_5 };

    /**
     * Five, because the DEFAULT theme has no entry in these arrays.
     */
    static final int PN_READ_MODE_COUNT = PN_READ_MODE_IMG.length;

    public static final Map<Integer, Theme> THEME_MAP = new HashMap<Integer, Theme>();
    static {
        // Keyed by each theme's id, so stored ids resolve back to themes through this map.
        THEME_MAP.put(Theme.DEFAULT.id, Theme.DEFAULT);
        THEME_MAP.put(Theme.WHITE.id, Theme.WHITE);
        THEME_MAP.put(Theme.YELLOW_BRICK.id, Theme.YELLOW_BRICK);
        THEME_MAP.put(Theme.BLACK.id, Theme.BLACK);
        THEME_MAP.put(Theme.BLUE_SKY.id, Theme.BLUE_SKY);
        THEME_MAP.put(Theme.PINK_FLOWER.id, Theme.PINK_FLOWER);
    }
    //将Theme.DEFAULT.id定义成设置的默认id
    private static final int THEME_DEFAULT_ID = Theme.DEFAULT.id;

    // 缺省的黄砖皮肤
    public static final Theme SETTING_DEFAULT = Theme.YELLOW_BRICK;
    // Theme.DEFAULT相当于取消
    public static final Theme DEFAULT = Theme.DEFAULT;

    private static final String KEY_PHONEWS_THEME = "KEY_PHONEWS_THEME";
    private static final String NOD_PHONEWS_THEME = "NOD_PHONEWS_THEME";

    PhoNewsTheme() {
    }

    public enum Theme {
        /**
         * DEFAULT uses 0 as its background, meaning it has no drawable; the other ids run from 1
         * to 5.
         */
        DEFAULT(0, 0, "read_mode_style0"), WHITE(1, R.drawable.pn_read_mode_bg_1,
                "read_mode_style1"), YELLOW_BRICK(2,
                R.drawable.pn_read_mode_bg_2, "read_mode_style2"), BLACK(3,
                R.drawable.pn_read_mode_bg_3, "read_mode_style3"), BLUE_SKY(4,
                R.drawable.pn_read_mode_bg_4, "read_mode_style4"), PINK_FLOWER(5,
                R.drawable.pn_read_mode_bg_5, "read_mode_style5");
        public int id;
        public int bg;
        public String styleName;

        Theme(int id, int bg, String styleName) {
            this.id = id;
            this.bg = bg;
            this.styleName = styleName;
        }
    }

    /**
     * Ids not in THEME_MAP, such as 9, are ignored and leave the stored value unchanged.
     */
    public static void saveCurrentTheme(Context context, int themeId) {
        if (context != null) {
            Theme theme = THEME_MAP.get(themeId);
            if (theme != null) {
                Log.i(TAG, "saveCurrentTheme theme: " + theme.id);
                PreferenceUtil.saveValue(context, NOD_PHONEWS_THEME,
                        KEY_PHONEWS_THEME, theme.id);
            }
        }
    }

    public static void setToDefault(Context context) {
        if (context != null) {
            PreferenceUtil.saveValue(context, NOD_PHONEWS_THEME,
                    KEY_PHONEWS_THEME, THEME_DEFAULT_ID);
        }
    }

    public static Theme getCurrentTheme(Context context) {
        Theme temp = null;
        if (context != null) {
            int themeId = PreferenceUtil.getValue(context, NOD_PHONEWS_THEME,
                    KEY_PHONEWS_THEME, THEME_DEFAULT_ID);
            // 判断是否默认值
            if (THEME_DEFAULT_ID  == themeId){
                // Both a stored 0 and a missing value end up here, giving id 2, YELLOW_BRICK.
                themeId  = SETTING_DEFAULT.id;
            }
            temp = THEME_MAP.get(themeId);
            if (temp == null) {
                // A stored id with no matching theme falls back to DEFAULT rather than returning
                // null.
                temp = DEFAULT;
            } else {
                GlobalLog.i(TAG, "getCurrentTheme themeId: " + themeId);
            }
        }
        // Null only when the context is null.
        return temp;
    }
    
    /**
     * 返回所有可以选用的皮肤数
     */
    public static int getAllThemeCount(){
        // Counts the five selectable themes and excludes DEFAULT.
        return PN_READ_MODE_COUNT;
    }
}
