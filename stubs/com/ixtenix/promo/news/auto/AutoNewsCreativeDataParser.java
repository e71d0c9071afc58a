/* Stand-in for the promo news library's auto news creative data parser (image and click URLs). */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsCreativeDataParser;

public class AutoNewsCreativeDataParser extends NewsCreativeDataParser {
}
