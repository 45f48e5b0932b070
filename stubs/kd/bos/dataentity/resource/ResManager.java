// Stand-in for the host platform: resource texts. Returns the default text, formatted ({0} and
// %s styles) only when arguments are given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String defaultText, String resourceId, String project, Object... args) {
        if (args == null || args.length == 0) {
            return defaultText;
        }
        String text = defaultText;
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text.contains("%") ? String.format(text, args) : text;
    }
}
