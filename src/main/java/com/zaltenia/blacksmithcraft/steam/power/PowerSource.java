package com.zaltenia.blacksmithcraft.steam.power;

/**
 * A block entity that feeds force into a power network, exposing its current force, RPM and spin
 * direction.
 */
public interface PowerSource {
    /** Available force at the machine's current speed. */
    float sourceForce();

    /** Current shaft speed in RPM. */
    float sourceRpm();

    /** Spin direction; sources with different directions jam the network. */
    int sourceDirection();
}
