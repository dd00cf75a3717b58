/*
 * Fixed integer ids for bindable names, read back as strings by the mapper's reverse table.
 */
package com.fentavik.home;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int fragment = 2;
}
