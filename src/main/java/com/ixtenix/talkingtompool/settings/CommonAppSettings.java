package com.ixtenix.talkingtompool.settings;

import com.ixtenix.engine.store.settings.BaseStoreSettings;

/**
 * Settings shared by every store build of the app.
 */
public abstract class CommonAppSettings extends BaseStoreSettings {
}
