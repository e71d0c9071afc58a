/* Stand-in for the promo news library's soft view helper: tracks whether a news view is shown in its dialog. */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixtenix.promo.news.ui.NewsPagerController;

public abstract class NewsSoftViewHelper {

    protected final int layoutId;
    private Dialog dialog;
    private boolean shown;

    public NewsSoftViewHelper(Activity main, int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract void showInternal();

    public abstract void hideImpl();

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        shown = true;
        showInternal();
    }

    public void hide() {
        if (shown) {
            shown = false;
            hideImpl();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** Back closes the news like its close control does; without one it just hides. */
    public void onBackPressed() {
        View root = dialog == null ? null : dialog.findViewById(layoutId);
        View close = root == null ? null : root.findViewWithTag(NewsPagerController.CLOSE_TAG);
        if (close != null) {
            close.performClick();
        } else {
            hide();
        }
    }
}
