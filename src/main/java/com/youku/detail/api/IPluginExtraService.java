/*
 * Service locator for plugin helpers: the right-interact, jump-page, play, interact-point and
 * download managers and the user-operation listener. Each of the six has one setter and one
 * getter, so whatever a plugin reads back is whatever was installed through the matching setter in
 * the implementation.
 */
package com.youku.detail.api;

public interface IPluginExtraService {

	public void setPluginRightInteractManager(IPluginRightInteractManager ipri);

	public void setJumpPageManager(IJumpPageManager impl);

	public IJumpPageManager getJumpPageManager();

	public void setPluginPlayManager(IPluginPlayManager pluginPlayManager);

	public IPluginPlayManager getPluginPlayManager();

	public void setPluginInteractPointManager(IPluginInteractPointManager pluginInteractPointManager);

	public IPluginInteractPointManager getPluginInteractPointManager();

	public void setDownloadManager(IDownloadManager downloadManager);

	public IDownloadManager getDownloadManager();

	public IPluginRightInteractManager getPluginRightInteractManager();

	public void setUserOperationListener(IUserOperationListener userOperationListener);
	public IUserOperationListener getUserOperationListener();
}
