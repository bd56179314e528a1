/*
 * Receives WeChat SDK intents, hands each one to the static WxApiCenter's event handler, and
 * finishes at once.
 */
package app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.logging.TaggedLogger;

public class WxEntryActivity extends Activity
{
    public final static TaggedLogger logger = new TaggedLogger(WxEntryActivity.class.getSimpleName());
    public static WxApiCenter instance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent)
    {
        logger.debug("process wx intent: " + intent.getAction());
        // With no center yet, the intent is dropped, but the activity still finishes.
        if (instance != null)
        {
            instance.api.handleIntent(intent, instance.eventHandler);
        }
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        // A reused instance receives later intents here and forwards them the same way.
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
