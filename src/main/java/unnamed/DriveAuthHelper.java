/*
 * Holds Play Games sign-in state and Drive authorization state for FeralGooglePlayServices.
 * startSignIn and signIn both go through connect. connect either stores the client and player and
 * reports the player id, or clears both and reports a disconnect. handleAuthResult resets the
 * request flags and stores the latest authorization.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralGooglePlayServices;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Play Games sign-in and the Drive authorization of the Play services. client and player are set
 * only while a player is signed in; authorization requests queue one after another on authTask.
 */
public final class DriveAuthHelper {
	public final FeralGooglePlayServices services;
	public Task<AuthorizationResult> authTask;
	public boolean requestPending;
	public AuthorizationResult authResult;
	public AuthorizationResult pendingResult;
	public GamesSignInClient client;
	public String idToken;
	public Player player;
	public boolean active;

	public DriveAuthHelper(FeralGooglePlayServices services) {
		this.services = services;
	}

	/** Starts the queue of authorization requests with a finished step. */
	public void startAuthQueue() {
		// A source completed with null gives a task that is already done, so the first request
		// chained on authTask starts at once.
		TaskCompletionSource<AuthorizationResult> start = new TaskCompletionSource<>();
		start.setResult(null);
		this.authTask = start.getTask();
	}

	/** Picks up a player who is already signed in. */
	public void startSignIn() {
		GamesSignInClient client = PlayGames.getGamesSignInClient(this.services.gameActivity);
		// isAuthenticated checks without showing any sign-in UI, unlike signIn.
		this.connect(client, client.isAuthenticated());
	}

	/** Asks the player to sign in. */
	public void signIn() {
		GamesSignInClient client = PlayGames.getGamesSignInClient(this.services.gameActivity);
		this.connect(client, client.signIn());
	}

	/**
	 * A signed-in player is looked up and reported connected with its id; otherwise client and
	 * player are cleared and the activity is told the connection is off.
	 */
	private void connect(GamesSignInClient client, Task<AuthenticationResult> signIn) {
		FeralGameActivity activity = this.services.gameActivity;
		signIn.addOnCompleteListener(task -> {
			// The task must succeed and its result must report authenticated. A finished sign-in
			// that is not authenticated takes the disconnect path.
			if (task.isSuccessful() && task.getResult().isAuthenticated()) {
				PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(found -> {
					if (found.isSuccessful()) {
						this.player = found.getResult();
						// player is set first and client is set only once the player is known, so
						// a non-null client always comes with a player.
						this.client = client;
						// The activity hears of the player id only after both fields are set.
						activity.onGooglePlayConnectionChanged(this.player.getPlayerId(), true);
					} else {
						this.disconnect(activity);
					}
				});
			} else {
				this.disconnect(activity);
			}
		});
	}

	private void disconnect(FeralGameActivity activity) {
		// Every failing path ends here, so the activity is told false even when it was never
		// connected.
		this.client = null;
		this.player = null;
		activity.onGooglePlayConnectionChanged(null, false);
	}

	/** Ends an authorization request, from the consent screen (request 1002) or without it. */
	public void handleAuthResult(AuthorizationResult result) {
		// All request state is cleared before the result is stored. pendingResult is dropped even
		// when a different result was waiting in it.
		this.active = false;
		this.requestPending = false;
		this.pendingResult = null;
		this.authResult = result;
	}
}
