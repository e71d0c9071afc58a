/*
 * Game-center binding for this game: an EngineGameCenter built on the given EngineHelper, with
 * nothing added.
 */
package com.ixtenix.talkingtompool.gamecenter;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;

public class TalkingTomPoolGameCenter extends EngineGameCenter {

    public TalkingTomPoolGameCenter(EngineHelper main) {
        super(main);
    }
}
