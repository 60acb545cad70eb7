/*
 * Runs a full-screen dialog that slides a panel in from the left and shows one tab fragment at a
 * time from `tabs`. `showTab` either swaps in the tab's fragment and asks the host activity to run
 * the open animation on the UI thread, or, before `onStart`, records the tab so `onStart` can
 * replay the request. `showDialog` and `hideDialog` toggle `dialogVisible`, the window focus flags
 * and the current tab's visible hint, and report each real change to `gameActivity`.
 * `setPanelOffset` moves the root view horizontally and fades the window background in step with
 * it.
 */
package com.belrebex.framework.fragments;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;

import unnamed.ImmersiveDialogFragment;
import unnamed.OpenRunnable;
import unnamed.PositionRunnable;
import unnamed.TabFragment;

public class FeralOverlay extends ImmersiveDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
	public static final int DEFAULT_TAB = 0;

	/**
	 * Set in `onAttach` and cleared in `onDetach`; the animate methods and `showIfReady` do
	 * nothing while it is null.
	 */
	public FeralGameActivity hostActivity;
	
	public ColorDrawable backgroundDrawable;
    /**
     * Alpha of the overlay colour resource, the most background alpha `setPanelOffset` applies
     * when the panel is fully in.
     */
    public int bgAlpha;
	/**
	 * Display width in pixels, measured once in `onCreateDialog`; it is the panel's off-screen
	 * offset and twice the open/close threshold.
	 */
	public int screenWidth;
	public TextView titleView;
    public View rootView;
    /**
     * -1 means no position has been set; `onStart` hides the dialog in that case and
     * `onCreateView` treats it as 0.
     */
    public float position = -1.f;
	public FeralGameActivity gameActivity;
    public boolean shown;
	/**
	 * -1 means no tab is shown; before `onStart` it holds the tab a `showTab` call asked for.
	 */
	public int currentTab;
	public Dialog dialog;
	
	/**
	 * Set by `showTab` before the fragment has started, so `onStart` knows to replay the request.
	 */
	public boolean openRequested;
	public boolean started;
	public boolean dialogVisible;
	
    /**
     * Tab fragments by key; `getSecondaryTab` reads key 1 and `sendCommand` routes by key.
     */
    public final ArrayMap<Integer, TabFragment> tabs = new ArrayMap<>();
   
	public FeralOverlay() {
		super();
		fullscreen = true;
        currentTab = -1;
	}
	
	/**
	 * Posts the open or close animation to the UI thread; if the overlay is not attached the
	 * request is dropped.
	 */
	public void animateOpen(boolean opening) {
		if(hostActivity != null)
            hostActivity.runOnUiThread(new OpenRunnable(2, this, opening));
	}

    public void animatePosition(float pos) {
        if(hostActivity != null)
            hostActivity.runOnUiThread(new PositionRunnable(this, pos));
    }
    
    /**
     * Called when a drag ends: opens when the panel has passed half the screen, e.g. width 1080
     * with pos 600 opens (600 >= 540) and pos 500 closes.
     */
    public void animatePositionEnd(float pos) {
		if(rootView != null)
            animateOpen(pos >= screenWidth / 2.0f);
		else
			position = 0.f;
    }

    /**
     * The `shown` flag makes this show the fragment at most once, and only after the host activity
     * has started.
     */
    public final void showIfReady() {
        if (!shown && hostActivity != null && hostActivity.activityStarted) {
            show(hostActivity.getFragmentManager(), "overlay");
            shown = true;
        }
    }
	
	public final TabFragment getSecondaryTab() {
		return tabs.get(1);
	}

	/**
	 * True while the overlay dialog is shown.
	 */
	public boolean isOverlayOpened() {
		return dialogVisible;
    }

    /**
     * Uses `dialog` directly, so `onCreateDialog` must have run first.
     */
    public final void hideDialog() {
		dialog.hide();

		// Make the window non-focusable again
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// Tells the current tab it is no longer visible, which lets a tab pause its own work.
		TabFragment currentTabFragment = tabs.get(currentTab);
		if(currentTabFragment != null)
			currentTabFragment.setUserVisibleHint(false);

        // Only a real visible-to-hidden change notifies the game, so repeated hides notify once.
        if(dialogVisible) {
			dialogVisible = false;

			if(gameActivity != null)
				gameActivity.notifyOverlayUpdated(false);
		}
    }
	
	public final void setPanelOffset(float value) {
		rootView.setTranslationX(value);
        // Background alpha follows the panel offset, capped at 1
        float normalisedOffset = (value+screenWidth)/screenWidth;
        normalisedOffset = Math.min(normalisedOffset, 1.f);
        backgroundDrawable.setAlpha((int) (bgAlpha*normalisedOffset));
	}
	
	public final void showDialog() {
		// The guard makes the show and the notification happen once per hidden-to-visible change;
		// the tab gets its visible hint before the dialog appears.
		if(!dialogVisible) {
			dialogVisible = true;
			
			TabFragment currentTabFragment = tabs.get(currentTab);
			if (currentTabFragment != null)
				currentTabFragment.setUserVisibleHint(true);
			
			getDialog().show();
			
			// Return the window to being focusable
			Window window = getDialog().getWindow();
			if (window != null) {
				// A value of 0 under that mask clears just those two flags, so the window can take
				// focus and input-method focus again.
				window.setFlags(0,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}

			if(gameActivity != null)
				gameActivity.notifyOverlayUpdated(true);
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// The cast requires the host to be a `FeralGameActivity`, else a ClassCastException is
		// thrown.
		hostActivity = (FeralGameActivity) getActivity();
	}
	
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btnClose)
			animateOpen(false);
	}

	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = hostActivity;
    	
        // The dialog is built once and reused, so the background drawable, its alpha and
        // `screenWidth` are set only on the first call.
        if(dialog == null) {
            dialog = new Dialog(context, R.style.feralAppTheme);
            
            Resources resources = getResources();
            int drawableColor = resources.getColor(R.color.feralOverlayBg, null);
            
		    backgroundDrawable = new ColorDrawable(drawableColor);
		    // Starts transparent; `setPanelOffset` raises the alpha as the panel moves in.
		    backgroundDrawable.setAlpha(0);
            bgAlpha = Color.alpha(drawableColor);

		    Window window = dialog.getWindow();
		    if (window != null)
                window.setBackgroundDrawable(backgroundDrawable);
		    
		    dialog.setOnKeyListener(this);
		    
	        Point size = new Point();
	        dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
	        screenWidth = size.x;
        }

        return dialog;
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.fragment_feral_overlay, container, false);
		
	    titleView = rootView.findViewById(R.id.textTitle);
	    rootView.findViewById(R.id.btnClose).setOnClickListener(this);

		// The initial tab is chosen only on a fresh creation, not when saved state is passed in.
		if(savedInstanceState == null) {
			if(!tabs.isEmpty()) {
				// Takes the tab an early showTab recorded, else the first key in the ArrayMap's
				// iteration order, as the initial tab.
				Integer key = currentTab != -1 ? currentTab : (Integer) tabs.keySet().toArray()[0];
				TabFragment tabFragment = tabs.get(key);
				if(tabFragment != null) {
					String title = getResources().getString(tabFragment.titleResId);
					titleView.setText(title);
					
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.viewContainer, tabFragment).commit();
					currentTab = key;
				}
			}
		}

		// Start with the panel off screen unless a position was already set
		setPanelOffset(Math.max(position, 0.f)-screenWidth);
		
	    return rootView;
    }

	@Override
	public final void onDetach() {
		super.onDetach();
		
		hostActivity = null;
	}
	
	@Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
    	// Back closes the overlay with its animation and is consumed; every other key is left to
    	// the dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			animateOpen(false);
    		return true;
    	}
    	
    	return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
		
		started = true;
		// Reset before `hideDialog`, so that first hide does not notify `gameActivity`.
		dialogVisible = false;
		
		if(position == -1.f)
			hideDialog();
		
		if(openRequested) {
			int requestedTab = currentTab;
			if(requestedTab != -1) {
				// Cleared first so `showTab` does not treat the requested tab as already current
				// and skip swapping in its fragment.
				currentTab = -1;
				showTab(requestedTab);
			}
		}
    }

	/**
	 * Forwards a command to the tab under `key` and returns its result, or null when no tab has
	 * that key.
	 */
	public Object sendCommand(int key, int command, Object data) {
		TabFragment tabFragment = tabs.get(key);
		if(tabFragment != null)
            return tabFragment.handleCommand(command, data);
        
        return null;
    }

	public void showTab(final int tab) {
		// Once started, the tab's fragment is swapped in with a fade; before that the tab is only
		// recorded.
		if(started) {
			//Check if we're already on this tab, but still make sure the frame is showing
			if(tab != currentTab) {
				TabFragment tabFragment = tabs.get(tab);
				if(tabFragment != null) {
					String title = getResources().getString(tabFragment.titleResId);
					
					titleView.setText(title);
					
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
					transaction.replace(R.id.viewContainer, tabFragment).commit();
					currentTab = tab;
				}
			}
				
			// Runs even when the tab was already current, so the panel opens either way.
			animateOpen(true);
		} else {
			// Not started yet: remember the tab and open it in onStart
			openRequested = true;
			currentTab = tab;
		}
	}
}
