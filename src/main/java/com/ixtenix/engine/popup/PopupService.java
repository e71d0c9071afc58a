/*
 * Draws the reminder text in a window over other apps, using "long" when it is present and "short"
 * otherwise. Each start command replaces the shown popup. Tapping it, or destroying the service,
 * removes the window.
 */
package com.ixtenix.engine.popup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows a reminder's text in a small window over other apps. A tap closes it and stops the
 * service.
 */
public class PopupService extends Service {

    private TextView popupView;

    /**
     * Whether reminders swap popup and notification (see LocalReminder); off unless set.
     */
    public static boolean isJustClassic(Context context) {
        // A missing key reads as false.
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("justClassic", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String text = intent.getStringExtra("long");
        if (text == null) {
            text = intent.getStringExtra("short");
        }
        // One popup at a time: a new reminder replaces the shown one.
        removePopup();
        popupView = new TextView(this);
        popupView.setText(text);
        popupView.setTextColor(Color.WHITE);
        // Black with alpha 0xCC (204 of 255), about 80% opaque.
        popupView.setBackgroundColor(0xCC000000);
        // These values are pixels, not dp.
        popupView.setPadding(24, 16, 24, 16);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePopup();
                stopSelf();
            }
        });
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE sends keys, back among them, to the app underneath; TRANSLUCENT lets
        // the background's alpha show.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(popupView, params);
        // The system will not restart the service with a null intent, which matters because
        // onStartCommand reads the extras without a null check.
        return START_NOT_STICKY;
    }

    /**
     * The null check makes a second call a no-op, since a tap removes the view and then stopSelf
     * leads to onDestroy calling this again.
     */
    private void removePopup() {
        if (popupView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(popupView);
            popupView = null;
        }
    }

    @Override
    public void onDestroy() {
        removePopup();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }
}
