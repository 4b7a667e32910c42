/*
 * Empty type with no fields or methods of its own.
 */
package name.wwd.update;

public class ImageInfo {
}
