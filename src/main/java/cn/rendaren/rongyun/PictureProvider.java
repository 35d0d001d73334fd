/*
 * Extends the support library FileProvider without adding any behaviour, under its own class name.
 */
package cn.rendaren.rongyun;

import android.support.v4.content.FileProvider;

public class PictureProvider extends FileProvider {
}
