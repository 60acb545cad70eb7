/*
 * Fields are mutable and there is no constructor, so a new entry starts as false, 0 and null.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralSettingsScreen;

/**
 * One row of the options tab: a group header, or a page with its preferences XML and screen.
 */
public final class SettingsEntry {
   public boolean isGroup;
   public int titleId;
   public int preferencesId;
   public String key;
   public FeralSettingsScreen screen;
}
