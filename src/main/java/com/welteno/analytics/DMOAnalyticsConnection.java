/*
 * Builds backend calls for analytics events and keeps their responses in two in-memory queues
 * until the backend confirms them. Fresh events go to the outbound queue, and replayed saved
 * requests go to the backlog queue. When posting is allowed, each call registers a callback that
 * removes its response from the queue once the response is ok. BacklogManager persists the queues
 * through saveQueue and replays them through restoreQueue. Both queues drop an entry whose method
 * and timestamp match a queued one, and for an entry that has data, whose data matches too.
 */
package com.welteno.analytics;

import android.util.Log;

import com.welteno.mocha.NSUserDefaults;
import com.welteno.mocha.support.BacklogManager;
import com.welteno.mocha.support.BacklogRequest;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.SelectorTarget;
import com.welteno.network.DMOBackendConnection;
import com.welteno.network.DMOBackendResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class DMOAnalyticsConnection {

    private DMOBackendConnection backendConnection;

    private boolean canPost;

    /**
     * Replaced by every successful initWithBackendConnection, so the last connection built is the
     * shared one.
     */
    private static DMOAnalyticsConnection sharedAnalyticsConnection =null;

    public static String TAG = DMOAnalytics.TAG;

    /**
     * Holds DMOBackendResponse objects for fresh events; a response leaves only through
     * _handleReturnResponse on success or through saveQueue.
     */
    private final ArrayList<Object> mOutboundQueue = new ArrayList<Object>();
    /**
     * Holds responses for replayed backlog requests; each is marked pending when added.
     */
    private final ArrayList<Object> mBacklogQueue = new ArrayList<Object>();

    /**
     * Returns an instance only after initWithBackendConnection has run with a non-null connection;
     * otherwise init passes null and the IllegalStateException propagates.
     */
    static DMOAnalyticsConnection getSharedAnalyticsConnection() {
        if (sharedAnalyticsConnection == null) {
            sharedAnalyticsConnection = new DMOAnalyticsConnection().init();
        }
        return sharedAnalyticsConnection;
    }

    /**
     * Registers this object as the shared connection before returning it, so the returned value
     * and the shared field are the same object.
     */
    public DMOAnalyticsConnection initWithBackendConnection(DMOBackendConnection bconn) {
        if (bconn != null) {
            backendConnection = bconn;
            sharedAnalyticsConnection = this;
            return sharedAnalyticsConnection;
        }
        throw new IllegalStateException("FAIL: initWithBackendConnection: called with a nil parameter!");
    }

    private DMOAnalyticsConnection init() {
        return this.initWithBackendConnection(null);
    }

    public boolean getCanPost() {
        return canPost;
    }

    /**
     * Read when each event is created: only responses made while this is true get a callback at
     * once, and flushQueue does nothing while it is false.
     */
    public void setCanPost(boolean boolCanPost) {
        canPost = boolCanPost;
    }

    public void saveQueue() {

        // Elapsed time is measured against the stored lastReadOn value, which this method itself
        // writes only when reading it fails.
        long mostRecentRead = BacklogManager.getUnixTimeStamp();
        long timeElapsed = 0L;
        try {
            long lastReadTimeStamp = NSUserDefaults.backlogSettings().longForKey("lastReadOn");
            timeElapsed = mostRecentRead - lastReadTimeStamp;
        } catch (Exception e) {
            // On a failed read timeElapsed stays 0, so this save clears the backlog without
            // persisting it.
            Log.d(TAG, "Failed to read lastReadOn timestamp. Initializing default timestamp");
            NSUserDefaults.backlogSettings().setLongForKey(mostRecentRead, "lastReadOn");
        }

        // Persist the backlog queue once more than 30 secs have passed since the last read.
        // Both queues are cleared in place, under the lock that every other thread takes.
        synchronized (mBacklogQueue) {
            // Example: lastReadOn 100 and now 140 gives 40, so the backlog is persisted; now 120
            // gives 20, so the backlog is only cleared.
            if (timeElapsed > 30L) {
                BacklogManager.splitNPersistQs(mBacklogQueue);
            }
            this.mBacklogQueue.clear();
        }

        // Save the fresh events.
        synchronized (mOutboundQueue) {
            // Outbound events are always persisted, whatever time has elapsed.
            BacklogManager.splitNPersistQs(mOutboundQueue);
            this.mOutboundQueue.clear();
        }
    }

    public void restoreQueue() {

        // Loads one persisted queue into BacklogManager's memory; each request there is then sent
        // again through sendBacklogEvent.
        BacklogManager.loadOneBacklogQ();

        ArrayList<BacklogRequest> backlogRequests = BacklogManager.getInMemBacklogRequests();
        Iterator<BacklogRequest> iterator = backlogRequests.iterator();

        while (iterator.hasNext()) {
            BacklogRequest request = iterator.next();
            sendBacklogEvent(request);
        }
    }

    public DMOBackendResponse sendBacklogEvent(BacklogRequest request) {

        String methodName = request.getMethodName();
        HashMap<String, Object> parameters = request.getTrackingInfo();
        Object data = request.getData();

        // Every backlog request is sent through the generic remote-method call using its stored
        // method name, tracking info and data.
        DMOBackendResponse backendResp = backendConnection.analytics().callAnalyticsRemoteMethod(methodName, parameters, data);

        // A response already pending gets no second callback; without canPost it is queued without
        // one and waits.
        if (canPost && !backendResp.isPending()) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponseForBacklog"));
        }
        // Queued even when no callback was registered, and marked pending by addBacklogResponse.
        this.addBacklogResponse(backendResp);
        return backendResp;
    }

    @SelectorTarget
    public void _handleReturnResponseForBacklog(Object object) {
        DMOBackendResponse backendResp = (DMOBackendResponse) object;

        // A failed response stays in the backlog queue, still marked pending.
        if (backendResp.ok()) {
            backendResp.setPending(false);
            synchronized (mBacklogQueue) {
                this.mBacklogQueue.remove(backendResp);
            }
            // Once the last backlog response is confirmed, the next persisted queue is loaded and
            // sent, chaining through stored queues one at a time.
            if (mBacklogQueue.size() == 0) {
                this.restoreQueue();
            }

        }
    }

    private void addBacklogResponse(DMOBackendResponse backendResp) {
        // The duplicate check runs before the lock is taken, and a duplicate is dropped without
        // being marked pending.
        if (this.hasDuplicateResponse(mBacklogQueue, backendResp) == false) {
            synchronized (mBacklogQueue) {
                backendResp.setPending(true);
                this.mBacklogQueue.add(backendResp);
            }
        }
    }

    /**
     * Registers the success callback for each outbound response not yet pending, which covers
     * those created while canPost was false.
     */
    public void flushQueue() {

        if (!canPost) {
            return;
        }

        int qSize = this.mOutboundQueue.size();

        if (qSize <= 0) {
            return;
        }

        synchronized (mOutboundQueue) {
            Iterator iterator = mOutboundQueue.iterator();
            while (iterator.hasNext()) {
                DMOBackendResponse currentResp = (DMOBackendResponse) iterator.next();

                // Pending responses already have a callback, so skipping them avoids a second
                // registration.
                if (!currentResp.isPending()) {
                    currentResp.setPending(true);
                    currentResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
                }
            }
        }
    }

    private void addResponseQueue(DMOBackendResponse backendResp) {

        // When the queue reaches BacklogManager's limit, saveQueue persists it and clears both
        // queues before the new response is added.
        if (mOutboundQueue.size() >= BacklogManager.getMagicQNumber()) {
            this.saveQueue();
        }

        if (this.hasDuplicateResponse(mOutboundQueue, backendResp) == false) {
            synchronized (mOutboundQueue) {
                // Pending when its callback was registered, which the callers do only while
                // posting is allowed; the others wait for flushQueue.
                backendResp.setPending(canPost);
                this.mOutboundQueue.add(backendResp);
            }
        }
    }

    /**
     * Needs a non-null method and timestamp in the new response's _params; it compares against the
     * first queued entry with the same method and timestamp only.
     */
    private boolean hasDuplicateResponse(ArrayList<Object> queue, DMOBackendResponse backendResp) {

        boolean isDuplicate = false;
        HashMap<String, Object> currentRespParams = backendResp._params();
        synchronized (queue) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                DMOBackendResponse qEntry = (DMOBackendResponse) iterator.next();
                // A null entry in the queue makes every new response count as a duplicate.
                if (qEntry == null) {
                    isDuplicate = true;
                } else {
                    HashMap<String, Object> qParams = qEntry._params();

                    if (currentRespParams.get("method").equals(qParams.get("method")) &&
                            currentRespParams.get("timestamp").equals(qParams.get("timestamp"))) {

                        // Example: queued game_action at time T with data "{}" and new game_action
                        // at T with data "{\"x\":1}" is not a duplicate; the same pair without
                        // data in the new one is.
                        if (currentRespParams.get("data") != null && currentRespParams.get("data").equals(qParams.get("data"))) {
                            isDuplicate = true;
                        } else if (currentRespParams.get("data") == null) {
                            isDuplicate = true;
                        }
                        // Only the first entry with the same method and timestamp is compared.
                        break;
                    }
                }
            }
        }
        return isDuplicate;
    }

    @SelectorTarget
    public void _handleReturnResponse(Object object) {
        DMOBackendResponse backendResp = (DMOBackendResponse) object;
        // As in the backlog handler, a failed response stays queued and pending, so flushQueue
        // will not register it again; it leaves memory only through saveQueue.
        if (backendResp.ok()) {
            backendResp.setPending(false);
            synchronized (mOutboundQueue) {
                mOutboundQueue.remove(backendResp);
            }
        }
    }

    public DMOBackendResponse analyticsStart(String event) {

        // This is the cached system-info map itself, so the two keys below are written into it for
        // every later getSysInfo caller.
        HashMap<String, Object> params = DMOAnalytics.getSysInfo();

        params.put("tag", "clicked_link");
        params.put("is_new_user", this.isNewUser());

        DMOBackendResponse backendResp = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters(event, params);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);

        return backendResp;
    }

    /**
     * On the first call nothing is stored, so it returns 1 and stores 0; every later call returns
     * the stored 0.
     */
    private static Integer isNewUser() {
        final String KEY_IS_NEW_USER = "is_new_user";
        Integer newUserFlag = NSUserDefaults.standardUserDefaults().integerForKey(KEY_IS_NEW_USER);
        if (newUserFlag == null) {
            newUserFlag = 1;
            NSUserDefaults.standardUserDefaults().setIntegerForKey(0, KEY_IS_NEW_USER);
        }
        return newUserFlag;
    }

    public DMOBackendResponse gameAction(JSONObject eventDetails) {

        // A null eventDetails is sent as the empty JSON object string "{}".
        if (eventDetails == null) {
            eventDetails = new JSONObject();
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        String event = DMOAnalytics.GAME_ACTION;

        params.put("tag", event);
        params.put("data", eventDetails.toString());

        DMOBackendResponse backendResp = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters(event, params);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);

        return backendResp;
    }

    public DMOBackendResponse moneyAction(JSONObject eventDetails) {

        if (eventDetails == null) {
            eventDetails = new JSONObject();
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        String event = DMOAnalytics.MONEY_ACTION;

        params.put("tag", event);
        params.put("data", eventDetails.toString());
        // Money events also carry fixed source and subtype values, unlike game actions.
        params.put("source", "CCBILL");
        params.put("subtype", "CCBILL");

        DMOBackendResponse backendResp = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters(event, params);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);

        return backendResp;
    }

    public DMOBackendResponse analyticsForeground(String event) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tag", "clicked_link");
        params.put("is_new_user", this.isNewUser());

        DMOBackendResponse backendResp = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters(event, params);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);
        return backendResp;
    }

    public DMOBackendResponse analyticsEnd(String event) {
        // End and plain events are sent without a context, while analyticsEventWithContext
        // serialises its JSON object into the call.
        DMOBackendResponse backendResp = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(event, null);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);

        return backendResp;
    }

    public DMOBackendResponse analyticsEvent(String event) {
        DMOBackendResponse backendResp = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(event, null);

        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);

        return backendResp;
    }

    public DMOBackendResponse analyticsEventWithContext(String event, JSONObject eventDetails) {

        if (eventDetails == null) {
            eventDetails = new JSONObject();
        }
        DMOBackendResponse backendResp = backendConnection.analytics().callAnalyticsRemoteMethodWithContext(event, eventDetails.toString());
        if (canPost) {
            backendResp.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
        }
        this.addResponseQueue(backendResp);
        return backendResp;
    }

}
