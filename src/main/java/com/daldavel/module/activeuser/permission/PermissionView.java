/*
 * Builds a layout with a page of text and a skip label, taking its strings from
 * PermissionChecker.getFlipperText. The permission case picks which pages are shown. Tapping the
 * page text moves forward and, on the last page, calls the callback's onConfirm, which the skip
 * label does at once. handleBack and applyOrientation are for the host to call on Back and
 * rotation; release drops the callback and the child views.
 */
package com.daldavel.module.activeuser.permission;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// the step-by-step permission screen: one page per denied permission case, then the request
public class PermissionView extends LinearLayout {
    public interface PermissionViewCallback {
        void onConfirm();
    }

    private final String[] pages;
    private final TextView pageView;
    private int page = 0;
    private PermissionViewCallback callback;

    public PermissionView(Activity activity, int checkPermissionCase, PermissionViewCallback callback) {
        super(activity);
        this.callback = callback;
        // The text array needs at least three entries: two pages, and the skip label at index 2.
        String[] text = PermissionChecker.getInstance().getFlipperText(activity);
        // Case 3 shows only the first page and case 5 only the second; any other case shows both,
        // in order.
        switch (checkPermissionCase) {
            case 3:
                pages = new String[] { text[0] };
                break;
            case 5:
                pages = new String[] { text[1] };
                break;
            default:
                pages = new String[] { text[0], text[1] };
                break;
        }
        setOrientation(VERTICAL);

        pageView = new TextView(activity);
        pageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two pages, a tap on page 0 moves to page 1, and a second tap confirms.
                if (page < pages.length - 1) {
                    page++;
                    resetLayout();
                } else {
                    confirm();
                }
            }
        });
        addView(pageView);

        TextView skipButton = new TextView(activity);
        skipButton.setText(text[2]);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        addView(skipButton);
        resetLayout();
    }

    private void confirm() {
        // After release the callback is null, so late taps do nothing.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public void handleBack() {
        // On the first page Back does nothing here, and the caller gets no sign of it.
        if (page > 0) {
            page--;
            resetLayout();
        }
    }

    public void release() {
        callback = null;
        removeAllViews();
    }

    public void resetLayout() {
        pageView.setText(pages[page]);
    }

    public void applyOrientation(int orientation) {
        // Landscape puts the text and skip label side by side; any other orientation stacks them.
        setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL);
    }
}
