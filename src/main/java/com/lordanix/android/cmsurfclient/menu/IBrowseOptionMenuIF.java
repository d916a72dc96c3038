/*
 * Callbacks that a browser title bar or option menu implements: page-load events (start, progress,
 * finish, error), title-bar button actions, reading-mode switching and visibility, and load
 * cancellation for a failing URL.
 */
package com.lordanix.android.cmsurfclient.menu;

import android.view.View;

public interface IBrowseOptionMenuIF
{
    public void onPageStarted();

    public void onProgressChanged(int progress);

    public void onReceivedError();

    public void titlestopAction();

    public void titleMoreAction(View v);

    public void titlenaviUrlAction();

    public void titleBarAddBookMarkAction();

    public void titlerefreshUrlAction();

    public void onPageFinished();

    public void onChangeReadingMode(boolean isReadingMode);

    public void onChangeReadingModeVisible(boolean isShow);

    public void doCancelLoading(int oooccurTimes, String failingUrl);

    public int getReadingModeSettingVisible();
}
