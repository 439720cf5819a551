/*
 * Holds the single int constant for ucrop_menu_activity, inlined wherever it is read.
 */
package com.welnolor.ucrop;

public final class Menu {
   public static final int ucrop_menu_activity = 2131558400;
}
