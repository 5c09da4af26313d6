/*
 * A Runnable that runs one of many unrelated tasks, chosen by the int kind fixed at construction
 * and read in run. Each task takes its arguments from the three untyped slots b, c and d, so the
 * constructor used must fill them with exactly the types that kind's branch casts to; a mismatch
 * only shows up as a ClassCastException when run executes. Kinds 0 to 19 each have their own
 * branch, and every other value falls to the default, which finishes a job. Kind 17 is the only
 * kind that uses the helper a. Its run opens an HTTP connection on the current thread, and a then
 * wraps the outcome and hands it to the owner's worker.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.bm;
import com.google.android.gms.internal.ads.i00;
import com.google.android.gms.internal.ads.ji0;
import com.google.android.gms.internal.ads.lu;
import com.google.android.gms.internal.ads.me0;
import com.google.android.gms.internal.ads.oq;

import h3.w_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/** Runnable whose work is selected by {@code a}; the other fields hold that work's arguments. */
public final class v_2 implements Runnable {
    /**
     * Selects the branch taken in run. It is final, so one instance always does the same work each
     * time it runs.
     */
    public final int a;
    /**
     * Second argument slot; its type depends on a, and it is public so callers may fill it after
     * using the kind-only constructor.
     */
    public Object c;
    /**
     * First argument slot; for kinds 0 and 14 it holds a name String, for kind 17 the URL, and for
     * most other kinds the object the task acts on.
     */
    public Object b;
    /**
     * Third argument slot; for kinds 14, 15 and 17 it holds the owning service or owner that run
     * reaches back into.
     */
    public Object d;

    /**
     * Fixes the kind at 17: d takes the owner, b the URL and c the listener. The name only goes to
     * a6.x_2.e and is not kept.
     */
    public v_2(q6.k2_2 owner, String name, URL url, n5.d_2 listener) {
        this.a = 17;
        this.d = owner;
        a6.x_2.e(name);
        this.b = url;
        this.c = listener;
    }

    /**
     * Leaves all three slots null, so they must be assigned before run reaches a branch that casts
     * them.
     */
    public v_2(int kind) {
        this.a = kind;
    }

    /**
     * The parameter order differs from the slot order: the name goes to b, the payload to c and
     * the extra to d. For kind 0 that means action name, JSON argument text and handler array.
     */
    public v_2(int kind, Object payload, Object extra, String name) {
        this.a = kind;
        this.c = payload;
        this.b = name;
        this.d = extra;
    }

    /**
     * Plain positional mapping: target to b, payload to c, extra to d.
     */
    public v_2(Object target, Object payload, Object extra, int kind) {
        this.a = kind;
        this.b = target;
        this.c = payload;
        this.d = extra;
    }

    /**
     * Same slot mapping as the positional constructor, with the extra first. The boolean is never
     * read and only makes this overload distinct.
     */
    public v_2(Object extra, Object target, Object payload, int kind, boolean flag) {
        this.a = kind;
        this.d = extra;
        this.b = target;
        this.c = payload;
    }

    /**
     * Fixes the kind at 14, with the event in c, the event name in b and the service in d, which
     * is the layout that branch reads.
     */
    public v_2(q6.k1_2 service, q6.w_2 event, String name) {
        this.a = 14;
        this.c = event;
        this.b = name;
        this.d = service;
    }

    /** Hands the outcome of the request back to the owner's worker. */
    public void a(int responseCode, IOException error, byte[] body, Map headers) {
        // The result object carries this runnable, the response code, the error and the body. It
        // is queued with worker.A, so whatever follows runs from the worker and not from the
        // caller of run.
        q6.k2_2 owner = (q6.k2_2) this.d;
        q6.c1_2 worker = owner.r();
        q6.l2_2 result = new q6.l2_2(0);
        result.c = this;
        result.b = responseCode;
        result.d = error;
        result.e = body;
        worker.A(result);
    }

    @Override
    public final void run() {
        int kind = this.a;
        // Shared loop counter for the handler loop of kind 0, the pair loop of kind 11 and the
        // created-event loop of kind 15. Each kind uses it at most once per run.
        int index = 0;
        switch (kind) {
            case 0:
                String actionName = (String) this.b;
                // A null or empty name stops here, before any argument parsing, so no handler is
                // ever called.
                if (TextUtils.isEmpty(actionName)) {
                    Log.d("UserMessagingPlatform", "Error on action: empty action name");
                    return;
                }
                String argsJson = (String) this.c;
                // Handlers always receive the lowercased name, so "Close" and "close" reach them
                // the same way.
                String normalizedAction = actionName.toLowerCase();
                JSONObject args;
                // Null or empty argument text becomes an empty object. Text that fails to parse
                // aborts the whole action with a log line instead of calling handlers with partial
                // arguments.
                if (TextUtils.isEmpty(argsJson)) {
                    args = new JSONObject();
                } else {
                    try {
                        args = new JSONObject(argsJson);
                    } catch (JSONException unused) {
                        Log.d("UserMessagingPlatform", "Action[" + normalizedAction + "]: failed to parse args: " + argsJson);
                        return;
                    }
                }
                i0_2[] handlers = (i0_2[]) this.d;
                Log.d("UserMessagingPlatform", "Action[" + normalizedAction + "]: " + args.toString());
                // Handlers are tried in array order. Each one runs on its own executor while this
                // thread blocks on get, and the first one that returns true ends the action. For
                // example, with [A, B, C], if A returns false and B returns true, C never runs. An
                // interrupt or a thrown exception is logged and the next handler is tried. If none
                // claims the action, run simply returns.
                while (index < handlers.length) {
                    i0_2 handler = handlers[index];
                    FutureTask futureTask = new FutureTask(new h_2(handler, normalizedAction, args, 0));
                    handler.d().execute(futureTask);
                    try {
                        if (((Boolean) futureTask.get()).booleanValue()) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + normalizedAction + "]: ", e);
                    } catch (ExecutionException e) {
                        Log.d("UserMessagingPlatform", ji0.m("Failed to run Action[", normalizedAction, "]: "), e.getCause());
                    }
                    index++;
                }
                return;
            case 1:
                c_2 host = (c_2) this.b;
                u6.c_2 callback = (u6.c_2) this.c;
                a0.g_2 state = (a0.g_2) this.d;
                ((Handler) host.b_3).post(new i_2(3, callback));
                // Only a state whose b field differs from 2 goes on to call host.e.b().
                if (state.b != 2) {
                    ((p_2) host.e).b();
                    return;
                }
                return;
            case 2:
                com.google.android.gms.internal.ads.u0_2 adsHolder = (com.google.android.gms.internal.ads.u0_2) this.c;
                String eventType = (String) this.b;
                HashMap eventData = (HashMap) this.d;
                oq eventListener = (i00) adsHolder.d;
                // With no listener attached, the event and its data are dropped silently.
                if (eventListener != null) {
                    eventListener.c(eventType, eventData);
                    return;
                }
                return;
            case 3:
                h3.c_2 recorder = (h3.c_2) this.b;
                com.revenuecat.purchases.google.usecase.a_2 resultListener = (com.revenuecat.purchases.google.usecase.a_2) this.c;
                c5.l1_2 request = (c5.l1_2) this.d;
                // The same fixed result object goes to recorder.J and to the listener, together
                // with request.b.
                h3.j_2 billingResult = h3.p0_2.k;
                recorder.J(24, 4, billingResult);
                resultListener.d(billingResult, request.b);
                return;
            case 4:
                // Kinds 4, 5 and 6 only delegate to static methods of h3.m0_2, passing the slots
                // cast to those methods' parameter types.
                h3.m0_2.W((h3.m0_2) this.b, (w_2) this.c, (com.revenuecat.purchases.google.usecase.c_2) this.d);
                return;
            case 5:
                h3.m0_2.V((h3.m0_2) this.b, (c5.l1_2) this.c, (com.revenuecat.purchases.google.usecase.a_2) this.d);
                return;
            case 6:
                h3.m0_2.U((h3.m0_2) this.b, (c5.q2_2) this.c, (com.revenuecat.purchases.google.usecase.a_2) this.d);
                return;
            case 7:
                // h8.k.a runs while holding the shared monitor h8.k.f. The success signal, with a
                // null value, is sent after the lock is released.
                synchronized (h8.k.f) {
                    h8.k.a((h8.k) this.d, (h8.d_2) this.b);
                }
                ((w8.i_2) this.c).success(null);
                return;
            case 8:
                // If the call throws, the exception is discarded and null is posted in place of a
                // result, so the receiver on the Handler's thread must accept null.
                Object callResult = null;
                try {
                    callResult = ((k0.f_2) this.b).call();
                } catch (Exception ignored) {
                    // the result stays null when the call fails
                }
                ((Handler) this.d).post(new x6.a_2((h3.h0_2) this.c, 21, callResult));
                return;
            case 9:
                n5.a_2 requester = (n5.a_2) this.b;
                Bundle extras = (Bundle) this.c;
                bm loadCallback = (bm) this.d;
                c3.h_2 cookieHelper = b5.n_2.C.f;
                Context context = requester.a;
                CookieManager cookieManager = cookieHelper.n();
                // The flag is true only when a CookieManager is available and accepts third-party
                // cookies for requester.b_3, and false otherwise. The caller's Bundle is changed
                // in place before it is attached to the request builder.
                extras.putBoolean("accept_3p_cookie", cookieManager != null ? cookieManager.acceptThirdPartyCookies(requester.b_3) : false);
                v4.g_2 requestBuilder = (v4.g_2) new v4.g_2(3).c(AdMobAdapter.class, extras);
                v4.h_2 adRequest = new v4.h_2(requestBuilder);
                // The request is built from a builder that carries the extras for the adapter
                // class, then passed with the context and the callback to n5.d_2.i.
                n5.d_2.i(context, adRequest, loadCallback);
                return;
            case 10:
                n5.u_2 cache = (n5.u_2) this.b;
                Object view = this.c;
                Pair pair = (Pair) this.d;
                boolean acceptsCookies;
                // Anything that is not a WebView, or a missing CookieManager, gives false, so the
                // cache below has at most two keys, true and false.
                if (view instanceof WebView) {
                    acceptsCookies = false;
                    CookieManager thirdPartyCookieManager = b5.n_2.C.f.n();
                    if (thirdPartyCookieManager != null) {
                        acceptsCookies = thirdPartyCookieManager.acceptThirdPartyCookies((WebView) view);
                    }
                } else {
                    acceptsCookies = false;
                }
                HashMap cachedEntries = cache.a;
                Boolean key = Boolean.valueOf(acceptsCookies);
                n5.w_2 entry = (n5.w_2) cachedEntries.get(key);
                // Reuse a cached entry that has not expired yet.
                if (entry != null && entry.c > System.currentTimeMillis()) {
                    cache.e(entry, pair, true);
                    return;
                }
                // On a miss the pair joins a per-key pending list, created on first use. Nothing
                // in this branch starts filling the cache.
                HashMap pendingEntries = cache.b_3;
                List list = (List) pendingEntries.get(key);
                if (list == null) {
                    list = new ArrayList();
                    pendingEntries.put(key, list);
                }
                list.add(pair);
                return;
            case 11:
                String action = (String) this.b;
                Pair[] pairs = (Pair[]) this.d;
                me0 reporter = (me0) this.c;
                HashMap baseParams = reporter.a;
                // The base parameters are copied, so reporter.a itself is never changed. Because
                // ConcurrentHashMap rejects null keys and values, only non-empty strings are added
                // below.
                ConcurrentHashMap merged = new ConcurrentHashMap(baseParams);
                // A non-empty action replaces any "action" entry from the base parameters.
                if (!TextUtils.isEmpty(action)) {
                    merged.put("action", action);
                }
                while (index < pairs.length) {
                    Pair item = pairs[index];
                    String paramKey = (String) item.first;
                    String paramValue = (String) item.second;
                    // Pairs with a null or empty key or value are skipped, and a later pair
                    // overwrites an earlier one with the same key. For example, [("a","1"),
                    // ("a","2"), ("b","")] adds a=2 and no b.
                    if (!TextUtils.isEmpty(paramKey)) {
                        if (!TextUtils.isEmpty(paramValue)) {
                            merged.put(paramKey, paramValue);
                        }
                    }
                    index++;
                }
                reporter.b(merged);
                return;
            case 12:
                c5.f2_2 requestParcel = ((v4.h_2) this.c).a;
                // Takes the parcel from the request's a field and hands it, with the context and
                // 0, to a new lu before calling D with the callback.
                new lu((Context) this.b, 0, requestParcel).D((q5.a_2) this.d);
                return;
            case 13:
                q6.u3_2 propertyMetadata = (q6.u3_2) this.c;
                q6.n3_2 propertyEngine = ((q6.k1_2) this.d).a;
                // Kinds 13, 14 and 16 each call d0 on the engine before any of their other work.
                propertyEngine.d0();
                q6.d_2 property = (q6.d_2) this.b;
                // Whether property.c.d() is null selects between engine.t and engine.J.
                if (property.c.d() == null) {
                    propertyEngine.t(property, propertyMetadata);
                    return;
                } else {
                    propertyEngine.J(property, propertyMetadata);
                    return;
                }
            case 14:
                q6.n3_2 eventEngine = ((q6.k1_2) this.d).a;
                eventEngine.d0();
                eventEngine.u((q6.w_2) this.c, (String) this.b);
                return;
            case 15:
                q6.k1_2 service = (q6.k1_2) this.d;
                q6.n3_2 engine = service.a;
                q6.w_2 event = (q6.w_2) this.b;
                String eventName = event.a;
                q6.t_2 params = event.b_3;
                // An event with non-empty params whose origin entry is one of the two referrer
                // values is logged as filtered. It is then rebuilt from its b_3, c and d fields
                // before any further handling.
                if ("".equals(eventName) && params != null) {
                    BaseBundle bundle = params.a;
                    if (bundle.size() != 0) {
                        String origin = bundle.getString("");
                        if ("referrer broadcast".equals(origin) || "referrer API".equals(origin)) {
                            engine.p().l.f(event.toString(), "Event has been filtered ");
                            event = new q6.w_2("", event.b_3, event.c, event.d);
                        }
                    }
                }
                String finalName = event.a;
                q6.u3_2 metadata = (q6.u3_2) this.c;
                q6.y0_2 configs = engine.a;
                q6.q0_2 converter = engine.g;
                q6.n3_2.x(configs);
                String appId = metadata.a;
                // The evaluator path is taken only for a non-empty app id whose config exists and
                // has a nonzero p(). Otherwise control reaches the final S0 call with the event
                // unchanged.
                if (!TextUtils.isEmpty(appId)) {
                    com.google.android.gms.internal.measurement.n2 config = (com.google.android.gms.internal.measurement.n2) configs.h.get(appId);
                    if (config != null && config.p() != 0) {
                        engine.p().n.f(appId, "EES config found for");
                        q6.n3_2.x(configs);
                        com.google.android.gms.internal.measurement.v_2 evaluator = null;
                        if (!TextUtils.isEmpty(appId)) {
                            evaluator = (com.google.android.gms.internal.measurement.v_2) configs.j.g(appId);
                        }
                        // If no evaluator is loaded, the event is forwarded unchanged.
                        if (evaluator == null) {
                            engine.p().n.f(appId, "EES not loaded for");
                            service.S0(event, metadata);
                            return;
                        }
                        boolean applied;
                        try {
                            q6.n3_2.x(converter);
                            // The params are converted to a map, and the name goes through
                            // q6.v1_2.c. The original name is kept when that lookup gives null.
                            HashMap eventParams = q6.q0_2.J(true, event.b_3.f());
                            String mappedName = q6.v1_2.c(finalName, q6.v1_2.g, q6.v1_2.e);
                            if (mappedName == null) {
                                mappedName = finalName;
                            }
                            applied = evaluator.b(new com.google.android.gms.internal.measurement.c_2(mappedName, event.d, eventParams));
                        } catch (com.google.android.gms.internal.measurement.j0_2 e) {
                            engine.p().f.e(metadata.b_3, finalName, "EES error. appId, eventName");
                            applied = false;
                        }
                        if (!applied) {
                            engine.p().n.f(finalName, "EES was not applied to event");
                            service.S0(event, metadata);
                            return;
                        }
                        j6.e_2 results = evaluator.c;
                        // When the evaluator's c and b_3 results differ, the edited version is
                        // converted back and forwarded in place of the original. Any created
                        // events follow afterwards. For example, one edit plus two created events
                        // means three S0 calls.
                        if (!((com.google.android.gms.internal.measurement.c_2) results.c).equals((com.google.android.gms.internal.measurement.c_2) results.b_3)) {
                            engine.p().n.f(finalName, "EES edited event");
                            q6.n3_2.x(converter);
                            service.S0(q6.q0_2.L((com.google.android.gms.internal.measurement.c_2) evaluator.c.c), metadata);
                        } else {
                            service.S0(event, metadata);
                        }
                        if (!((ArrayList) evaluator.c.d).isEmpty()) {
                            ArrayList created = (ArrayList) evaluator.c.d;
                            int size = created.size();
                            while (index < size) {
                                com.google.android.gms.internal.measurement.c_2 createdEvent = (com.google.android.gms.internal.measurement.c_2) created.get(index);
                                index++;
                                engine.p().n.f(createdEvent.a, "EES logging created event");
                                q6.n3_2.x(converter);
                                service.S0(q6.q0_2.L(createdEvent), metadata);
                            }
                        }
                        return;
                    }
                }
                service.S0(event, metadata);
                return;
            case 16:
                q6.u3_2 attributeMetadata = (q6.u3_2) this.c;
                q6.n3_2 attributeEngine = ((q6.k1_2) this.d).a;
                attributeEngine.d0();
                q6.q3_2 attribute = (q6.q3_2) this.b;
                if (attribute.d() == null) {
                    attributeEngine.o(attribute.b_3, attributeMetadata);
                    return;
                } else {
                    attributeEngine.y(attribute, attributeMetadata);
                    return;
                }
            case 17:
                // The whole fetch runs on the thread calling run. worker.D is called before the
                // connection is opened.
                q6.c1_2 worker = ((q6.h1_2) ((q6.k2_2) this.d).a).j;
                q6.h1_2.e(worker);
                worker.D();
                // The response code stays 0 and the headers stay null if the failure happens
                // before a response arrives, and a receives those values.
                int responseCode = 0;
                Map<String, List<String>> headers = null;
                HttpURLConnection connection = null;
                byte[] body;
                try {
                    URL url = (URL) this.b;
                    synchronized (com.google.android.gms.internal.measurement.o0_2.class) {
                    }
                    URLConnection urlConnection = url.openConnection();
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    connection = (HttpURLConnection) urlConnection;
                    connection.setDefaultUseCaches(false);
                    // Connect timeout 60000 ms (60 s), read timeout 61000 ms (61 s). Redirects are
                    // not followed, so a 3xx code is reported as it is.
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(61000);
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);
                    responseCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    body = q6.k2_2.v(connection);
                } catch (IOException e) {
                    // On an IOException the connection is closed, and a gets the error with no
                    // body; run then returns normally.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    a(responseCode, e, null, headers);
                    return;
                } catch (Throwable t) {
                    // Any other Throwable is reported with neither an error nor a body, and then
                    // rethrown to the caller of run.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    a(responseCode, null, null, headers);
                    throw t;
                }
                // The body has already been read by k2_2.v, so the connection is closed before the
                // result is handed over.
                connection.disconnect();
                a(responseCode, null, body, headers);
                return;
            case 18:
                AtomicReference instanceIdRef = (AtomicReference) this.b;
                q6.q2_2 client = (q6.q2_2) this.d;
                // The lock on the reference is held for the whole lookup, and the finally block's
                // notify wakes a waiter on it even on the early return when the service is
                // missing. If that happens, the reference is left as it was.
                synchronized (instanceIdRef) {
                    try {
                        // declares the remote failure for the catch below
                        if (false) {
                            throw (RemoteException) null;
                        }
                        // Without analytics storage consent, the stored instance id is cleared in
                        // both places and the reference is set to null.
                        if (!client.m().C().i(q6.s1_2.ANALYTICS_STORAGE)) {
                            client.p().k.g("Analytics storage consent denied; will not get app instance id");
                            client.q().V(null);
                            client.m().h.f(null);
                            instanceIdRef.set(null);
                        } else {
                            q6.g0_2 remoteService = client.d;
                            if (remoteService == null) {
                                client.p().f.g("Failed to get app instance id");
                                return;
                            } else {
                                q6.u3_2 requestMetadata = (q6.u3_2) this.c;
                                // The remote result is stored and then read back. Only a non-null
                                // id is saved, while client.J runs either way.
                                instanceIdRef.set(remoteService.B3(requestMetadata));
                                String instanceId = (String) instanceIdRef.get();
                                if (instanceId != null) {
                                    client.q().V(instanceId);
                                    client.m().h.f(instanceId);
                                }
                                client.J();
                            }
                        }
                    } catch (RemoteException e) {
                        client.p().f.f(e, "Failed to get app instance id");
                    } finally {
                        instanceIdRef.notify();
                    }
                }
                return;
            case 19:
                q6.u3_2 appInfo = (q6.u3_2) this.b;
                com.google.android.gms.internal.measurement.s0_2 resultReceiver = (com.google.android.gms.internal.measurement.s0_2) this.c;
                q6.q2_2 analytics = (q6.q2_2) this.d;
                // Stays null on denial, missing service or remote failure. The finally block
                // always delivers it to the receiver through S.
                String appInstanceId = null;
                try {
                    // declares the remote failure for the catch below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (!analytics.m().C().i(q6.s1_2.ANALYTICS_STORAGE)) {
                        analytics.p().k.g("Analytics storage consent denied; will not get app instance id");
                        analytics.q().V(null);
                        analytics.m().h.f(null);
                    } else {
                        q6.g0_2 serviceStub = analytics.d;
                        if (serviceStub == null) {
                            analytics.p().f.g("Failed to get app instance id");
                        } else {
                            appInstanceId = serviceStub.B3(appInfo);
                            if (appInstanceId != null) {
                                analytics.q().V(appInstanceId);
                                analytics.m().h.f(appInstanceId);
                            }
                            analytics.J();
                        }
                    }
                } catch (RemoteException e) {
                    analytics.p().f.f(e, "Failed to get app instance id");
                } finally {
                    analytics.n().S(appInstanceId, resultReceiver);
                }
                return;
            default:
                // Kinds outside 0 to 19 land here. After logging, jobServiceHelper.b is cast to
                // the Service subtype z2_2, and its c is called with the job parameters.
                n.m_2 jobServiceHelper = (n.m_2) this.b;
                q6.l0_2 logger = (q6.l0_2) this.c;
                JobParameters jobParameters = (JobParameters) this.d;
                logger.n.g("AppMeasurementJobService processed last upload request.");
                ((q6.z2_2) ((Service) jobServiceHelper.b)).c(jobParameters);
                return;
        }
    }
}
