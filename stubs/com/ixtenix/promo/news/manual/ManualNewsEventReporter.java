/* Stand-in for the promo news library's manual news event reporter. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsEventReporter;

public class ManualNewsEventReporter extends NewsEventReporter {
}
