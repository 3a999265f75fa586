/*
 * Signs backend API calls, sends them, and keeps the details of the logged-in user. A single
 * shared instance is installed once through setSharedBackendConnection and read back through
 * sharedBackendConnection. initWithURLKeyAndSecret must run before any call, because it supplies
 * the endpoint URL, key and secret, plus the session_hash, m_token and bundle_id values taken from
 * DMOAnalytics.getSysInfo(). Each call builds a parameter map, adds an HMAC-SHA1 signature under
 * api_sig and hands the map to a new DMOBackendResponse. The inner Analytics class reads the same
 * key, secret and session fields but signs a shorter string that carries no HTTP method or URL.
 */
package com.welteno.network;

import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSData;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.Utilities;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.UIDevice;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DMOBackendConnection extends NSObject {
	/**
	 * Process-wide instance; it stays null until setSharedBackendConnection runs, and it can be
	 * set only once.
	 */
	private static DMOBackendConnection gSharedBackend;
	private NSURL apiURL;
	private String appKey;
	private String appSecret;
	private String authenticatedUsername;
	private String authenticatedEmailAddress;
	private String authenticatedAvatar;
	private String authenticatedID;
	private String clientIdentifier;
	private HashMap<String, Object> sysInfo;
	/**
	 * Sent as session_hash with every regular call; it starts as the session_hash value from
	 * getSysInfo, but setSessionID can replace it.
	 */
	private String sessionID;
	/**
	 * Sent as m_token in both regular and analytics requests; only initWithURLKeyAndSecret assigns
	 * it.
	 */
	private String mToken;
	@SuppressWarnings("unused")
	private String tokenInfo;
	private String bundleId;

	public String appKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String appSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String authenticatedUsername() {
		return authenticatedUsername;
	}

	public void setAuthenticatedUsername(String authenticatedUsername) {
		this.authenticatedUsername = authenticatedUsername;
	}

	public String authenticatedEmailAddress() {
		return authenticatedEmailAddress;
	}

	public void setAuthenticatedEmailAddress(String authenticatedEmailAddress) {
		this.authenticatedEmailAddress = authenticatedEmailAddress;
	}

	public String authenticatedID() {
		return authenticatedID;
	}

	public void setAuthenticatedID(String authenticatedID) {
		this.authenticatedID = authenticatedID;
	}

	public String clientIdentifier() {
		return clientIdentifier;
	}

	public void setClientIdentifier(String clientIdentifier) {
		this.clientIdentifier = clientIdentifier;
	}

	public String sessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * Throws rather than creating an instance, so startup code must call
	 * setSharedBackendConnection first.
	 */
	public static DMOBackendConnection sharedBackendConnection() {
		if (gSharedBackend == null) {
			throw new IllegalStateException(
					"DMOBackendConnection not initialized.");
		}
		return gSharedBackend;
	}

	/**
	 * A second call throws even when it is passed the same object, so the shared instance cannot
	 * be swapped once set; passing null leaves it unset.
	 */
	public static void setSharedBackendConnection(
			DMOBackendConnection sharedBackend) {
		if (gSharedBackend != null) {
			throw new IllegalStateException(
					"DMOBackendConnection already initialized.");
		}
		gSharedBackend = sharedBackend;
	}

	public DMOBackendConnection() {
		super();
	}

	/**
	 * Returns this, so construction and setup chain as new
	 * DMOBackendConnection().initWithURLKeyAndSecret(...). The URL is stringified in every regular
	 * signature, so a null url makes the first regular call throw NullPointerException. Username
	 * and ID are cleared here, but email and avatar are not.
	 */
	public DMOBackendConnection initWithURLKeyAndSecret(NSURL url, String key,
			String secret) {
		this.apiURL = url;
		this.appKey = key;
		this.appSecret = secret;
		this.authenticatedUsername = null;
		this.authenticatedID = null;
		this.sysInfo = DMOAnalytics.getSysInfo();
		// These values are cast to String, so a non-string entry in the sysInfo map throws
		// ClassCastException here.
		this.sessionID = (String) sysInfo.get("session_hash");
		this.mToken = (String) sysInfo.get("m_token");
		this.bundleId = (String) sysInfo.get("bundle_id");
		return this;
	}

	/**
	 * Joins the HTTP method, the URL-encoded API URL and the URL-encoded query with '&'. The query
	 * is key=value pairs sorted by key, so map order never changes the signature. That text is
	 * HMAC-SHA1'd under the secret plus '&', and the digest is Base64-encoded and then
	 * URL-encoded. For example, POST with params {b=2, a=1} signs "POST&" + encode(url) +
	 * "&a%3D1%26b%3D2".
	 */
	private String _signatureFromArgumentsAndHttpMethod(
			HashMap<String, Object> arguments, String httpMethod) {
		Object queryValue;
		String[] queryPairs = new String[arguments.size()];
		String[] queryKeys = Utilities.sortedArrayUsingSelector(arguments
				.keySet(), new Selector("compareTo"));
		for (int i = 0; i < queryKeys.length; i++) {
			String queryKey = queryKeys[i];
			queryValue = arguments.get(queryKey);
			// NSData values produce no pair, so their slot in queryPairs stays null.
			if (!(queryValue instanceof NSData)) {
				// Spaces become '+' before URL encoding, which then encodes the '+', so "a b" is
				// signed as "a%2Bb". A null value is signed as an empty string.
				queryValue = queryValue == null ? "" : queryValue.toString().replace(" ", "+");
				queryPairs[i] = queryKey + "="
						+ URLEncoder.encode(queryValue.toString());
			}
		}

		String rawHash = Utilities.stringWithFormat("%@&%@&%@", httpMethod,
				URLEncoder.encode(this.apiURL.toString()), URLEncoder
						.encode(Utilities.concatString(queryPairs, "&")));

		String keyStr = Utilities.stringWithFormat("%@&", this.appSecret);
		NSData secretData = Utilities.dataUsingEncoding(keyStr, 0);
		NSData clearTextData = Utilities.dataUsingEncoding(rawHash, 0);
		byte[] result = CCHmac(secretData, clearTextData);
		NSData resultData = NSData.dataWithBytesNoCopy(result);
		String base64EncodedResult = resultData.base64Encoding();
		// Base64 text can contain '+', '/' and '=', so it is URL-encoded before it goes into the
		// form.
		return URLEncoder.encode(base64EncodedResult);
	}

	/**
	 * Returns the 20-byte HMAC-SHA1 of data under key. Both NSData values are copied into byte
	 * arrays first because javax.crypto works on byte[]. Checked crypto exceptions become
	 * IllegalStateException, so callers need no try block.
	 */
	private static byte[] CCHmac(NSData key, NSData data) {
		byte[] keyBytes = new byte[key.length()];
		key.getBytesLength(keyBytes, keyBytes.length);
		SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] dataBytes = new byte[data.length()];
			data.getBytesLength(dataBytes, dataBytes.length);
			return mac.doFinal(dataBytes);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException("Invalid key", e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Unsupported encryption algorithm",
					e);
		}
	}

	/**
	 * Works on a copy, so the caller's map is never changed, and a null map starts empty. The
	 * fixed fields are put after the caller's entries, so a caller key such as timestamp or method
	 * is overwritten. api_sig is added only after signing, so it is not part of the text it signs.
	 */
	public DMOBackendResponse _callRemoteMethodWithParameters(String method,
			HashMap<String, Object> params) {
		params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
		params.put("method", method);
		params.put("format", "plist");
		params.put("api_key", this.appKey);
		params.put("m_token", this.mToken);
		params.put("session_hash", this.sessionID);
		params.put("timestamp", getUnixTimestamp());
		// client_id is sent only when it is set and non-empty.
		if (clientIdentifier != null) {
			if (clientIdentifier.length() > 0) {
				params.put("client_id", clientIdentifier);
			}
		}        
		String requestSignature = _signatureFromArgumentsAndHttpMethod(params, "POST");
		params.put("api_sig", requestSignature);
		return new DMOBackendResponse().initWithConnectionAndPOSTDictionary(this, params);
	}

	/**
	 * Each field is overwritten only by a non-empty value, so a response that omits the key or
	 * sends "" keeps the earlier value. A non-String value under any of these keys throws
	 * ClassCastException.
	 */
	void _processStandardResponseFields(HashMap<String, Object> response) {
		String authenticated = (String) response.get("authenticated");
		if (authenticated != null)
			if (authenticated.length() > 0)
				this.authenticatedUsername = authenticated;
		String authenticated_id = (String) response.get("authenticated_id");
		if (authenticated_id != null)
			if (authenticated_id.length() > 0)
				this.authenticatedID = authenticated_id;
		String authenticated_email = (String) response.get("authenticated_email");
		if (authenticated_email != null)
			if (authenticated_email.length() > 0)
				this.authenticatedEmailAddress = authenticated_email;
		String authenticated_avatar = (String) response.get("authenticated_avatar");
		if (authenticated_avatar != null)
			if (authenticated_avatar.length() > 0)
				this.authenticatedAvatar = authenticated_avatar;
	}

	/**
	 * Returns null until a non-empty avatar string has been received.
	 */
	public NSURL authenticatedAvatarURL() {
		return (authenticatedAvatar != null && authenticatedAvatar.length() > 0) ? 
				NSURL.URLWithString(authenticatedAvatar): 
					null;
	}

	public NSURL URL() {
		return this.apiURL;
	}

	/**
	 * A non-empty username alone counts as logged in; authenticatedID is not consulted.
	 */
	public boolean authenticated() {
		return this.authenticatedUsername != null
		&& this.authenticatedUsername.length() > 0;
	}

	@SuppressWarnings("unused")
	private DMOBackendResponse loginUsernameAndPassword(String user,
			String pass) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", user);
		params.put("password", pass);
		return _callRemoteMethodWithParameters("tapulous.auth.login", params);
	}

	@SuppressWarnings("unused")
	private DMOBackendResponse logout() {
		// Local state is cleared before the request is made, so authenticated() is false whatever
		// the logout call returns.
		this.authenticatedUsername = null;
		this.authenticatedID = null;
		return _callRemoteMethodWithParameters("tapulous.auth.logout", null);
	}

	@SuppressWarnings("unused")
	private DMOBackendResponse createUsernamePasswordEmailAndAvatar(
			String user, String pass, String email, String photo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", user);
		params.put("password", pass);
		params.put("email", email);
		// A null or empty photo is sent as an empty string, so the avatar key is always present.
		params.put("avatar", photo != null && photo.length() > 0 ? photo : "");
		return _callRemoteMethodWithParameters("tapulous.auth.create", params);
	}

	@SuppressWarnings("unused")
	private DMOBackendResponse getCommentsForAppEntityIdAndType(String app,
			String entityId, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app", app);
		params.put("type", type);
		params.put("entity_id", entityId);
		// Always asks for the first page with 20 items per page.
		params.put("page", 0);
		params.put("per_page", 20);
		return _callRemoteMethodWithParameters("tapulous_comments_get", params);
	}

	@SuppressWarnings("unused")
	private DMOBackendResponse addCommentToEntityIdForAppAndType(String comment,
			String entityId, String app, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("comment", comment);
		params.put("app", app);
		params.put("entity_id", entityId);
		params.put("type", type);
		return _callRemoteMethodWithParameters("tapulous_comments_add", params);
	}
	
	/**
	 * Whole seconds since the epoch, truncated: 1999 ms gives "1".
	 */
	protected static String getUnixTimestamp() {
		return Long.toString(new Date().getTime() / 1000);
	}
	
	/**
	 * One Analytics object per connection; as an inner class it reads this connection's fields at
	 * each call, not at construction.
	 */
	private final Analytics analytics = new Analytics();
    public Analytics analytics()
    {
        return analytics;
    }
    
    public class Analytics
    {
        /**
         * Builds a fresh map on each call, so callers may add to it. onlineflag is the
         * DMONetworkStatus ordinal as text, so the third constant gives "2" and reordering that
         * enum changes what is sent.
         */
        private HashMap<String, Object> coreTrackingInfo() {
        	DMONetworkStatus networkStatus = UIDevice.currentDevice.internetConnectionStatus();
        	int connectionStatus = networkStatus.ordinal();
        	String connectionType = Integer.toString(connectionStatus);
    
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("session_hash", sessionID);
            p.put("m_token", mToken);
            p.put("timestamp", getUnixTimestamp());
            p.put("onlineflag", connectionType);
            p.put("api_key", appKey);
            p.put("bundle_id", bundleId);
            return p;
        }
        
        /**
         * Builds the same sorted, encoded pairs and the same HMAC as the regular signature. The
         * signed text, however, is only the URL-encoded query, with no method or URL prefix, so
         * the two signatures differ for the same map.
         */
        private String _analyticsSignatureFromArgumentsAndHttpMethod(HashMap<String, Object> arguments, String httpMethod) {
    		Object queryValue;
    		String[] queryPairs = new String[arguments.size()];
    		String[] queryKeys = Utilities.sortedArrayUsingSelector(arguments.keySet(), new Selector("compareTo"));

    		for (int i = 0; i < queryPairs.length; i++) {
    			String queryKey = queryKeys[i];
    			queryValue = arguments.get(queryKey);
    			if (!(queryValue instanceof NSData)) {
    				if(queryValue != null)
    				{
    					queryValue = queryValue.toString().replace(" ", "+");
    				}
    				else
    				{
    					queryValue = "";
    				}
    				queryPairs[i] = queryKey + "=" + URLEncoder.encode(queryValue.toString());

    			}
    		}
    		String hash = URLEncoder.encode(Utilities.concatString(queryPairs, "&"));
    		String keyStr = Utilities.stringWithFormat("%@&", appSecret);
    		NSData secretData = Utilities.dataUsingEncoding(keyStr, 0);
    		NSData clearTextData = Utilities.dataUsingEncoding(hash, 0);
            byte[] result = CCHmac(secretData, clearTextData);
            NSData resultData = NSData.dataWithBytesNoCopy(result);
            String base64EncodedResult = resultData.base64Encoding();
            return URLEncoder.encode(base64EncodedResult);
        }
        
        public DMOBackendResponse callAnalyticsRemoteMethodWithContext(String methodName, String json)
        {
            // Core tracking fields go in first, then method; data is added only when json is
            // non-null.
            HashMap<String, Object> p = coreTrackingInfo();            
            p.put("method", methodName);
            if(json != null)
            {
            	p.put("data", json);
            }
            String requestSignature = _analyticsSignatureFromArgumentsAndHttpMethod(p, "POST");
            p.put("api_sig", requestSignature);
    		return new DMOBackendResponse().initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, p);
        }
        
        /**
         * Copies params, so the caller's map is unchanged and a null map throws
         * NullPointerException. Core tracking fields overwrite caller keys of the same name, and
         * method overwrites both.
         */
        public DMOBackendResponse callInitialAnalyticsRemoteMethodWithParameters(String methodName, HashMap<String, Object> params)
        {
        	params =  new HashMap<String, Object>(params);
            params.putAll(coreTrackingInfo());
            params.put("method", methodName);
            if (clientIdentifier != null) {
                if (clientIdentifier.length() > 0) {
                    params.put("client_id", clientIdentifier);
                }
            }
    		String requestSignature = _analyticsSignatureFromArgumentsAndHttpMethod(params, "POST");
    		params.put("api_sig", requestSignature);
    		return new DMOBackendResponse().initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, params);
        }
        
        /**
         * Merges data first, then the tracking fields, then method, so later sources win when keys
         * clash. A HashMap data is spread into top-level keys, a String goes under data, and any
         * other type is dropped. A supplied trackingInfo replaces the core fields rather than
         * adding to them.
         */
        public DMOBackendResponse callAnalyticsRemoteMethod(String methodName, HashMap<String, Object> trackingInfo, Object data)
        {			
			
        	HashMap<String, Object> p = new HashMap<String, Object>();
            if(data instanceof HashMap<?,?>)
            {
            	p.putAll((Map<? extends String, ? extends Object>) data);
            }
            else if(data instanceof String)
            {
            	p.put("data", data);
            }
            
            if(trackingInfo != null)
            {
            	p.putAll(trackingInfo);
            }
            else
            {
            	p.putAll(coreTrackingInfo());
            }
            p.put("method", methodName);
			// An api_sig already carried in by data or trackingInfo is sent unchanged, and no new
			// signature is computed.
			if(p.containsKey("api_sig") == false)
			{
				String requestSignature = this._analyticsSignatureFromArgumentsAndHttpMethod(p, "POST");
				p.put("api_sig", requestSignature);
			}
    		return new DMOBackendResponse().initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, p);
        }
    }
}
