// Stand-in for CrankedUtils' NumberUtils: money with thousands separators and at most two decimals.
package net.crankedpvp.crankedutils.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public static String formatMoney(double money) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(money);
    }
}
