/*
 * Defines the login component's contract: it holds the signed-in UserInfo, access token, API
 * server URL and birthday, notifies registered LoginListener objects of sign-in and sign-out, and
 * offers calls to refresh the login or renew the token. onLoginSuccess stores the token data and
 * then goes through onApiHandled, the shared step that applies user info and notifies listeners.
 */
package com.samsung.common.account;

import com.samsung.common.model.UserInfo;

/**
 * Interface for implementing samsung account
 *
 */
public interface ISamsungLogin {
	// ------------------------------------------------------------
	// LISTENER INTERFACE
	// ------------------------------------------------------------
	interface LoginListener {
		/**
		 * Called when the Samsung account is signed out.
		 */
		void onSignOut();

		/**
		 * Called when the user is signed in.
		 */
		void onSignIn(int statusCode, UserInfo userInfo);
	}

	// ------------------------------------------------------------
	// PUBLIC METHODS
	// ------------------------------------------------------------
	void refreshLogin();

	/**
	 * normal treat as SignIn to process commonly use onApiHandled
	 */
	void onLoginSuccess(int statusCode, UserInfo userInfo,
			String accessToken, String apiServerUrl, boolean refreshSignin);

	/**
	 * normal treat as SignIn
	 */
	void onApiHandled(int statusCode, UserInfo userInfo, boolean refreshSignin);

	/**
	 * Register SamsungLogin listener
	 *
	 * @param listener
	 */
	void addLoginListener(LoginListener listener);

	/**
	 * Unregister SamsungLogin listener
	 *
	 * @param listener
	 */
	void removeLoginListener(LoginListener listener);

	/**
	 * get userInfo
	 *
	 * @return UserInfo
	 */
	UserInfo getUserInfo();

	/**
	 * get accessToken of SamsungAccount
	 */
	public String getAccessToken();

	/**
	 * get apiServerUrl of SamsungAccount
	 */
	public String getApiServerUrl();

	/**
	 * get birthday of SamsungAccount
	 */
	public String getBirthday();

	/**
	 * isSignedIn
	 *
	 * @return boolean
	 */
	boolean isSignedIn();

	/**
	 * isGuest
	 *
	 * @return boolean
	 */
	boolean isGuest();

	/**
	 * renew access Token
	 * @return true if an access token was requested, otherwise false
	 */
	boolean renewAccessToken();

	/**
	 * In SamsungLogin, this is true when the last processed sign-in flipped the subscription
	 * status in either direction compared with the user who was signed in before.
	 */
	boolean isSubscriptionChanged();

}
