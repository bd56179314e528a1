/*
 * Holds process-wide shared objects in static fields: an ImageLoader, the FontFragment instance
 * from its holder, and a concurrent queue of ProviderBase objects that any thread can add to or
 * poll without locking.
 */
package app.settings;

import app.transfer.font.FontFragment;
import app.view.ImageLoader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class SharedPools {
	public static final ImageLoader logger = new ImageLoader();
	public static final FontFragment scheduler = FontFragment.Holder.INSTANCE;
	
	public static final ConcurrentLinkedQueue<ProviderBase> pool =
			new ConcurrentLinkedQueue<>();
}
