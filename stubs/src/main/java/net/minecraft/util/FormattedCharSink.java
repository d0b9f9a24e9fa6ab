// Stand-in for Minecraft 1.20.1's FormattedCharSink (receives styled code points).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Returns false to stop. */
    boolean accept(int index, Style style, int codePoint);
}
