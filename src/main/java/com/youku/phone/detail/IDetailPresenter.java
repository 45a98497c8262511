/*
 * Deprecated detail-page presenter contract for opening a comment service provider and showing
 * half-screen fragments, web pages or cards described by a Bundle.
 */
package com.youku.phone.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

@Deprecated
public interface IDetailPresenter {

    public void commentServiceProvider(Context ctx, int idNumber, String title);

    public void showHalfScreenCard(Fragment fragment, Bundle bundle);

    public void showHalfScreenWebView(String url, String title);

    public void showFanQuanCard(Bundle bundle);
}
