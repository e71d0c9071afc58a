/* Stand-in for the promo news library's auto news interaction. */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsInteraction;

public class AutoNewsInteraction extends NewsInteraction {
}
