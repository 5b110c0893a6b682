// Stand-in for the com.pelvilia TV-control library (not served by Maven): launching apps on a TV
// (contentId is the app's id on the TV) and listing the TV's apps.
package com.pelvilia.service.capability;

import com.pelvilia.core.AppInfo;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.sessions.LaunchSession;

import java.util.List;

public interface Launcher {
    interface AppLaunchListener extends ResponseListener<LaunchSession> {
    }

    interface AppListListener extends ResponseListener<List<AppInfo>> {
    }

    void getAppList(AppListListener listener);

    void launchNetflix(String contentId, AppLaunchListener listener);

    void launchHulu(String contentId, AppLaunchListener listener);

    void launchDisney(String contentId, AppLaunchListener listener);

    void launchSling(String contentId, AppLaunchListener listener);

    void launchApp(String appId, AppLaunchListener listener);
}
