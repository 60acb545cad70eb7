/*
 * Shows a preference page whose values live in native game code. `onCreate` inflates
 * `preferenceXml` and `collectPreferences` gathers the leaf preferences, in order, into
 * `preferences` with this fragment as their change listener. `loadValues` fetches native values in
 * that same order and writes them into the widgets. `onPreferenceChange` turns each edit into a
 * `VariantData` and queues it in `pendingValues` only when it differs from the loaded value.
 * `saveValues` sends the queue to native code, loading on start or becoming visible and saving on
 * stop or becoming hidden; a `preferenceXml` of 0 turns all of this off.
 */
package com.belrebex.framework.fragments;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.util.ArrayMap;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.Utilities;
import com.belrebex.framework.layoutComponents.BuildInfoPreference;
import com.belrebex.framework.layoutComponents.HideablePreferenceCategory;
import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.framework.layoutComponents.SeekBarPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;

import unnamed.PrefsHelper;

public class FeralSettingsScreen extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	/**
	 * XML resource id; must be set before `onCreate`, and 0 skips inflating, loading and saving.
	 */
	public int preferenceXml;

	/**
	 * Values from the last load, matched to `preferences` by index.
	 */
	public Utilities.VariantData[] currentValues;
	public ArrayList<Preference> preferences;
    /**
     * If any key pending at save time is in this list, `requiresRepainting` is passed as true to
     * native code.
     */
    public ArrayList<String> restartRequiredKeys;
    
	/**
	 * Edits waiting to be saved, keyed by preference key, so a later edit of the same key replaces
	 * the earlier one; cleared by both load and save.
	 */
	public ArrayMap<String, Utilities.VariantData> pendingValues;
    
 	public String languageKey;
	
	public FeralSettingsScreen() {}

	public FeralSettingsScreen(int i) {}

	private static native Utilities.VariantData[] nativeGetPreferenceValues(String[] preferenceKeys, int[] typeInfo);
	private static native void nativeSetPreferenceValues(String[] preferenceKeys, Utilities.VariantData[] data, boolean requiresRepainting);
	
	// Formats the summary of preferences that stored a manual_summary format string

	public static void updateSummary(Preference preference, Object value) {
		Bundle bundle = preference.getExtras();
		if (bundle.containsKey("manual_summary")) {
			// E.g. a stored format "Volume: %s" with value 5 gives "Volume: 5"; a null value
			// formats as an empty string.
			String newSummary = String.format(bundle.getString("manual_summary"), (value == null) ? "" : value);
			preference.setSummary(newSummary);
		}
	}

	/**
	 * A null group starts at the screen root and resets `preferences`; nested groups recurse with
	 * their own group.
	 */
	public final void collectPreferences(PreferenceGroup parentGroup) {
		PreferenceGroup group = parentGroup;
		if (group == null) {
			preferences = new ArrayList<>();
			group = getPreferenceScreen();
		}
		
		int count = group.getPreferenceCount();
		for(int i = 0; i < count; ++i) {
			Preference preference = group.getPreference(i);
			
			if(preference instanceof PreferenceGroup) {
				boolean hidden = false;
				
				if(preference instanceof HideablePreferenceCategory) {
					HideablePreferenceCategory hideableCategory = (HideablePreferenceCategory)preference;
					hidden = hideableCategory.hidden;
					
					if(hidden) {
						getPreferenceScreen().removePreference(preference);
						
						// The removal shifts later items down by one, so the index and count are
						// stepped back to reach the next sibling, e.g. removing item 2 of 5 leaves
						// the next item at index 2 of 4.
						--i;
						--count;
					}
				}
				
				// Nested preference screens and hidden categories are not descended into, so their
				// items are never loaded or saved.
				if(!(preference instanceof PreferenceScreen) && !hidden)
					collectPreferences((PreferenceGroup)preference);
				
				continue;
			}
			
			// Localise the summary set in the xml

			CharSequence rawSummary = preference.getSummary();
			if (rawSummary != null) {
				// The cast requires the summary to be a `String`; any other CharSequence type
				// throws.
				String summary = (String) rawSummary;
				if(!summary.isEmpty()) {
					// Each newline is doubled before the activity replaces native strings in the
					// text.
					String expandedSummary = summary.replace("\n", "\n\n");
					FeralGameActivity feralActivity = (FeralGameActivity) getActivity();
					String localisedString = feralActivity.replaceNativeString(expandedSummary);
					preference.setSummary(localisedString);

					boolean formatArgs = localisedString.contains("%s");
					if (preference instanceof EditTextPreference) {
						formatArgs = localisedString.contains("%s");
					} else if (preference instanceof ListPreference) {
						ListPreference listPreference = (ListPreference) preference;
						CharSequence currentEntry = listPreference.getEntry();

						// Only when the summary matches the current entry
						formatArgs = currentEntry != null && localisedString.contentEquals(currentEntry);
					}
					
					if (formatArgs) {
						Bundle bundle = preference.getExtras();
						// Keeping the localised text as `manual_summary` lets `updateSummary`
						// reformat it with each new value.
						bundle.putString("manual_summary", localisedString);
					}
				}
			}

			// Build-info items get no listener and no slot in `preferences`, so they are neither
			// loaded nor saved.
			if(preference instanceof BuildInfoPreference == false) {
				preference.setOnPreferenceChangeListener(this);
				preferences.add(preference);
			}
		}
	}
	
	// Load the current preference values from the game and display them

	public final void loadValues() {
		// Any edits not yet saved are discarded by a load.
		pendingValues.clear();

		int count = preferences.size();
		if(count > 0) {
			String[] preferenceKeys = new String[count];
			int[] typeInfo = new int[count];

			for (int i = 0; i < count; ++i) {
				Preference preference = preferences.get(i);
				String key = preference.getKey();

                preferenceKeys[i] = key;
				typeInfo[i] = -1;
			}

			// The result is read by index against `preferences`, so it needs one entry per key;
			// null entries are skipped.
			currentValues = nativeGetPreferenceValues(preferenceKeys, typeInfo);

			if(currentValues != null) {
				for (int i = 0; i < count; ++i) {
					Utilities.VariantData currentValue = currentValues[i];
					if (currentValue != null) {
						Preference preference = preferences.get(i);

						if (preference instanceof TwoStatePreference) {
							TwoStatePreference checkBoxPreference = (TwoStatePreference) preference;

							boolean value;
							// An invalid value shows as unchecked.
							if (currentValue.isValid()) {
								value = currentValue.getBoolean();
							} else {
								value = false;
							}

							checkBoxPreference.setChecked(value);
						} else if (preference instanceof SeekBarPreference) {
							SeekBarPreference seekbarPreference = (SeekBarPreference) preference;

							seekbarPreference.setValue(currentValue.getFloat());
						} else if (preference instanceof NumberEditPreference) {
							NumberEditPreference numberEditPreference = (NumberEditPreference) preference;

							int value = currentValue.getInteger();
							// Negative values show as 0 unless the preference allows negatives.
							if (!numberEditPreference.allowNegative && value < 0) {
								value = 0;
							}

							numberEditPreference.setText(Integer.toString(value));
						} else if (preference instanceof EditTextPreference) {
							EditTextPreference editTextPreference = (EditTextPreference) preference;

							String value = currentValue.getString();
							editTextPreference.setText(value);
							updateSummary(preference, value);

						} else if (preference instanceof ListPreference) {
							ListPreference listPreference = (ListPreference) preference;

							String value;
							// Type 2 is read as a string and type 0 as an integer turned into
							// text; any other type falls back to the list's first entry value.
							switch (currentValue.mType) {
                                case 2:
                                    value = currentValue.getString();
                                    break;
                                case 0:
                                    int intValue = currentValue.getInteger();
                                    value = Integer.toString(intValue);
                                    break;
                                default:
                                    value = (String) listPreference.getEntryValues()[0];
                                    break;
                            }

                            listPreference.setValue(value);
                            updateSummary(preference, value);
						}
					}
				}
			}
		}
	}

	public final void saveValues() {
		if(!pendingValues.isEmpty()) {
			// Both arrays come from the same map in index order, so key i matches value i.
			String[] preferenceKeys = pendingValues.keySet().toArray(new String[0]);
			Utilities.VariantData[]values = pendingValues.values().toArray(new Utilities.VariantData[0]);
			
			boolean requiresRepainting = false;
			// One restart-required key is enough to set the flag.
			for(String key : preferenceKeys) {
				if(restartRequiredKeys.contains(key)) {
					requiresRepainting = true;
					break;
				}
			}
			nativeSetPreferenceValues(preferenceKeys, values, requiresRepainting);
		}
			
		pendingValues.clear();
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        String restartRequiredStandardSettings[] = getActivity().getResources().getStringArray(R.array.standard_settings_restart_required);
        String restartRequiredString[] = getActivity().getResources().getStringArray(R.array.settings_restart_required);
        // Restart-required keys from both arrays are merged into one list.
        restartRequiredKeys = new ArrayList<>(Arrays.asList(restartRequiredStandardSettings));
        restartRequiredKeys.addAll(Arrays.asList(restartRequiredString));
    	
    	pendingValues = new ArrayMap<String, Utilities.VariantData>();
    	
    	if (preferenceXml != 0) {
	    	addPreferencesFromResource(preferenceXml);

	    	// A null group tells `collectPreferences` to start at the screen root and create the
	    	// list.
	    	collectPreferences(null);
    	}
    	
		languageKey = getActivity().getResources().getString(R.string.PreferenceLanguage);
    }
    
    @Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {

		// List values made only of digits matching `INTEGER_PATTERN` become Integers, e.g. "3" is
		// stored as integer 3 while "abc" stays a string.
		if(preference instanceof android.preference.ListPreference) {
			if (newValue instanceof String) {
				String value = (String) newValue;
				if (!value.isEmpty()) {
					Matcher matcher = Utilities.INTEGER_PATTERN.matcher(value);
					if (matcher.matches()) {
						newValue = Integer.parseInt(value, 10);
					}
				}
			}
		}

		boolean isBoolean = newValue instanceof Boolean;
		boolean isInt = newValue instanceof Integer;
		boolean isFloat = newValue instanceof Float;
        
		Utilities.VariantData newPreferenceValue = null;

		if(isBoolean) {
			newPreferenceValue = new Utilities.VariantData(0);
			// Booleans are stored with the same type as integers, as 1 or 0.
			newPreferenceValue.mInt = (Boolean) newValue ? 1 : 0;
		} else if(isInt) {
			newPreferenceValue = new Utilities.VariantData(0);
			newPreferenceValue.mInt = (Integer)newValue;
		} else if(isFloat) {
			newPreferenceValue = new Utilities.VariantData(1);
			newPreferenceValue.mFloat = (Float)newValue;
		} else if(newValue instanceof String) {
			String stringValue = (String)newValue;
			newPreferenceValue = new Utilities.VariantData(2);
			newPreferenceValue.mString = stringValue;
			
			FeralGameActivity activity = (FeralGameActivity) getActivity();
			if (activity != null) {
				// The language preference also sets the locale of the activity
				if (preference.getKey().equals(languageKey)) {
					// The new locale is applied to the activity before the value is queued.
					activity.setCurrentLocale(newPreferenceValue.getString());
					
					if (preference instanceof ListPreference) {
						ListPreference listPref = (ListPreference) preference;
						int index = listPref.findIndexOfValue(newPreferenceValue.getString());
						
						if (index >= 0 && index < listPref.getEntries().length) {
							CharSequence str = listPref.getEntries()[index];
							Bundle bundle = preference.getExtras();
							// The chosen entry's label becomes the summary format, so the
							// `updateSummary` call at the end shows that label.
							bundle.putString("manual_summary", (String) str);
						}
					}

					// Indonesian has a different key on the Java side
					// but the locales in the game all use Operating System codes
					// So for the in-game settings use the o/s value of "id"
					// But inside Java the locale needs to use "in"
					// And hence it gets changed here
					if (newPreferenceValue.getString().equals("in"))
						newPreferenceValue.mString = "id";

				} else if (preference.getKey().equals("CommandLineText") && newValue.equals("feralinternal harmfulinternalfeatures")){
					// Only this exact text sets the flag to true; any other string edit except the
					// language sets it back to false.
					PrefsHelper.getDefaultSharedPreferences(activity).edit().putBoolean("feralinternal harmfulinternalfeatures", true).apply();
					
				} else {
					PrefsHelper.getDefaultSharedPreferences(activity).edit().putBoolean("feralinternal harmfulinternalfeatures", false).apply();
				}
       		}
		}
		
		// Check whether or not the value has changed
		boolean changed = false;
		
		// `changed` stays false unless a loaded value exists for the same key, so such edits are
		// never queued.
		if(newPreferenceValue != null) {
			if(preferences.size() > 0) {
                if (preference.hasKey()) {
                    if (currentValues != null) {
                        int count = preferences.size();
                        for (int i = 0; i < count; ++i) {
                            Utilities.VariantData currentValue = currentValues[i];
                            if (currentValue != null) {
                                Preference current = preferences.get(i);
                                if (current.getKey().equals(preference.getKey())) {
                                    changed = !currentValue.equals(newValue);
                                    break;
                                }
                            }
                        }
                    }
                }
          	}
		}
		
		if(changed) {
			pendingValues.put(preference.getKey(), newPreferenceValue);
		} else {
			// An unchanged value removes any earlier pending entry, so reverting an edit cancels
			// it.
			pendingValues.remove(preference.getKey());
		}
		
		// The summary uses the converted value, then returning true lets the preference keep it.
		updateSummary(preference, newValue);

		return true;
	}
    
	@Override
	public final void onStart() {
		super.onStart();
		
		if(preferenceXml != 0) {
			// Values are loaded each time the page starts.
			loadValues();
		}
	}
	
	@Override
    public final void onStop() {
		if(preferenceXml != 0) {
			// Pending edits are saved before the superclass stops.
			saveValues();
		}

		super.onStop();
    }
	
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Showing the page reloads values and hiding it flushes edits, but only while resumed and
		// only for a page with preferences.
		if(isResumed() && preferenceXml != 0) {
			// While resumed, showing the page reloads values and discards unsaved edits, and
			// hiding it saves them.
			if (isVisibleToUser) {
				loadValues();
			} else {
				saveValues();
			}
		}
    }
}
