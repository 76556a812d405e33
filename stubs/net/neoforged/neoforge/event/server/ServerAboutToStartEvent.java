// Stand-in for NeoForge's ServerAboutToStartEvent: posted before the server loads its worlds.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's, holds no server.
 */
public class ServerAboutToStartEvent extends Event {}
