package com.bririno.bluepass;

public final class R {
  public static final class layout {
    public static final int beacon_row = 0x7f04001b;
  }
  
  public static final class id {
    public static final int text_view = 0x7f0f009e;
  }
}
