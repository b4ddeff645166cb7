package i6;

import navigation.NavigationCallback;

/**
 * Callback for the profile routes (user profile, privacy and win-draw settings, quick order). They
 * share the login redirect of NavigationCallback.
 */
public class UserProfileNavCallback extends NavigationCallback {
}
