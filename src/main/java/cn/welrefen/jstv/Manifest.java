/*
 * Holds the app's custom permission names as string constants, grouped inside a nested permission
 * class.
 */
package cn.welrefen.jstv;

public final class Manifest { 

  public static final class permission 
  {
    public static final String C2D_MESSAGE="cn.welrefen.jstv.permission.C2D_MESSAGE";
    public static final String MESSAGE="cn.welrefen.jstv.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="cn.welrefen.jstv.permission.MIPUSH_RECEIVE";
  }
}
