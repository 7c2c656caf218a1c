/*
 * Shows a modal dialog with a title, a scrollable message, one to three buttons and an optional
 * countdown. The dialog text and per-button action codes come from an
 * ActiveUserData.ClientDialogInfo, which buildStatusMap and buildStringMap flatten into two
 * string-keyed maps that createUI reads. A click passes the button number to handleAction, which
 * reads that button's action code and URL. Depending on the code, handleAction opens a link or a
 * settings screen, finishes the host activity, or reports CLOSE to the popup callback and the
 * close listener. A self-reposting CountdownTimer shares remainingSeconds and endTime with
 * handleAction, which uses the remaining time to decide whether a link action still opens its URL.
 */
package com.daldavel.module.activeuser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.module.emulator.Logger;
import com.daldavel.module.emulator.LoggerFactory;

import java.util.HashMap;

/**
 * The dialog cannot be cancelled, so it closes only through handleAction, the click handler or an
 * outside dismiss call.
 */
public class ActiveDialog extends Dialog {
    /**
     * Shared by every instance; createUI and its failure path write to it.
     */
    private static Logger log = LoggerFactory.getLogger("ActiveUser");
    private static Context appContext = null;
    private OnCloseListener listener = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    private static Activity activity;
    /**
     * Runnable that redraws the timer text and re-posts itself on handler while time remains; it
     * is created only when dialogType is 0.
     */
    private CountdownTimer countdownTimer;
    private Handler handler;
    /**
     * Seconds left on the countdown: set once from the status map, then recomputed from endTime on
     * each tick. handleAction receives its value at the moment of the click.
     */
    private long remainingSeconds = 0;
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds, which keeps counting through sleep and
     * ignores wall-clock changes.
     */
    private long endTime = 0;

    /**
     * Always passes null server info, so the client info alone fills the maps that createUI uses.
     */
    public ActiveDialog(Activity activity, ActiveUserData.ClientDialogInfo clientInfo, ActiveUser.PopupCallback popupCallback) {
        super(activity);
        // The activity field is static, so each new dialog replaces the activity that every
        // instance reads resources from.
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog; the buttons are the way out.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Darkens the activity behind the transparent window to 80 percent, set through the
        // attributes copy written back on the next lines.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        // Captures the display size in pixels once, at construction; rotation later does not
        // update these fields.
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        screenWidth = d.widthPixels;
        screenHeight = d.heightPixels;
        createUI(activity, null, clientInfo, popupCallback);
    }

    /**
     * Called from handleAction only for action code 3, after the CLOSE callback has been posted
     * and the timer stopped.
     */
    public interface OnCloseListener {
        public abstract void onClose();
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Picks a layout by button count, fills the title and message, starts the countdown when
     * dialogType is 0, then wires the touch and click listeners to the buttons. Any exception here
     * is caught at the end and only logged, leaving the dialog with whatever content was set so
     * far.
     */
    private void createUI(final Activity activity, ActiveUserData.ServerDialogInfo info, ActiveUserData.ClientDialogInfo clientInfo, final ActiveUser.PopupCallback popupCallback) {
        log.write("createUI");
        try {
            final HashMap<String, Integer> status = buildStatusMap(info, clientInfo);
            final HashMap<String, String> word = buildStringMap(info, clientInfo);
            // Resources are looked up by name in the application package at runtime. A count of 1
            // and any value outside 2 or 3 use the one-button layout, e.g. 4 buttons get the
            // one-button layout.
            switch (status.get("numButtons")) {
                case 2:
                    setContentView(ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_2btn_dialog","layout", ActiveDialog.activity.getApplicationContext().getPackageName()));
                    break;
                case 3:
                    setContentView(ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_3btn_dialog","layout", ActiveDialog.activity.getApplicationContext().getPackageName()));
                    break;
                case 1:
                default:
                    setContentView(ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_1btn_dialog","layout", ActiveDialog.activity.getApplicationContext().getPackageName()));
                    break;
            }
            // If numButtons was never put in the map, the switch above throws while unboxing null,
            // and control jumps to the catch before any view is filled.
            TextView dialogTitle = (TextView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_title","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            dialogTitle.setText(word.get("title"));
            TextView dialogMessage = (TextView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_message","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            dialogMessage.setText(word.get("message"));
            // Lets a message longer than the view scroll inside it instead of being cut off.
            dialogMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialogMessage.setGravity(Gravity.LEFT);
            RelativeLayout dialogTimer = (RelativeLayout) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_timer_layout","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            // The status map holds Integer values, so the comparison uses equals against a boxed
            // 0.
            if (status.get("dialogType").equals(0)) {
                TextView timer = (TextView) this.findViewById(
                        ActiveDialog.activity.getApplicationContext().getResources()
                                .getIdentifier("auth_maintenance_dialog_timer","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
                remainingSeconds = status.get("remainingTime");
                // Example: remainingTime 90 at elapsedRealtime 1,000,000 gives endTime 1,090,000.
                endTime = SystemClock.elapsedRealtime() + remainingSeconds * 1000;
                // This Handler binds to the looper of the thread that builds the dialog, so every
                // tick runs there.
                handler = new Handler();
                countdownTimer =  new CountdownTimer(timer);
                // The first tick runs as soon as the looper reaches it, so the timer text appears
                // without waiting a second.
                handler.post(countdownTimer);
            } else {
                dialogTimer.setVisibility(View.GONE);
            }
            // All three layouts are searched with the same ids. A view missing from the chosen
            // layout comes back null, which is why the handlers below test btn2 and btn3 before
            // reading their ids.
            final TextView btn1 = (TextView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_3button_1_left","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            final ImageView touch1 = (ImageView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_3touch_1_left", "id", ActiveDialog.activity.getApplicationContext().getPackageName()));

            final TextView btn2 = (TextView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_3button_2_center","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            final ImageView touch2 = (ImageView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                    .getIdentifier("auth_maintenance_dialog_3touch_2_center", "id", ActiveDialog.activity.getApplicationContext().getPackageName()));

            final TextView btn3 = (TextView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_3button_3_right","id", ActiveDialog.activity.getApplicationContext().getPackageName()));
            final ImageView touch3 = (ImageView) this.findViewById(
                    ActiveDialog.activity.getApplicationContext().getResources()
                            .getIdentifier("auth_maintenance_dialog_3touch_3_right", "id", ActiveDialog.activity.getApplicationContext().getPackageName()));

            // start touch area
            final View.OnTouchListener btnTouch = new View.OnTouchListener() {
                // Shows a button's pressed overlay image on ACTION_DOWN and hides it on ACTION_UP.
                // The update is posted to the main looper.
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(final View view, final MotionEvent event) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (view.getId() == btn1.getId()) {
                                    touch1.setVisibility(View.VISIBLE);
                                } else if (btn2 != null && view.getId() == btn2.getId()) {
                                    touch2.setVisibility(View.VISIBLE);
                                } else if (btn3 != null && view.getId() == btn3.getId()) {
                                    touch3.setVisibility(View.VISIBLE);
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (view.getId() == btn1.getId()) {
                                    touch1.setVisibility(View.INVISIBLE);
                                } else if (btn2 != null && view.getId() == btn2.getId()) {
                                    touch2.setVisibility(View.INVISIBLE);
                                } else if (btn3 != null && view.getId() == btn3.getId()) {
                                    touch3.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs and btnClick fires.
                    return false;
                }
            };
            // end touch area

            // start click area
            final View.OnClickListener btnClick = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Runs the action after the current event has finished dispatching, on the
                    // main thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Maps the clicked view back to its 1-based button number. That number
                            // selects the action_N and url_N keys in the word map.
                            if (view.getId() == btn1.getId()) {
                                handleAction(1, status, word, remainingSeconds, activity, popupCallback);
                            } else if (btn2 != null && view.getId() == btn2.getId()) {
                                handleAction(2, status, word, remainingSeconds, activity, popupCallback);
                            } else if (btn3 != null && view.getId() == btn3.getId()) {
                                handleAction(3, status, word, remainingSeconds, activity, popupCallback);
                            }
                            // Stops any pending countdown tick so it does not touch the timer view
                            // after the dialog closes.
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            dismiss();
                        }
                    });
                }
            };

            // btn1 is set up after this switch for every count. Here, 2 also sets up btn2, and 3
            // sets up btn3 and btn2.
            switch (status.get("numButtons")) {
                case 1:
                    break;

                case 2:
                    btn2.setText(word.get("btn_2"));
                    btn2.setTextColor(Color.parseColor("#2a84d8"));
                    btn2.setOnTouchListener(btnTouch);
                    btn2.setOnClickListener(btnClick);
                    break;

                case 3:
                    btn3.setText(word.get("btn_3"));
                    btn3.setTextColor(Color.parseColor("#2a84d8"));
                    btn3.setOnTouchListener(btnTouch);
                    btn3.setOnClickListener(btnClick);

                    btn2.setText(word.get("btn_2"));
                    btn2.setTextColor(Color.parseColor("#2a84d8"));
                    btn2.setOnTouchListener(btnTouch);
                    btn2.setOnClickListener(btnClick);
                    break;
            }

            // Runs whatever the count, so the left button always gets text and listeners once the
            // layout loaded.
            btn1.setText(word.get("btn_1"));
            btn1.setTextColor(Color.parseColor("#2a84d8"));
            btn1.setOnTouchListener(btnTouch);
            btn1.setOnClickListener(btnClick);

        } catch (Exception e) {
            // Covers null lookups, unboxing of missing map entries and resource failures alike;
            // the dialog is not dismissed here.
            e.printStackTrace();
            log.write("createUI : fall in exception");
        }
    }

    /**
     * Acts on the action code stored for button id. The two branches differ only in code 1: when
     * dialogType is 0 and the countdown has reached zero, the URL is not opened. Codes 1, 2, 11
     * and any unknown code dismiss the dialog and finish the activity. Code 3 closes only the
     * dialog.
     */
    public void handleAction(int id, HashMap<String, Integer> status, HashMap<String, String> word, long remainingSeconds, final Activity activity, final ActiveUser.PopupCallback popupCallback) {
        // dialogType 0 means the countdown runs, so the remainingSeconds argument is meaningful
        // only on this branch.
        if (status.get("dialogType").equals(0)) {
            switch (word.get("action_" + String.valueOf(id))) {
                case "1":
                    // Example: with 0 seconds left, a code-1 button just closes; with 45 left it
                    // opens url_N first.
                    if (remainingSeconds <= 0) {
                        this.dismiss();
                        activity.finish();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(word.get("url_" + String.valueOf(id))));
                        // NEW_TASK lets the browser or settings screen start in its own task,
                        // since the activity finishes right after.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A failed launch, such as no app able to handle the URI, is printed and
                        // swallowed so that dismiss and finish still run.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.dismiss();
                        activity.finish();
                    }
                    break;
                case "2":
                    this.dismiss();
                    activity.finish();
                    break;
                case "3":
                    // The CLOSE state goes through runOnUiThread, so the callback runs on the
                    // activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (popupCallback != null)
                                popupCallback.onPopupState(ActiveUser.PopupState.CLOSE);
                        }
                    });

                    // Stops the countdown before the dialog goes away; the host activity stays
                    // open for this code.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (listener != null)
                        listener.onClose();
                    this.dismiss();
                    break;
                case "11":
                    Intent intent;
                    // An empty or missing url_N opens the general settings screen. Otherwise the
                    // URL is parsed as the data URI of the application details screen.
                    if(TextUtils.isEmpty(word.get("url_" + String.valueOf(id))))
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    else
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(word.get("url_" + String.valueOf(id))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.dismiss();
                    activity.finish();
                    break;
                // Unknown codes, including an empty string from a button without an action, close
                // the dialog and finish the activity.
                default:
                    this.dismiss();
                    activity.finish();
                    break;
            }

        } else {
            // The timer is hidden on this branch, so code 1 always tries to open its URL.
            switch (word.get("action_" + String.valueOf(id))) {
                case "1":
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(word.get("url_" + String.valueOf(id))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.dismiss();
                    activity.finish();
                    break;
                case "2":
                    this.dismiss();
                    activity.finish();
                    break;
                case "3":
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (popupCallback != null)
                                popupCallback.onPopupState(ActiveUser.PopupState.CLOSE);
                        }
                    });
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (listener != null)
                        listener.onClose();
                    this.dismiss();
                    break;
                case "11":
                    if(TextUtils.isEmpty(word.get("url_" + String.valueOf(id))))
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    else
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(word.get("url_" + String.valueOf(id))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.dismiss();
                    activity.finish();
                    break;
                default:
                    this.dismiss();
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * Each run recomputes the remaining time from endTime rather than counting down by one. Late
     * or delayed posts therefore do not accumulate drift.
     */
    public class CountdownTimer implements Runnable {
        TextView text;

        public CountdownTimer(TextView text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Pins the display at 00:00:00 and does not re-post, so the loop ends here.
            if (remainingSeconds <= 0) {
                remainingSeconds = 0;
                String str = formatTime(remainingSeconds);
                text.setText(str);
            } else {
                // Integer division floors toward zero. Example: 89,400 ms left gives 89, and 400
                // ms left gives 0, which is shown and then stops the loop on the next tick.
                remainingSeconds = (int) ((endTime - SystemClock.elapsedRealtime()) / 1000);
                String str = formatTime(remainingSeconds);
                text.setText(str);
                // Schedules the next tick one second later on the same handler, which handleAction
                // and the click handler clear with removeCallbacksAndMessages.
                handler.postDelayed(countdownTimer, 1000);
            }
        }
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. Example: 3725 gives
     * h=1, m=(3725-3600)/60=2, s=3725-3600-120=5, so the result is "01:02:05". Hours of 100 or
     * more print in full, e.g. "100:00:00".
     */
    private String formatTime(long times) {
        int h = (int)(times/60/60);
        int m = (int)((times-h*60*60)/60);
        int s = (int)((times-h*60*60-m*60));
        String str = "";

        if (h < 10) {
            str += "0" + String.valueOf(h) + ":";
        } else {
            str += String.valueOf(h) + ":";
        }

        if (m < 10) {
            str += "0" + String.valueOf(m) + ":";
        } else {
            str += String.valueOf(m) + ":";
        }

        if (s < 10) {
            str += "0" + String.valueOf(s);
        } else {
            str += String.valueOf(s);
        }

        return str;
    }

    /**
     * Exactly one of the two arguments is read. If both are null or both are set, the map comes
     * back empty.
     */
    private HashMap<String,Integer> buildStatusMap(ActiveUserData.ServerDialogInfo info, ActiveUserData.ClientDialogInfo clientInfo) {
        HashMap<String,Integer> status = new HashMap();
        if (clientInfo == null) {
            status.put("remainingTime", info.remainingTime);
            status.put("action", info.action);
            // dialogType 0 shows the countdown timer, 1 hides it
            if(info.remainingTime >= 0) {
                status.put("dialogType", 0);
            } else {
                status.put("dialogType", 1);
            }
            // numButtons is left out when there is no button list. createUI's switch then throws
            // while unboxing null and lands in its catch.
            if (info.buttons != null) {
                status.put("numButtons", info.buttons.size());
            }
        } else if (info == null) {
            status.put("remainingTime", clientInfo.remainingTime);
            status.put("action", clientInfo.action);
            // dialogType 0 shows the countdown timer, 1 hides it
            if(clientInfo.remainingTime >= 0) {
                status.put("dialogType", 0);
            } else {
                status.put("dialogType", 1);
            }
            if (clientInfo.buttons != null) {
                status.put("numButtons", clientInfo.buttons.size());
            }
        }
        return status;
    }

    /**
     * Builds the text map with the same either-or rule as buildStatusMap. Per-button entries use
     * 1-based keys, so list index 0 fills url_1, btn_1 and action_1.
     */
    private HashMap<String,String> buildStringMap(ActiveUserData.ServerDialogInfo info, ActiveUserData.ClientDialogInfo clientInfo) {
        HashMap<String,String> word = new HashMap();
        if (clientInfo == null) {
            word.put("title", info.title);
            word.put("message", info.message);
            word.put("btn", info.button);
            word.put("url", info.url);
            if (info.buttons != null) {
                for (int i = 0; i < info.buttons.size(); i++) {
                    // optString yields an empty string for a missing key, so absent fields become
                    // "" rather than null. An empty url_N sends code 11 to the general settings
                    // screen.
                    word.put("url_" + String.valueOf(i + 1), info.buttons.get(i).optString("url"));
                    word.put("btn_" + String.valueOf(i + 1), info.buttons.get(i).optString("button"));
                    word.put("action_" + String.valueOf(i + 1), info.buttons.get(i).optString("action"));
                }
            }
        } else if (info == null) {
            word.put("title", clientInfo.title);
            word.put("message", clientInfo.message);
            word.put("btn", clientInfo.button);
            word.put("url", clientInfo.url);
            if (clientInfo.buttons != null) {
                for (int i = 0; i < clientInfo.buttons.size(); i++) {
                    // Same per-button keys as the server branch, so createUI and handleAction read
                    // both sources alike.
                    word.put("url_" + String.valueOf(i + 1), clientInfo.buttons.get(i).optString("url"));
                    word.put("btn_" + String.valueOf(i + 1), clientInfo.buttons.get(i).optString("button"));
                    word.put("action_" + String.valueOf(i + 1), clientInfo.buttons.get(i).optString("action"));
                }
            }
        }
        return word;
    }
}
