/*
 * Sends app lifecycle, game, money and custom analytics events through a process-wide shared
 * instance. The constructor wires that instance to a backend connection and a
 * DMOAnalyticsConnection, and each log method then hands its event to that connection. The
 * restricted-tracking flag blocks each send but not the debug console logging that comes before
 * it. In automatic backlog mode, start and foreground reload saved events, and background and end
 * persist the queues. App start and app end are each sent at most once per process, through static
 * flags.
 */
package com.welteno.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welteno.mocha.NSURL;
import com.welteno.mocha.support.BacklogRequest;
import com.welteno.mocha.support.Support;
import com.welteno.network.DMOBackendConnection;
import com.welteno.network.DMOBackendResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * DMOAnalytics - entry point for sending analytics events.
 *
 * <p>
 * Create it once with your app key and secret; afterwards the shared instance is available
 * through {@link #sharedAnalyticsManager()}.
 * </p>
 *
 */

public class DMOAnalytics
{
    private String APP_KEY = "MISSING_APP_KEY";
    private String APP_SECRET = "MISSING_APP_SECRET";

    public static final String TAG = "DMOAnalytics";

    /**
     * Set by initWithURLAppKeyAndSecret to the first instance whose initialisation succeeds;
     * sharedAnalyticsManager throws until then.
     */
    private static DMOAnalytics sharedDMOAnalyticsManager;
    private DMOAnalyticsDelegate delegate;
    private boolean debugLogging;
    /**
     * Fallback answer for getCanUseNetwork when no delegate is set; setCanUseNetwork also copies
     * it into the connection.
     */
    private boolean canUseNetwork;

    private DMOAnalyticsConnection _connection;
    private boolean restrictedTracking;

    private DMOBackendConnection backend;

    /**
     * Static, so every instance and the static getSysInfo see the context of the most recent
     * constructor call.
     */
    private static Context _context;
    /**
     * Lazily filled cache; analyticsStart in DMOAnalyticsConnection adds keys to this same map, so
     * they show up in later getSysInfo results.
     */
    private static HashMap<String, Object> sysInfo = null;

    public static final String VERSION = "3.1.5";

    /**
     * Static, so the once-only rule for start and end spans every instance in the process.
     */
    private static boolean isAppStartSent = false;
    private static boolean isAppEndSent = false;

	/* Analytics Event Names */

    public static final String APP_START = "app_start";
    public static final String APP_END = "app_end";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String APP_BACKGROUND = "app_background";
    public static final String MONEY_ACTION = "money";
    public static final String GAME_ACTION = "game_action";
    public static final String GAME_START = "game_start";
    public static final String GAME_END = "game_end";

    /**
     * Lets the host app decide network use at query time, in place of the stored canUseNetwork
     * flag.
     */
    public interface DMOAnalyticsDelegate
    {
        public boolean analyticsCanUseNetwork();
    }

    /**
     * Constructor.
     *
     * @param appKey the application key
     * @param appSecret the application secret
     */
    public DMOAnalytics(Context context,String appKey, String appSecret)
    {
        // The context is stored before getSysInfo runs, because that call reads _context to build
        // the cache.
        _context = context;
        Support.setContext(context);
        sysInfo = DMOAnalytics.getSysInfo();

        APP_KEY = appKey;
        APP_SECRET = appSecret;
        // Only the first construction builds a connection; if a shared instance already exists,
        // this instance is left without one and the existing shared instance stays in place.
        initWithAppKeyAndSecret(APP_KEY,APP_SECRET);

    }

    /**
     * Returns the debug-logging flag that setDebugLogging sets and logToConsole reads.
     */
    public boolean get()
    {
        return debugLogging;
    }

    /**
     * Sets whether logging statements will be spooled to the console for debug purposes. Default is OFF.
     * @param truthyValue Turn logging on/off.
     */
    public void setDebugLogging(boolean truthyValue)
    {
        debugLogging = truthyValue;
    }

    /**
     * Returns the delegate that decides whether the network may be used.
     */
    public DMOAnalyticsDelegate getDelegate()
    {
        return this.delegate;
    }

    /**
     * Set the callbackDelegate you've created in your application.
     * @param  delegate with suited methods
     */
    public void setDelegate(DMOAnalyticsDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * The delegate, when present, fully overrides the stored flag; its answer is never passed to
     * the connection, whose posting is controlled only by setCanUseNetwork.
     */
    public boolean getCanUseNetwork()
    {
        boolean canUse;
        if (this.delegate != null)
        {
            canUse = this.delegate.analyticsCanUseNetwork();
        }
        else
        {
            canUse = this.canUseNetwork;
        }
        return canUse;
    }

    /**
     * Needs _connection, so it works only on an instance that initWithURLAppKeyAndSecret has
     * completed.
     */
    public void setCanUseNetwork(boolean canPost)
    {
        this.canUseNetwork = canPost;
        this._connection.setCanPost(canPost);
    }

    public boolean isRestrictedTracking() {
        return this.restrictedTracking;
    }

    public void setRestrictedTracking(boolean restrictedTracking) {
        this.restrictedTracking = restrictedTracking;
    }

    /**
     * Class method to return the shared object.
     *
     * @return {@code DMOAnalytics} The analytics object.
     */
    public static DMOAnalytics sharedAnalyticsManager()
    {
        // Fails fast rather than returning null, so callers must construct DMOAnalytics before the
        // first use.
        if (DMOAnalytics.sharedDMOAnalyticsManager == null)
        {
            Log.e(TAG, "DMOAnalytics needs to be initialized with one of it's designated initializers, e.g. initWithURL:appKey:secret:");
            throw new IllegalStateException("DMOAnalytics not initialized.");
        }
        else
        {
            return DMOAnalytics.sharedDMOAnalyticsManager;
        }
    }

    /**
     * Uses the host from system info when it is non-null and falls back to a fixed default
     * endpoint otherwise.
     */
    private static NSURL endpoint() {
        String endPoint = DMOAnalyticsSysInfo.getHost();
        if(null==endPoint){
            endPoint = "https://api.analytics.example/bi/v1";
        }
        return NSURL.URLWithString(endPoint);
    }

    /**
     * Builds a new shared instance only when none exists, then returns whichever instance is
     * shared.
     */
    private  DMOAnalytics initWithAppKeyAndSecret(String appKey, String appSecret)
    {
        if (DMOAnalytics.sharedDMOAnalyticsManager == null)
        {
            DMOAnalytics.sharedDMOAnalyticsManager = initWithURLAppKeyAndSecret(DMOAnalytics.endpoint(), appKey, appSecret);
        }
        return DMOAnalytics.sharedDMOAnalyticsManager;
    }

    /**
     * Built once from _context on the first call; later calls return the same map even if the
     * context changes.
     */
    public static HashMap<String, Object> getSysInfo() {
        if (sysInfo == null) {
            sysInfo = DMOAnalyticsSysInfo.getSysInfo(_context);
        }
        return sysInfo;
    }

    /**
     * Static default on: start restores the backlog, foreground restores and flushes, and
     * background and end save the queues.
     */
    private static boolean autoBacklogMode = true;

    /**
     * initializes the object, typically called with a URL, key and secret
     * @param url The backend endpoint.
     * @param appKey = The publicly exposed identifier used to identify your application.
     * @param appSecret = The application secret passed to the backend connection.
     * @return The populated object.
     */
    private DMOAnalytics initWithURLAppKeyAndSecret(NSURL url, String appKey, String appSecret)
    {
        // The shared slot is claimed before the setup steps, and it is cleared again below if a
        // connection is missing.
        DMOAnalytics.sharedDMOAnalyticsManager = this;
        this.restrictedTracking = false;
        this.debugLogging = false;
        this.canUseNetwork = false;
        // Starting with network use off and then switching it on at the end leaves both this flag
        // and the connection's canPost true after a successful setup.
        this.backend = new DMOBackendConnection();
        this.backend.initWithURLKeyAndSecret(url, appKey, appSecret);
        this._connection = new DMOAnalyticsConnection().initWithBackendConnection(this.backend);

        // DMOAnalyticsConnection.initWithBackendConnection throws on a null backend rather than
        // returning null, so these branches guard against a null result only.
        if (this.backend == null)
        {
            Log.e(TAG, "ERROR: No backend connection.");
            DMOAnalytics.sharedDMOAnalyticsManager = null;
        }
        else if (this._connection == null)
        {
            Log.e(TAG, "ERROR: No analytics connection.");
            DMOAnalytics.sharedDMOAnalyticsManager = null;
        }
        else
        {
            // OK, no early fail.

            this.setCanUseNetwork(true);
        }

        return DMOAnalytics.sharedDMOAnalyticsManager;
    }

    /**
     * Runs before the restricted-tracking check in each log method, so events are printed even
     * when they are not sent.
     */
    private void logToConsole(String text)
    {
        if (this.debugLogging)
        {
            Log.d(TAG, TAG + " Event:\n" + text);
        }
    }

    /**
     * Attempts to send any queued up analytics events.
     */
    public void flushAnalyticsQueue() {
        // Restoring first sends the persisted backlog; flushQueue then registers callbacks for
        // outbound responses not yet pending.
        this._connection.restoreQueue();
        this._connection.flushQueue();
    }

    /**
     * Persists the in-memory backlog queues to phone. Before killing/suspending
     * app, call this method to save queues and restore when restarting
     */
    public void persistAnalyticsQueue() {
        // Writes both in-memory queues through BacklogManager and empties them; see
        // DMOAnalyticsConnection.saveQueue for when the backlog part is actually written.
        this._connection.saveQueue();
    }

    public void setAutoBacklogMode(boolean value) {
        autoBacklogMode = value;
    }

    public boolean getAutoBacklogMode() { return autoBacklogMode; }

    /**
     * These void wrappers discard the backend response; the logAnalyticsEvent methods below return
     * it.
     */
    public void logAppStart(){
        this.logAppStartInternal();
    }

    public void logAppBackground(){
        this.logAppBackgroundInternal();
    }

    public void logAppForeground(){
        this.logAppForegroundInternal();
    }

    public void logAppEnd(){
        this.logAppEndInternal();
    }

    public void logGameAction(JSONObject eventDetails){
        this.logGameActionInternal(eventDetails);
    }

    public void logEventWithContext(String eventTag, JSONObject eventContext){
        this.logEventWithContextInternal(eventTag,eventContext);
    }

    public void logMoneyAction(JSONObject eventDetails){
        this.logMoneyActionInternal(eventDetails);
    }

    public void logEvent(String eventTag){
        this.logEventInternal(eventTag);
    }

    /**
     * Returns the backend response, or null when start was already consumed or tracking is
     * restricted.
     */
    public DMOBackendResponse logAppStartInternal() {
        if (isAppStartSent == false) {

            // The flag is set before the restricted check, so a start logged while tracking is
            // restricted is used up: turning restriction off later and calling again sends
            // nothing.
            isAppStartSent = true;

            // Saved events are reloaded and sent before the new start event is queued.
            if (autoBacklogMode)
            {
                this._connection.restoreQueue();
            }

            this.logToConsole(APP_START);

            if (!this.isRestrictedTracking()) {
                DMOBackendResponse response = this._connection.analyticsStart(APP_START);

                return response;
            }
        }
        return null;
    }

    /**
     * The queue is saved right after the background event is queued, so that event is written out
     * too.
     */
    public DMOBackendResponse logAppBackgroundInternal() {
        this.logToConsole(APP_BACKGROUND);

        if (this.isRestrictedTracking() == false)
        {
            DMOBackendResponse response = this._connection.analyticsEvent(APP_BACKGROUND);

            if (autoBacklogMode)
            {
                this._connection.saveQueue();
            }

            return response;
        }
        return null;
    }

    /**
     * Unlike background, the restore and flush happen even when tracking is restricted, since they
     * come before the check.
     */
    public DMOBackendResponse logAppForegroundInternal() {
        if (autoBacklogMode)
        {
            this._connection.restoreQueue();
            this._connection.flushQueue();
        }

        this.logToConsole(APP_FOREGROUND);

        if ( !this.isRestrictedTracking() )
        {
            DMOBackendResponse response = this._connection.analyticsForeground(APP_FOREGROUND);

            return response;
        }
        return null;
    }

    /**
     * Same once-per-process rule as start: a second call, or a first call while restricted,
     * returns null and marks end as sent.
     */
    public DMOBackendResponse logAppEndInternal() {
        if (isAppEndSent == false) {

            isAppEndSent = true;

            this.logToConsole(APP_END);

            if (!this.isRestrictedTracking()) {

                DMOBackendResponse response = this._connection.analyticsEnd(APP_END);

                if (autoBacklogMode)
                {
                    // Saving after queuing writes the end event to storage together with any
                    // still-unacknowledged ones.
                    this._connection.saveQueue();
                }

                return response;
            }
        }
        return null;
    }

    /**
     * A null eventDetails is replaced with an empty JSON object by
     * DMOAnalyticsConnection.gameAction.
     */
    public DMOBackendResponse logGameActionInternal(JSONObject eventDetails) {

        this.logToConsole(GAME_ACTION);

        if ( !this.isRestrictedTracking() )
        {
            DMOBackendResponse response = this._connection.gameAction(eventDetails);

            return response;
        }
        return null;
    }

    public DMOBackendResponse logMoneyActionInternal(JSONObject eventDetails) {

        this.logToConsole(MONEY_ACTION);

        if (!this.isRestrictedTracking())
        {
            DMOBackendResponse response = this._connection.moneyAction(eventDetails);

            return response;
        }
        return null;
    }

    public DMOBackendResponse logEventInternal(String eventTag) {
        this.logToConsole(eventTag);

        if (!this.isRestrictedTracking())
        {

            DMOBackendResponse response = this._connection.analyticsEvent(eventTag);
            return response;
        }
        return null;
    }

    /**
     * Sends the request straight to the connection, bypassing restricted tracking and console
     * logging.
     */
    public DMOBackendResponse testBackLogEvent(BacklogRequest request)
    {
        DMOBackendResponse response = this._connection.sendBacklogEvent(request);
        return response;
    }

    /**
     * A null eventContext is sent as an empty JSON object string.
     */
    public DMOBackendResponse logEventWithContextInternal(String eventTag, JSONObject eventContext) {
        this.logToConsole(eventTag);

        if (!this.isRestrictedTracking())
        {
            DMOBackendResponse response = this._connection.analyticsEventWithContext(eventTag, eventContext);
            return response;
        }
        return null;
    }

    /**
     * Stops the auto event service if running.
     */
    public void stop()
    {
        this.stopAutoEventService();
    }

    /**
     * Starts the auto event service.
     * @deprecated
     */
    @Deprecated
    public void startAutoEventService()
    {
        // Uses the context held by Support, which the constructor set, not the static _context
        // field.
        Context context = Support.getContext();
        Intent mIntent = new Intent(context, DMOAnalyticsService.class);
        context.startService(mIntent);
    }

    /**
     * Stops the auto event service if running.
     */
    public void stopAutoEventService() {
        Context context = Support.getContext();
        Intent mIntent = new Intent(context, DMOAnalyticsService.class);
        context.stopService(mIntent);
    }

    /**
     * Same as logAppStart but returns the response, which is null when nothing was sent.
     */
    public DMOBackendResponse logAnalyticsEventAppStart(){
        return this.logAppStartInternal();
    }

    public DMOBackendResponse logAnalyticsEventAppBackground(){
        return this.logAppBackgroundInternal();
    }

    public DMOBackendResponse logAnalyticsEventAppForeground(){
        return this.logAppForegroundInternal();
    }

    public DMOBackendResponse logAnalyticsEventAppEnd(){
        return this.logAppEndInternal();
    }

    public DMOBackendResponse logAnalyticsEvent(String eventTag){
        return this.logEventInternal(eventTag);
    }

    public DMOBackendResponse logAnalyticsEventWithContext(String eventTag, JSONObject eventContext){
        return this.logEventWithContextInternal(eventTag, eventContext);
    }
}
