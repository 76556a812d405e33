/*
 * Mod entry point: hooks attribute registration to the mod event bus, registers the profile
 * listeners on the game event bus, and logs once both are in place.
 */
package com.chad.tensuracompatarchaion;

import com.chad.tensuracompatarchaion.content.ContentProfiles;
import com.chad.tensuracompatarchaion.content.ProfileAttributes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.LoggerFactory;

@Mod(TensuraCompat.MODID)
public final class TensuraCompat {
    public static final String MODID = "tensura_compat_archaion";

    public TensuraCompat(IEventBus bus) {
        bus.addListener(ProfileAttributes::register);
        ContentProfiles.register();
        LoggerFactory.getLogger("TensuraCompatArchaion").info("Registered archaion compatibility profiles");
    }
}
