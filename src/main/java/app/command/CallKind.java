/*
 * Maps a call string such as "save(x)" to a kind, using the trimmed name before its first '(';
 * unknown names give None.
 */
package app.command;

public enum CallKind {
    None,
    save;

    public static CallKind of(String call) {
        int l = call.indexOf('(');
        String name = (l == -1 ? call : call.substring(0, l)).trim();
        for (CallKind kind : values()) {
            // None is skipped in the loop, so the text "None" also reaches the default return.
            if (kind != None && kind.name().equals(name)) return kind;
        }
        return None;
    }
}
