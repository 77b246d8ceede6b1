/*
 * AsyncQueryHandler subclass that runs its queries on the given ContentResolver and adds no
 * behaviour of its own.
 */
package app.badge.sony;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class SonyBadgeQueryHandler extends AsyncQueryHandler {
   public SonyBadgeQueryHandler(SonyHomeBadger badger, ContentResolver resolver) {
      super(resolver);
   }
}
