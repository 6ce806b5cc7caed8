// Stand-in for CrankedUtils' TimeUtils: seconds as "1h 5m 30s" (zero units left out).
package net.crankedpvp.crankedutils.utils;

public class TimeUtils {

    public static String formatSeconds(int seconds) {
        int[] sizes = {86400, 3600, 60, 1};
        String[] units = {"d", "h", "m", "s"};
        StringBuilder out = new StringBuilder();
        int left = Math.max(0, seconds);
        for (int i = 0; i < sizes.length; i++) {
            if (left >= sizes[i]) {
                out.append(out.length() > 0 ? " " : "").append(left / sizes[i]).append(units[i]);
                left %= sizes[i];
            }
        }
        return out.length() > 0 ? out.toString() : "0s";
    }
}
