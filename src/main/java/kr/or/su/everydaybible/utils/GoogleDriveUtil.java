/*
 * Declares a class with no fields or methods, so it has no behavior.
 */
package kr.or.su.everydaybible.utils;

public class GoogleDriveUtil {

}
