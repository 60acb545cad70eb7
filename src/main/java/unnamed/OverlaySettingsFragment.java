/*
 * Settings tab that shows an expandable list of settings pages beside the screen of the selected
 * page. The entries list is flat: a group header followed by its pages, filled by addSettingsPage.
 * onCreateView then builds the list adapter and creates a FeralSettingsScreen for each page.
 * selectedIndex tracks the shown entry, with -1 meaning none, and selecting an entry swaps its
 * screen into the settingsScreen container. A selection made before the screens exist only records
 * the index, and onCreateView replays it.
 */
package unnamed;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.fragments.FeralSettingsScreen;

import java.util.ArrayList;

public class OverlaySettingsFragment extends TabFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
   public final ArrayList entries = new ArrayList();
   public int selectedIndex = -1;
   public ExpandableListView settingsList;

   @Override
   public final Object handleCommand(int event, Object info) {
      // Other events are ignored. The key is matched against the entries in order and the first
      // match is selected; nothing is selected when no entry matches.
      if (event == 200) {
         overlay.showTab(1);
         // Select the entry whose key matches the given string
         if (info instanceof String) {
            String key = (String)info;
            ArrayList entries = this.entries;
            int count = entries.size();

            for(int index = 0; index < count; ++index) {
               SettingsEntry entry = (SettingsEntry)entries.get(index);
               if (entry.key != null && entry.key.equals(key)) {
                  this.selectEntry(index);
                  break;
               }
            }
         }
      }

      return null;
   }

   public final void addSettingsPage(int preferencesId, int stringId, String key) {
      ArrayList entries = this.entries;
      // Only the first call adds a header, titled with that page's string id, so every later page
      // joins the same single group.
      if (entries.isEmpty()) {
         SettingsEntry group = new SettingsEntry();
         group.isGroup = true;
         group.titleId = stringId;
         group.preferencesId = 0;
         group.key = null;
         group.screen = null;
         entries.add(group);
      }

      SettingsEntry entry = new SettingsEntry();
      entry.titleId = stringId;
      entry.preferencesId = preferencesId;
      entry.key = key;
      entry.screen = null;
      entries.add(entry);
   }

   public final void selectEntry(int index) {
      // Reselecting the current index, or passing one out of range, does nothing.
      if (this.selectedIndex != index && index >= 0 && index < this.entries.size()) {
         this.selectedIndex = index;
         SettingsEntry entry = (SettingsEntry)this.entries.get(index);
         if (entry != null) {
            FeralSettingsScreen screen = entry.screen;
            // A group header without a screen shows the screen of the entry after it
            if (screen == null && entry.isGroup && index + 1 < this.entries.size()) {
                SettingsEntry nextEntry = (SettingsEntry)this.entries.get(++this.selectedIndex);
                if (nextEntry != null && !nextEntry.isGroup) {
                    screen = nextEntry.screen;
                }
            }

            // screen stays null until onCreateView has created the page screens, so an earlier
            // selection only records the index.
            if (screen != null) {
                this.getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .replace(R.id.settingsScreen, screen).commit();
                this.getActivity().runOnUiThread(new CalibrationRunnable(this, 15));
            }
         }
      }
   }

   @Override
   public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
      long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
      // The group and child positions are packed and turned into a flat list position to fetch the
      // ArrayMap row built in onCreateView, whose ENTRY_ID is the index into entries.
      Object packedItem = this.settingsList.getItemAtPosition(this.settingsList.getFlatListPosition(packedPosition));
      if (packedItem instanceof ArrayMap) {
          this.selectEntry((Integer)((ArrayMap)packedItem).get("ENTRY_ID"));
      }

      return true;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle bundle) {
      ArrayList mGroups = new ArrayList();
      ArrayList mChilds = new ArrayList();
      ArrayList entries = this.entries;
      int count = entries.size();
      SettingsEntry entry;
      // Each page is added to the child list of the most recent group; a page before any group
      // gets a screen but no list row.
      ArrayList groupChildren = null;
      ArrayMap item;
      ArrayList children;
      for(int index = 0; index < count; ++index) {
         entry = (SettingsEntry)entries.get(index);
         item = new ArrayMap(2);
         item.put("TITLE", this.getActivity().getString(entry.titleId));
         item.put("ENTRY_ID", index);
         if (entry.isGroup) {
            mGroups.add(item);
            children = new ArrayList();
            mChilds.add(children);
            groupChildren = children;
         } else {
            // A fresh screen is made on each onCreateView, replacing any earlier one for this
            // entry.
            FeralSettingsScreen screen = new FeralSettingsScreen(0);
            screen.preferenceXml = entry.preferencesId;
            entry.screen = screen;
            if (groupChildren != null) {
               groupChildren.add(item);
            }
         }
      }

      View view = inflater.inflate(R.layout.fragment_feral_overlay_settings, root, false);
      this.settingsList = view.findViewById(R.id.settingsList);
      this.settingsList.setGroupIndicator(null);
      String[] from = new String[]{"TITLE"};
      int[] to = new int[]{android.R.id.text1};
      SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(this.getActivity(), mGroups, R.layout.expandablelistview_group_item, from, to, mChilds, R.layout.expandablelistview_item, from, to);
      this.settingsList.setAdapter(adapter);
      this.settingsList.setOnGroupClickListener(this);
      this.settingsList.setOnChildClickListener(this);

      // All groups start expanded, and onGroupClick consumes group clicks by returning true, so
      // they stay expanded.
      for(int group = 0; group < adapter.getGroupCount(); ++group) {
         this.settingsList.expandGroup(group);
      }

      // selectedIndex is reset first because selectEntry ignores the current index; this puts the
      // selected screen back after the view is recreated.
      if (this.selectedIndex != -1 && !entries.isEmpty()) {
         int index = this.selectedIndex;
         this.selectedIndex = -1;
         this.selectEntry(index);
      }

      return view;
   }

   @Override
   public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
      return true;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Index 0 is the header that addSettingsPage adds, so this shows the first page after it.
      if (this.selectedIndex == -1 && !this.entries.isEmpty()) {
         this.selectEntry(0);
      }

   }

   @Override
   public final void setUserVisibleHint(boolean visible) {
      super.setUserVisibleHint(visible);
      // Only an index above 0 is passed on, and only while resumed; the hint goes to the selected
      // page's screen.
      if (this.isResumed() && this.selectedIndex > 0 && this.selectedIndex < this.entries.size()) {
         FeralSettingsScreen screen = ((SettingsEntry)this.entries.get(this.selectedIndex)).screen;
         if (screen != null) {
            screen.setUserVisibleHint(visible);
         }
      }

   }
}
