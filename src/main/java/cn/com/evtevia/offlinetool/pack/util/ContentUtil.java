/*
 * Declares an empty public class with no members.
 */
package cn.com.evtevia.offlinetool.pack.util;

public class ContentUtil {
}
