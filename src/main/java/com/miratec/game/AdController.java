/*
 * Manages ads and a rate prompt through one static instance built by create(); the other static
 * methods dereference instance, so create must run first. The flags rateShown and adsEnabled are
 * read from a record store at startup and written back whenever either one turns true. The
 * constructor starts a thread that calls tickCounter about every 100 ms. After resetAdCounter
 * hides the banner, that thread shows it again once the count passes 80. Banner visibility changes
 * are posted to the Handler as ShowAdTask and HideAdTask, and the interstitial is reloaded from
 * onDismissScreen.
 */
package com.miratec.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.ht.narutodouble.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class AdController implements AdListener, Runnable {

    public static AdController instance;

    /**
     * Saved together with rateShown; showAd, hideAd, tickCounter and createAdView do nothing while
     * it is false.
     */
    public static boolean adsEnabled = false;

    /**
     * Shared between the ticking thread and callers of resetAdCounter; counting is cleared when
     * the banner is shown, so each reset leads to at most one showAd.
     */
    private static boolean counting = false;
    private static int adCounter = 1;

    public static boolean rateShown = false;

    /**
     * Index into the two-entry message and label arrays, so it must be 0 or 1 when showRateDialog
     * runs.
     */
    public static int language = 0;

    private static String[] rateMessages = {
            "please rank us 5 stars!I wish you happy playing!",
            "请给于我们5分评价,您将获得美妙的旅程!"};
    private static String[] yesLabels = {"Yes", "是"};
    private static String[] noLabels = {"No", "否"};

    public static String rateUrl = "market://details?id=com.ht.narutodouble";

    public Activity activity;

    public AdView adView;
    LinearLayout adContainer;

    private InterstitialAd interstitial;
    /**
     * Created on the thread that runs create, so posted show and hide tasks run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private boolean running = true;

    /**
     * Starts ticking as soon as the instance exists, before create fills in the activity and
     * views; tickCounter touches only static state and the already-initialised handler.
     */
    private AdController() {
        running = true;
        new Thread(this).start();
    }

    public static AdController create(Activity activity) {
        instance = new AdController();
        instance.activity = activity;

        // Must come before createAdView, which checks the restored adsEnabled, so a previously
        // enabled state builds the banner at once.
        loadState();
        createAdView(activity);
        initInterstitial(activity);

        return instance;
    }

    /**
     * Hides the banner and restarts the count from 0; the banner reappears on the 81st tick, about
     * 8 seconds later at 100 ms per tick.
     */
    public static void resetAdCounter() {
        hideAd();
        counting = true;
        adCounter = 0;
    }

    public static void setLanguage(int value) {
        language = value;
    }

    /**
     * Acts only on the first call while ads are off: it turns them on and saves the change. If
     * show is set, it also builds the banner, now that createAdView's check passes.
     */
    public static void enableAds(boolean show) {
        if (!adsEnabled) {
            adsEnabled = true;

            saveState();

            if (show) {
                createAdView(instance.activity);
            }
        }
    }

    public static void tickCounter() {
        if (adsEnabled) {
            if (counting) {
                adCounter++;
                // Cleared before showAd so later ticks do nothing until resetAdCounter runs again.
                if (adCounter > 80) {
                    counting = false;

                    showAd();
                }
            }
        }
    }

    public static void initInterstitial(Activity activity) {
        instance.interstitial = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_ID");
        instance.interstitial.setAdListener(instance);
    }

    public static void showAd() {
        if (adsEnabled) {
            instance.handler.post(new ShowAdTask());
        }
    }

    /**
     * Overlays a full-screen vertical container on the activity's content, holding the banner;
     * each call adds another container and banner.
     */
    private static void createAdView(Activity activity) {
        if (adsEnabled) {
            instance.adContainer = new LinearLayout(activity);
            instance.adContainer.setOrientation(LinearLayout.VERTICAL);
            // The banner sits at the foot of the screen.
            instance.adContainer.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams displayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            activity.addContentView(instance.adContainer,
                    displayParams);

            instance.adView = new AdView(activity,
                    AdSize.BANNER, "YOUR_BANNER_AD_ID");

            CloseBtn btn = new CloseBtn(activity);
            btn.setImageResource(R.drawable.close);
            btn.setVisibility(View.VISIBLE);

            // The 32 by 32 close button is pinned to the banner's right edge; loading starts right
            // away with a default request.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(32, 32);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);

            // 将部件增加到主部件
            instance.adView.addView(btn, rllp);

            instance.adContainer.addView(instance.adView);

            AdRequest adReq = new AdRequest();

            instance.adView.loadAd(adReq);
        }
    }

    public static void hideAd() {
        if (adsEnabled) {
            instance.handler.post(new HideAdTask());
        }
    }

    /**
     * Shows at most once across runs: rateShown is set and saved before the dialog opens, so
     * either button or a dismissal leaves it off.
     */
    public static void showRateDialog() {
        if (!rateShown) {
            rateShown = true;

            saveState();

            new AlertDialog.Builder(instance.activity)
                    .setTitle("Rate")
                    .setMessage(rateMessages[language])
                    .setNegativeButton(noLabels[language],
                            new DismissListener())
                    .setPositiveButton(yesLabels[language],
                            new RateClickListener()).show();
        }
    }

    /**
     * Writes rateShown then adsEnabled as two booleans into record 1; loadState reads them in that
     * same order.
     */
    public static void saveState() {
        RecordStore recStore = null;

        try {
            recStore = RecordStore.openRecordStore("fruitblast", false);
        } catch (Exception ex) {
            // store does not exist yet, created below
        }

        // If opening the existing store failed, it is created with a one-byte placeholder record
        // so that record 1 exists for setRecord below.
        if (recStore == null) {
            recStore = RecordStore.openRecordStore("fruitblast", true);
            byte[] tmpBytes = new byte[1];
            recStore.addRecord(tmpBytes, 0, tmpBytes.length);
        }

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(outputStream);

            try {
                out.writeBoolean(rateShown);
                out.writeBoolean(adsEnabled);
            } catch (IOException ex) {
            }

            out.close();

            byte[] tmpBytes = outputStream.toByteArray();
            recStore.setRecord(1, tmpBytes, 0, tmpBytes.length);
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recStore.closeRecordStore();
        }

    }

    /**
     * Reads the two booleans back from record 1; a failure is printed, and any flag not yet read
     * keeps its current value.
     */
    public static void loadState() {
        RecordStore recStore = RecordStore.openRecordStore("fruitblast", false);

        if (recStore != null) {

            try {
                byte[] recData = recStore.getRecord(1);

                if (recData != null) {
                    DataInputStream in = new DataInputStream(
                            new ByteArrayInputStream(recData));

                    rateShown = in.readBoolean();
                    adsEnabled = in.readBoolean();

                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recStore.closeRecordStore();
            }

        }
    }

    public static void loadInterstitial() {
        AdRequest adReq = new AdRequest();

        instance.interstitial.loadAd(adReq);
    }

    /**
     * Returns true only when an interstitial had finished loading and was shown; loadInterstitial
     * must have run earlier, and onDismissScreen requests the next one.
     */
    public static boolean showInterstitial() {
        boolean result = false;

        if (instance.interstitial.isReady()) {
            instance.interstitial.show();

            result = true;
        }

        return result;
    }

    @Override
    public void onReceiveAd(Ad arg0) {
    }

    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
    }

    public final boolean openUrl(String url) {
        boolean returnValue = url.startsWith("http://");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        instance.activity.startActivity(intent);

        return returnValue;
    }

    @Override
    public void onPresentScreen(Ad arg0) {
    }

    @Override
    public void onDismissScreen(Ad arg0) {
        // Reloads the interstitial once the shown one is closed, so the next one is ready.
        AdController.loadInterstitial();
    }

    @Override
    public void onLeaveApplication(Ad arg0) {
    }

    /**
     * Busy-waits with Thread.yield until 100 ms after each tick began, so tickCounter runs about
     * ten times a second for as long as running stays true.
     */
    public void run() {
        while (running) {
            long time = System.currentTimeMillis() + 100;

            tickCounter();

            while (time > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
    }

}
