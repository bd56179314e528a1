/*
 * Writes Android log lines under a tag prefixed with "MzApp_". The format helpers never let a bad
 * format escape: they log the format and argument count, then the arguments as JSON through Gson.
 */
package app.util.logging;

import android.util.Log;

import com.google.gson.Gson;

public final class TaggedLogger implements Logger
{
	public static final Gson gson = new Gson();

	static
	{
		new TaggedLogger("MzApp");
	}

	public final String tag;

	public TaggedLogger(String tag)
	{
		// For example, "Sync" becomes "MzApp_Sync".
		this.tag = "MzApp_".concat(tag);
	}

	public final void debug(String log)
	{
		Log.d(tag, log);
	}

	public final void debugFormat(String fmt, Object ... args)
	{
		try
		{
			Log.d(tag, String.format(fmt, args));
		}
		catch (Exception e)
		{
			// The format may fail on a mismatched argument type or count. The arguments are then
			// dumped as JSON, and a failure there is caught in turn.
			Log.e(tag, String.format("fmt fail for [%s], arg length: %d", fmt, args.length));
			try
			{
				Log.e(tag, gson.toJson(args));
			}
			catch (Exception ex)
			{
				Log.e(tag, "args json output fail");
			}
		}
	}

	public final void error(String log)
	{
		Log.e(tag, log);
	}

	public final void errorWithThrowable(String log, Throwable t)
	{
		Log.e(tag, log, t);
	}

	public final void errorFormat(String fmt, Object ... args)
	{
		try
		{
			Log.e(tag, String.format(fmt, args));
		}
		catch (Exception e)
		{
			Log.e(tag, String.format("fmt fail for [%s], arg length: %d", fmt, args.length));
			try
			{
				Log.e(tag, gson.toJson(args));
			}
			catch (Exception ex)
			{
				Log.e(tag, "args json output fail");
			}
		}
	}

	public final void warn(String log)
	{
		Log.w(tag, log);
	}
}
