/*
 * Registers an app-wide Glide module through its annotation and adds no custom configuration.
 */
package videoclip;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideApp extends AppGlideModule {
}
