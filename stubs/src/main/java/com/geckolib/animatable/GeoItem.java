/** Stand-in for GeckoLib's GeoItem: only what Blacksmithcraft calls. */
package com.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
