// Stand-in for CrankedUtils' CC: chat colour and format code strings (B = bold, U = underlined).
package net.crankedpvp.crankedutils.utils;

public class CC {

    public static final String Red = "\u00a7c";
    public static final String RedB = Red + "\u00a7l";
    public static final String Green = "\u00a7a";
    public static final String GreenB = Green + "\u00a7l";
    public static final String GreenU = Green + "\u00a7n";
    public static final String Gray = "\u00a77";
    public static final String GrayB = Gray + "\u00a7l";
    public static final String GrayU = Gray + "\u00a7n";
    public static final String Yellow = "\u00a7e";
    public static final String YellowB = Yellow + "\u00a7l";
    public static final String Gold = "\u00a76";
    public static final String GoldB = Gold + "\u00a7l";
    public static final String AquaB = "\u00a7b\u00a7l";
    public static final String White = "\u00a7f";
    public static final String Bold = "\u00a7l";
    public static final String Underline = "\u00a7n";
}
