/*
 * Declares two public integer constants, with the values zero and one.
 */
package com.tortemex.video;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
