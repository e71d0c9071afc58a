package com.ixtenix.talkingtompool;

public final class Manifest {
  public static final class permission {
    /**
     * The prefix must match the application id, "com.ixtenix.talkingtompool.bd".
     */
    public static final String C2D_MESSAGE = "com.ixtenix.talkingtompool.bd.permission.C2D_MESSAGE";
  }
}
