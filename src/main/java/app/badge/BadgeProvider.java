/*
 * Sets a component's badge count, possibly failing with BadgeException, and reports which packages
 * it supports.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface BadgeProvider {
   void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException;

   List<String> getSupportedPackages();
}
