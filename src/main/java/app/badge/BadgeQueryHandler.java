/*
 * Adds no behavior of its own: the constructor passes the ContentResolver to AsyncQueryHandler,
 * which then runs its queries against it.
 */
package app.badge;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class BadgeQueryHandler extends AsyncQueryHandler {
    public BadgeQueryHandler(SonyHomeBadger sonyHomeBadger, ContentResolver cr) {
        super(cr);
    }


}
