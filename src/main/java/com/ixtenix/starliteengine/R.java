package com.ixtenix.starliteengine;

public final class R {
}
