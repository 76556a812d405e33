/*
 * Marker an entity implements to report itself a content summon, which suppresses EP drops.
 */
package com.chad.tensuracompatarchaion.content;

public interface ContentSummon {
    boolean trb$isContentSummon();
}
