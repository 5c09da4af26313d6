/*
 * Routes callbacks from several ad SDKs, AndroidX menus, Flutter text input, Play Billing checks
 * and binder calls into one class. The `type` fixed at construction picks the branch in the
 * methods that switch on it. `delegate` holds the object each method casts to and acts on. So an
 * instance must be built with a delegate whose class matches the callbacks it will get, or the
 * cast throws ClassCastException. Most methods read or write fields on the delegate and keep no
 * state of their own, apart from `delegate` itself, which checkProductType can replace.
 */
package app.bridge;

import a6.m_2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.s_2;
import androidx.fragment.app.z0_2;
import androidx.recyclerview.widget.n0_2;
import androidx.work.impl.WorkDatabase;

import b5.g_2;

import c5.b3_2;
import c5.s2_2;

import c6.d_2;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.facebook.ads.MediaViewListener;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.ao;
import com.google.android.gms.internal.ads.d31;
import com.google.android.gms.internal.ads.mf;
import com.google.android.gms.internal.ads.mh;
import com.google.android.gms.internal.ads.ml;
import com.google.android.gms.internal.ads.ql;
import com.google.android.gms.internal.ads.st;
import com.google.android.gms.internal.ads.u0_2;
import com.google.android.gms.internal.ads.uo;
import com.google.android.gms.internal.ads.yv0;
import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.play_billing.r_2;
import com.nngnstudio.grand.R;

import g5.j_2;

import g9.h0_2;

import h3.v_2;

import i5.t_2;
import i5.x_2;

import j6.e_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import k6.f_2;

import m.k;

import m8.a0_2;

import measurement.internal.b0_2;
import measurement.internal.c0_2;

import t6.i_2;

import w8.l_2;
import w8.n_2;

import z5.h_2;

public final class ProxyHandler implements yv0, h_2, MediaViewListener, PAGInterstitialAdInteractionListener,
        PAGRewardedAdInteractionListener, l5.b, k,
        u6.b, m4.b, a0_2 {

    /**
     * The single target object; each callback casts it to the type it expects, so its runtime
     * class must fit the callbacks this instance is registered for; checkProductType may overwrite
     * it.
     */
    public Object delegate;
    /**
     * Set once per instance; the ad callbacks split on 6 versus everything else, accept splits on
     * 2, 21 and everything else, and two constructors fix it at 3 and 10.
     */
    public final int type;
    /**
     * Volatile so a write on one thread is visible to reads on other threads.
     */
    public static volatile ProxyHandler instance;

    public ProxyHandler(WorkDatabase workDatabase) {
        this.type = 3;
        // getClass() serves as a null check: a null database throws NullPointerException here
        // instead of at first use.
        workDatabase.getClass();
        this.delegate = workDatabase;
    }

    public ProxyHandler(int type) {
        this.type = type;
        // Type 8 gets a ConcurrentHashMap as delegate; every other type gets a HashSet.
        switch (type) {
            case 8 -> {
                this.delegate = new ConcurrentHashMap();
                new AtomicInteger(0);
            }
            default -> {
                this.delegate = new HashSet();
            }
        }
    }

    public ProxyHandler(k6.a_2 streamAnalyzer, b6.a_2 task, int type) {
        this.type = type;
        this.delegate = task;
    }

    public ProxyHandler(h0_2 mview) {
        this.type = 10;
        // Holds the view weakly so this handler does not keep it reachable; a(st) stops early once
        // it has been collected.
        this.delegate = new WeakReference(mview);
    }

    public ProxyHandler(int type, Object object) {
        this.type = type;
        this.delegate = object;
    }

    public ProxyHandler(int type, boolean unusedFlag) {
        this.type = type;
    }

    /**
     * Accepts only the characters '0' through '9', '#' and '*', compared as int codes; for example
     * '7' and '#' return true, while 'A' and '+' return false.
     */
    public static boolean isDtmfChar(int character) {
        return '0' <= character && character <= '9' || character == '#' || character == '*';
    }

    @Override
    public void onAdShowed() {
        // Type 6 treats delegate as f4.h_2, any other type as f4.m_2; in both, when field d is
        // set, e() is called and then g(), and a null d means nothing happens.
        switch (this.type) {
            case 6 -> {
                f4.h_2 interstitialAd = (f4.h_2) this.delegate;
                i5.c_2 adCallback = interstitialAd.d;
                if (adCallback != null) {
                    adCallback.e();
                    interstitialAd.d.g();
                }
            }
            default -> {
                f4.m_2 rewardedAd = (f4.m_2) this.delegate;
                i5.c_2 adCallback = rewardedAd.d;
                if (adCallback != null) {
                    adCallback.e();
                    rewardedAd.d.g();
                }
            }
        }
    }

    @Override
    public void onAdDismissed() {
        // Same type split as onAdShowed, forwarding only onAdClosed() when the callback is set.
        switch (this.type) {
            case 6 -> {
                f4.h_2 interstitialAd = (f4.h_2) this.delegate;
                i5.c_2 adCallback = interstitialAd.d;
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }
            default -> {
                f4.m_2 rewardedAd = (f4.m_2) this.delegate;
                i5.c_2 adCallback = rewardedAd.d;
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }
        }
    }

    @Override
    public void onAdClicked() {
        // Same type split again, forwarding h() when the callback is set.
        switch (this.type) {
            case 6 -> {
                f4.h_2 interstitialAd = (f4.h_2) this.delegate;
                i5.c_2 adCallback = interstitialAd.d;
                if (adCallback != null) {
                    adCallback.h();
                }
            }
            default -> {
                f4.m_2 rewardedAd = (f4.m_2) this.delegate;
                i5.c_2 adCallback = rewardedAd.d;
                if (adCallback != null) {
                    adCallback.h();
                }
            }
        }
    }

    @Override
    public void a(final st ad) {
        uo nativeAd = ad.a;
        h0_2 mview = (h0_2) ((WeakReference) delegate).get();
        // Null means the weakly held view was collected, so no view is built and M is never
        // called.
        if (mview == null) {
            return;
        }
        final e_2 mediation = mview.b;
        final i9.b template = mview.j;
        if (template != null) {
            final LayoutInflater inflater = (LayoutInflater) mview.l.getSystemService("layout_inflater");

            TemplateView templateView = (TemplateView) inflater.inflate(template.a.a, null);
            final i9.c_2 secondaryTextStyle = template.f;
            final i9.c_2 tertiaryTextStyle = template.e;
            final i9.c_2 agencyStyle = template.d;
            final i9.c_2 callToActionStyle = template.c;
            final g4.a_2 nativeTemplateStyle = new g4.a_2();
            // Only non-null style parts are copied, so unset ones keep g4.a_2's defaults:
            // template.c fills fields a to d, template.d fills e to h, template.e fills i to l,
            // template.f fills m to p, and template.b fills q.
            ColorDrawable mainBackground = template.b;
            if (mainBackground != null) {
                nativeTemplateStyle.q = mainBackground;
            }
            if (callToActionStyle != null) {
                ColorDrawable background = callToActionStyle.b;
                if (background != null) {
                    nativeTemplateStyle.d = background;
                }
                ColorDrawable textColor = callToActionStyle.a;
                if (textColor != null) {
                    // The text colour is stored as the int colour value read from the drawable,
                    // not as the drawable itself.
                    nativeTemplateStyle.c = textColor.getColor();
                }
                i9.a_2 textStyle = callToActionStyle.c;
                if (textStyle != null) {
                    nativeTemplateStyle.a = textStyle.a();
                }
                if (callToActionStyle.a() != null) {
                    nativeTemplateStyle.b = callToActionStyle.a();
                }
            }
            if (agencyStyle != null) {
                ColorDrawable background = agencyStyle.b;
                if (background != null) {
                    nativeTemplateStyle.h = background;
                }
                ColorDrawable textColor = agencyStyle.a;
                if (textColor != null) {
                    nativeTemplateStyle.g = textColor.getColor();
                }
                i9.a_2 textStyle = agencyStyle.c;
                if (textStyle != null) {
                    nativeTemplateStyle.e = textStyle.a();
                }
                if (agencyStyle.a() != null) {
                    nativeTemplateStyle.f = agencyStyle.a();
                }
            }
            if (tertiaryTextStyle != null) {
                ColorDrawable background = tertiaryTextStyle.b;
                if (background != null) {
                    nativeTemplateStyle.l = background;
                }
                ColorDrawable textColor = tertiaryTextStyle.a;
                if (textColor != null) {
                    nativeTemplateStyle.k = textColor.getColor();
                }
                i9.a_2 textStyle = tertiaryTextStyle.c;
                if (textStyle != null) {
                    nativeTemplateStyle.i = textStyle.a();
                }
                if (tertiaryTextStyle.a() != null) {
                    nativeTemplateStyle.j = tertiaryTextStyle.a();
                }
            }
            if (secondaryTextStyle != null) {
                ColorDrawable background = secondaryTextStyle.b;
                if (background != null) {
                    nativeTemplateStyle.p = background;
                }
                ColorDrawable textColor = secondaryTextStyle.a;
                if (textColor != null) {
                    nativeTemplateStyle.o = textColor.getColor();
                }
                i9.a_2 textStyle = secondaryTextStyle.c;
                if (textStyle != null) {
                    nativeTemplateStyle.m = textStyle.a();
                }
                if (secondaryTextStyle.a() != null) {
                    nativeTemplateStyle.n = secondaryTextStyle.a();
                }
            }
            templateView.setStyles(nativeTemplateStyle);
            // The template path stores its view in k, while the compact path below stores it in h.
            mview.k = templateView;

            templateView.setNativeAd(ad);

        } else {
            f8.a_2 nativeAdLayout = mview.d;
            nativeAdLayout.getClass();
            View view = nativeAdLayout.a.inflate(R.layout.compact_native_ad, null);
            view.getClass();
            NativeAdView adView = (NativeAdView) view;

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            TextView headlineView = adView.findViewById(R.id.ad_headline);
            TextView bodyView = adView.findViewById(R.id.ad_body);
            TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
            TextView callToActionView = adView.findViewById(R.id.ad_call_to_action);
            AdChoicesView adChoicesView = adView.findViewById(R.id.ad_choices);
            // Registers each child with the NativeAdView so it knows which view plays which asset
            // role.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setAdvertiserView(advertiserView);
            adView.setCallToActionView(callToActionView);
            adView.setAdChoicesView(adChoicesView);

            s2_2 mediaContent = null;
            try {
                // If G() returns null or the remote call throws, the media view receives null
                // content; the exception is only logged.
                mediaContent = nativeAd.G() != null ? new s2_2(nativeAd.G()) : null;
            } catch (RemoteException e) {
                j_2.f("", e);
            }
            mediaView.setMediaContent(mediaContent);

            // The headline is set directly; body, advertiser and call-to-action text go through
            // the f8.a_2.a helper.
            headlineView.setText(ad.e());
            f8.a_2.a(bodyView, ad.c());
            f8.a_2.a(advertiserView, ad.b());
            f8.a_2.a(callToActionView, ad.d());

            adView.setNativeAd(ad);
            mview.h = adView;
        }

        // If registering the paid-event listener fails, the failure is logged and the M call below
        // still runs.
        b3_2 revenuePresenter = new b3_2(new k4_2(mediation, mview, 20, false));
        try {
            nativeAd.I0(revenuePresenter);
        } catch (RemoteException e) {
            j_2.f("Failed to setOnPaidEventListener", e);
        }

        mediation.M(mview.a, ad.g());
    }

    @Override
    public void e(m.m_2 menu) {
        j.h0_2 appCompatDelegate = (j.h0_2) delegate;
        // 108 is the support action bar panel feature id
        if (appCompatDelegate.a.a.o()) {
            appCompatDelegate.b.onPanelClosed(108, menu);
            return;
        }
        Window.Callback callback = appCompatDelegate.b;
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    public void onEditingStarted(int textInputType, l_2 editMetadata) {
        // Order matters: d() runs first, and h.e is called on the old adjustment object before h
        // is replaced by a new f_2 built from the metadata's adjustments and the view. After that
        // come e(metadata), setting i, clearing m, and finally h.a on the new object.
        io.flutter.plugin.editing.i_2 textInputChannelViewDelegate = (io.flutter.plugin.editing.i_2) delegate;
        textInputChannelViewDelegate.d();
        textInputChannelViewDelegate.f = editMetadata;
        textInputChannelViewDelegate.e = new n0_2(2, textInputType);
        textInputChannelViewDelegate.h.e(textInputChannelViewDelegate);
        z0_2 adjustments = editMetadata.j;
        // With no adjustments in editMetadata.j, null is passed instead of a state.
        io.flutter.plugin.editing.f_2 inputAdjustment = new io.flutter.plugin.editing.f_2(adjustments != null ? (n_2) adjustments.d : null, textInputChannelViewDelegate.a);
        textInputChannelViewDelegate.h = inputAdjustment;
        textInputChannelViewDelegate.e(editMetadata);
        // Setting i forces restartInput on the next onEditingStateChanged call.
        textInputChannelViewDelegate.i = true;
        // The input target kind is 3 only when the n0_2 built above got 3 as textInputType.
        if (textInputChannelViewDelegate.e.a == 3) {
            textInputChannelViewDelegate.p = false;
        }
        // Drops the caret rectangle left by updateCaretRect for the previous client.
        textInputChannelViewDelegate.m = null;
        textInputChannelViewDelegate.h.a(textInputChannelViewDelegate);
    }

    public void onEditingStateChanged(n_2 editState) {
        // Decides whether the input connection must be restarted, stores and forwards the new
        // state, and restarts at most once per call.
        io.flutter.plugin.editing.i_2 textInputChannelViewDelegate = (io.flutter.plugin.editing.i_2) delegate;
        View reactiveView = textInputChannelViewDelegate.a;
        // The comparison runs only when no restart is already pending, a previous state exists,
        // and its range d to e is non-empty with d >= 0. Otherwise i keeps its value.
        if (!textInputChannelViewDelegate.i) {
            n_2 state = textInputChannelViewDelegate.o;
            if (state != null) {
                int baseOffset = state.d;
                if (baseOffset >= 0) {
                    int extentOffset = state.e;
                    if (extentOffset > baseOffset) {
                        int replacedCharLength = extentOffset - baseOffset;
                        // a restart is needed unless the selected text is unchanged
                        boolean composingChanged = true;
                        // For example, with old text "hello" and range 1 to 3 ("el"), new range 1
                        // to 3 over "hello" matches and clears the restart, while new range 0 to 2
                        // ("he") fails at 'h' versus 'e' and keeps it.
                        if (replacedCharLength == editState.e - editState.d) {
                            int i = 0;
                            while (true) {
                                if (i >= replacedCharLength) {
                                    composingChanged = false;
                                    break;
                                }
                                char newCharAt = editState.a.charAt(editState.d + i);
                                char oldCharAt = state.a.charAt(state.d + i);
                                if (newCharAt != oldCharAt) {
                                    break;
                                }
                                i += 1;
                            }
                        }
                        textInputChannelViewDelegate.i = composingChanged;
                    }
                }
            }
        }
        // The new state is stored and passed to h.f whether or not a restart follows.
        textInputChannelViewDelegate.o = editState;
        textInputChannelViewDelegate.h.f(editState);
        if (textInputChannelViewDelegate.i) {
            textInputChannelViewDelegate.b.restartInput(reactiveView);
            // Cleared after restarting so later calls restart only when a new change calls for it.
            textInputChannelViewDelegate.i = false;
        }
    }

    @Override
    public boolean i(m.m_2 menu, MenuItem item) {
        // Returns false for every item, so this callback handles no menu selection itself.
        return false;
    }

    @Override
    public void l(int type, long startTime) {
        // Elapsed time is wall-clock milliseconds since startTime; for example, start 1000 and now
        // 1250 pass 250 along with type.
        long elapsedTime = System.currentTimeMillis() - startTime;
        g_2 bridge = (g_2) delegate;
        bridge.h.b(type, elapsedTime);
    }

    @Override
    public void b(int type, long startTime, String format) {
        // Same elapsed-time rule as l, with format passed as the fifth argument and two null
        // arguments in between.
        long elapsedTime = System.currentTimeMillis() - startTime;
        g_2 bridge = (g_2) delegate;
        bridge.h.e(type, elapsedTime, null, null, format);
    }

    @Override
    public void c(u6.e_2 errorReason) {
        w8.i_2 eventSink = (w8.i_2) delegate;
        // The numeric reason becomes the error code string, for example 3 becomes "3", with b as
        // message and no details.
        String errorCode = Integer.toString(errorReason.a);
        eventSink.error(errorCode, errorReason.b, null);
    }

    public void updateCaretRect(final double x, final double y, double[] transformMatrix) {
        // Computes the caret bounds in physical pixels from a column-major 4×4 transform and
        // stores them in m. Slots 0 to 3 of transformedPoints serve as left, right, top and
        // bottom.
        io.flutter.plugin.editing.i_2 textInputChannelViewDelegate = (io.flutter.plugin.editing.i_2) delegate;
        double[] transformedPoints = new double[4];
        // The transform counts as affine when entries 3 and 7 are zero and entry 15 is one.
        boolean transformIsAffine = transformMatrix[3] == 0.0d && transformMatrix[7] == 0.0d && transformMatrix[15] == 1.0d;
        // All four slots start from the image of the origin, which is the translation entries 12
        // and 13 divided by entry 15, so corner (0,0) is covered without its own call.
        transformedPoints[0] = transformMatrix[12] / transformMatrix[15];
        transformedPoints[1] = transformMatrix[12] / transformMatrix[15];
        transformedPoints[2] = transformMatrix[13] / transformMatrix[15];
        transformedPoints[3] = transformMatrix[13] / transformMatrix[15];
        mf transformPoints = new mf();
        transformPoints.a = transformIsAffine;
        transformPoints.b = transformMatrix;
        transformPoints.c = transformedPoints;

        transformPoints.a(x, 0.0d);
        transformPoints.a(x, y);
        transformPoints.a(0.0d, y);

        // Density turns logical units into pixels. Left and top are truncated, right and bottom
        // rounded up: with density 2 and slots 10.3, 50.2, 4.0, 20.6 the Rect is (20, 8, 101, 42).
        float scale = textInputChannelViewDelegate.a.getContext().getResources().getDisplayMetrics().density;
        textInputChannelViewDelegate.m = new Rect(
                (int) (transformedPoints[0] * scale), (int) (transformedPoints[2] * scale),
                (int) Math.ceil(transformedPoints[1] * scale), (int) Math.ceil(transformedPoints[3] * scale));
    }

    public void checkProductType(ArrayList products) {
        // An empty list goes to s_2.y with a message and leaves delegate unchanged.
        if (!products.isEmpty()) {
            HashSet productTypes = new HashSet();
            Iterator it = products.iterator();
            while (it.hasNext()) {
                String productType = ((v_2) it.next()).b;
                // Play Pass subscriptions are skipped, so they never count as a conflicting type.
                if (!"play_pass_subs".equals(productType)) {
                    productTypes.add(productType);
                }
            }
            // For example, "inapp" and "subs" give two types and are rejected, while "subs" with
            // "play_pass_subs" gives one and replaces delegate with r_2.p(products).
            if (productTypes.size() > 1) {
                s_2.y("All products should be of the same product type.");
                return;
            }
            delegate = r_2.p(products);
            return;
        }
        s_2.y("Product list cannot be empty.");
    }

    @Override
    public void onComplete(com.facebook.ads.MediaView mediaView) {
        // When field m is set, forwards media playback completion as c().
        d4.e_2 rewardedVideoAdapter = (d4.e_2) delegate;
        t_2 adsListener = rewardedVideoAdapter.m;
        if (adsListener != null) {
            adsListener.c();
        }
    }

    /**
     * The remaining media view events are ignored.
     */
    @Override
    public void onFullscreenBackground(com.facebook.ads.MediaView mediaView) {
    }

    @Override
    public void onFullscreenForeground(com.facebook.ads.MediaView mediaView) {
    }

    @Override
    public void onEnterFullscreen(com.facebook.ads.MediaView mediaView) {
    }

    @Override
    public void onExitFullscreen(com.facebook.ads.MediaView mediaView) {
    }

    @Override
    public void onPlay(com.facebook.ads.MediaView mediaView) {
    }

    @Override
    public void onVolumeChange(com.facebook.ads.MediaView mediaView, float volume) {
    }

    @Override
    public void onPause(com.facebook.ads.MediaView mediaView) {
    }


    @Override
    public void onUserEarnedReward(PAGRewardItem rewardItem) {
        // Casts delegate to f4.m_2 whatever the type is, and calls d() only when the callback is
        // set.
        x_2 adCallback = ((f4.m_2) delegate).d;
        if (adCallback != null) {
            adCallback.d();
        }
    }
    @Override
    public void onUserEarnedRewardFail(int code, String message) {
        // The failure is only logged at debug level under the adapter's tag; no callback is told.
        v4.a_2 error = gb.b.r(code, "Failed to reward user: " + message);
        Log.d(PangleMediationAdapter.TAG, error.toString());
    }
    @Override
    public void onResume() {
    }

    public void onOverlayEvent(d31 event) {
        // getClass() throws NullPointerException if delegate is null.
        u0_2 overlayHandler = (u0_2) delegate;
        overlayHandler.getClass();
        String creativeId = event.b;
        int overlayEventCode = event.a;
        // A non-empty creative id is kept in b only while the config flag ql.Kc reads false.
        if (!TextUtils.isEmpty(creativeId)) {
            ml sendCreativeIdToGmsg = ql.Kc;
            c5.r_2 adsConfig = c5.r_2.e;
            if (!((Boolean) adsConfig.c.a(sendCreativeIdToGmsg)).booleanValue()) {
                overlayHandler.b = creativeId;
            }
        }
        // One empty map serves every event; only the failure codes add an "error" entry.
        HashMap eventParams = new HashMap();
        // 8152, 8153 and 8155 are forwarded under the event names shown, 8157 clears b, c and a
        // without sending anything, 8160 to 8162 send a failure with the code as text, and other
        // codes are ignored.
        switch (overlayEventCode) {
            case 8152: {
                overlayHandler.f("onLMDOverlayOpened", eventParams);
                break;
            }
            case 8153: {
                overlayHandler.f("onLMDOverlayClicked", eventParams);
                break;
            }
            case 8155: {
                overlayHandler.f("onLMDOverlayClose", eventParams);
                break;
            }
            case 8157: {
                overlayHandler.b = null;
                overlayHandler.c = null;
                overlayHandler.a = false;
                break;
            }
            case 8160:
            case 8161:
            case 8162: {
                eventParams.put("error", String.valueOf(overlayEventCode));
                overlayHandler.f("onLMDOverlayFailedToOpen", eventParams);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setMediaContentOnView(v4.n_2 mediaContent) {
        // A NativeAdView without its b_3 delegate makes this a no-op.
        ao nativeAdViewDelegate = ((NativeAdView) delegate).b_3;
        if (nativeAdViewDelegate == null) {
            return;
        }
        try {
            // For an s2_2, its inner a is passed on. Null clears the media content. Any other type
            // is only logged and not set.
            if (mediaContent instanceof s2_2) {
                nativeAdViewDelegate.b3(((s2_2) mediaContent).a);
                return;
            }
            if (mediaContent == null) {
                nativeAdViewDelegate.b3(null);
                return;
            }
            j_2.c("Use MediaContent provided by NativeAd.getMediaContent");
        } catch (RemoteException e) {
            j_2.f("Unable to call setMediaContent on delegate", e);
        }
    }

    @Override
    public void accept(Object client, Object completionSource) {
        try {
            // Type 2 sends a one-way binder transaction and completes the task right away. Type 21
            // and the default write a callback binder, then call i0 with codes 13 and 12
            // respectively.
            switch (this.type) {
                case 2: {
                    d_2 apiClient = (d_2) client;
                    i_2 taskSource = (i_2) completionSource;
                    mh service = (mh) ((c6.a_2) apiClient.t());
                    m_2 request = (m_2) delegate;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.c);
                    // A presence flag, 0 or 1, comes before the parcelled request, so the receiver
                    // knows whether one follows.
                    if (request == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    }
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait and no reply
                        // parcel is used.
                        service.b.transact(1, data, null, 1);
                    } finally {
                        // Recycling in finally returns the parcel to its pool even when transact
                        // throws.
                        data.recycle();
                    }
                    // The task is completed with null as soon as the one-way send returns, not
                    // when the remote side finishes.
                    taskSource.b(null);
                    return;
                }
                case 21: {
                    k6.d_2 apiClient = (k6.d_2) client;
                    i_2 taskSource = (i_2) completionSource;
                    // Here the task is not completed directly; it is handed to the callback object
                    // written into the parcel.
                    f_2 callback = new f_2(taskSource, 2);
                    k6.e_2 service = (k6.e_2) apiClient.t();
                    w5.b request = (w5.b) delegate;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                    data.writeStrongBinder(callback);
                    if (request == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    }
                    service.i0(data, 13);
                    return;
                }
                default: {
                    k6.d_2 apiClient = (k6.d_2) client;
                    i_2 taskSource = (i_2) completionSource;
                    f_2 callback = new f_2(taskSource, 1);
                    k6.e_2 service = (k6.e_2) apiClient.t();
                    w5.c_2 request = (w5.c_2) delegate;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
                    data.writeStrongBinder(callback);
                    // This branch writes the presence flag as 1 unconditionally before parcelling
                    // the request.
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    service.i0(data, 12);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows anything caught, checked or not, unchanged and without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        // Each call builds a new e_2 from the context in the delegate's b, with fixed arguments
        // b0_2(8), c0_2(7) and 17.
        return new e_2((Context) ((n8.i_2) delegate).b, new b0_2(8), new c0_2(7),
                17);
    }

    @Override
    public void h(io.flutter.embedding.engine.renderer.k renderSurface) {
        ((m8.b0_2) delegate).b = renderSurface;
    }

    @Override
    public void m() {
        ((m8.b0_2) delegate).b = null;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t), and the
        // method never returns.
        throw (T) thrown;
    }

}
