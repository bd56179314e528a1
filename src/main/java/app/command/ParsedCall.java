/*
 * Turns the "name" string of a JSON object into a list of calls, each holding a CallKind and its
 * quoted string arguments. It can also store a "tid" key and value taken from a parsed call.
 */
package app.command;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ParsedCall {

    public ParsedCall(CallKind kind) {
        this.kind = kind;
    }

    public final CallKind kind;
    public String[] args;

    /**
     * Returns an empty list when param is null or "name" is missing or empty. Entries are split on
     * ';', and any entry for which CallKind.of gives None is dropped.
     */
    public static ArrayList<ParsedCall> parseCalls(JSONObject param) {
        ArrayList<ParsedCall> rst = new ArrayList<>();
        if (param == null) return rst;
        String tmp = param.optString("name", "");
        String[] calls = null;
        if (!TextUtils.isEmpty(tmp)) {
            calls = tmp.split(";");
        }
        if (calls == null) return rst;
        // parse each call written as name('arg', 'arg', ...)
        for (int i = 0; i < calls.length; i++) {
            CallKind kind = CallKind.of(calls[i]);
            if (kind != CallKind.None) {
                String call = calls[i];
                ParsedCall parsedCall = new ParsedCall(kind);
                String args[] = null;
                ArrayList<String> tempList = new ArrayList<>();
                int l = call.indexOf('(');
                int r = call.lastIndexOf(')');
                // Unless an opening parenthesis comes before the last closing one, args stays null
                // for that call.
                if (l != -1 && r != -1 && r > l) {
                    String param_str = call.substring(l + 1, r);
                    // The pattern splits on a quote, optional spaces, a comma, optional spaces and
                    // a quote, and limit -1 keeps trailing empty fields. For example, f('a', 'b')
                    // yields the fields 'a and b', and stripping the quotes leaves a and b.
                    String param_fields[] = param_str.split("' *, *'", -1);
                    for (String item : param_fields) {
                        String node = item.trim();
                        node = node.replaceAll("'", "");
                        node = node.replaceAll("\"", "");
                        tempList.add(node);
                    }
                    args = tempList.toArray(new String[0]);
                }
                parsedCall.args = args;
                rst.add(parsedCall);
            }
        }
        return rst;
    }


    /**
     * Acts only on exactly three arguments of the form "tid", key, value, and saves the pair only
     * when both key and value are non-empty.
     */
    public static void applyTid(ParsedCall call) {
        if (call.args.length != 3) return;
        if (TextUtils.equals("tid", call.args[0])) {
            final Context context = (Context) app.singleton.ServiceLocator.application;
            store.TidStore tidStore = store.TidStore.get(context);
            if (!TextUtils.isEmpty(call.args[1]) && !TextUtils.isEmpty(call.args[2])) {
                tidStore.save(call.args[1], call.args[2]);
            }
        }
    }
}
