/*
 * Orders VizioAppInfo entries by the compareTo order of their getName values. refreshAppList uses
 * it to order the app grid.
 */
package app.remote.keycontrol;

import com.dorvobex.universal.remotecontrol.models.VizioAppInfo;

import java.util.Comparator;

public final class AppNameComparator implements Comparator<VizioAppInfo> {
    public static final AppNameComparator INSTANCE = new AppNameComparator();

    @Override
    public final int compare(VizioAppInfo lhs, VizioAppInfo rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
