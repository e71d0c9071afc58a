/* Stand-in for the promo news library's news pager: shows the manager's creatives in the pager layout with a close control. */
package com.ixtenix.promo.news.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsInteraction;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.promo.news.manual.ManualNewsInteraction;

public class NewsPagerController {

    /** Tag of the close control, which back presses click too. */
    public static final String CLOSE_TAG = "news_close";

    private final ViewGroup layout;

    /** Fills the layout (a FrameLayout) with an image per ready creative and a close button "X". */
    public NewsPagerController(Activity main, final OnNewsController controller, View layout, final NewsInteraction interaction) {
        this.layout = (ViewGroup) layout;

        LinearLayout pages = new LinearLayout(main);
        for (final NewsContext context : interaction.getNewsManager().getReadyContexts()) {
            ImageView image = new ImageView(main);
            image.setImageBitmap(BitmapFactory.decodeFile(context.getCreativeHandler().getImageHandler().getCache().getFilePath()));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onNewsCreativeClicked(interaction, context, context.getCreativeHandler());
                }
            });
            pages.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        this.layout.addView(pages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(main);
        close.setText("X");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onNewsClosed(interaction instanceof ManualNewsInteraction);
            }
        });
        this.layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        interaction.getNewsManager().onShown();
    }

    /** Removes the pager's views. */
    public void closeNewsPager() {
        layout.removeAllViews();
    }
}
