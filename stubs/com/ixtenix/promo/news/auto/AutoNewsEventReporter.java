/* Stand-in for the promo news library's auto news event reporter. */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsEventReporter;

public class AutoNewsEventReporter extends NewsEventReporter {
}
