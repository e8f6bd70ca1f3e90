/*
 * Builds a table, sized by the count of TaskStatus.Kind constants, that turns an ordinal into a
 * case number and is filled once when the class loads.
 */
package com.android.videoediting.enummap;

public final class EnumOrdinalMap {
  // Maps each constant's ordinal to the case number used by switch statements
  public static final int[] ordinalToCase = new int[TaskStatus.Kind.all().length];
  
  /**
   * Slots not set below stay 0, which no case here uses; ordinal 3 gives case 1.
   */
  static
  {
    try
    {
      ordinalToCase[3] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      ordinalToCase[4] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      ordinalToCase[2] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      ordinalToCase[5] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      ordinalToCase[6] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      // Case numbers do not follow ordinal order: ordinal 0 gets case 6.
      ordinalToCase[0] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      ordinalToCase[1] = 7;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
